/*
 * Intro pager of three full-screen images that hands off to the camera through IntroPageSite.
 * There are two routes to the camera: tapping the last image, the only view given this page as its
 * click listener, or starting a drag on the last page and letting the pager settle. onPageScrolled
 * tracks mCurrentPage, and onPageScrollStateChanged arms and fires the drag route through
 * mCanClick.
 */
package cn.garmevio.home;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.garmevio.facechat.R;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;
import cn.garmevio.home.site.IntroPageSite;

import java.util.HashMap;

public class IntroPage extends IPage implements View.OnClickListener, ViewPager.OnPageChangeListener {
    private final static String TAG = IntroPage.class.getName();

    private ViewPager mViewPager;
    private MyPagerAdapter mPagerAdapter;
    private IntroPageSite mPageSite;
    private int[] mIntroRes = {R.drawable.intro1, R.drawable.intro2, R.drawable.intro3};
    /**
     * Set when a drag starts on the last page; the next idle state consumes it.
     */
    private boolean mCanClick;
    private int mCurrentPage;

    public IntroPage(Context context, BaseSite site) {
        super(context, site);
        mPageSite = (IntroPageSite) site;
        initView();
    }
    private void initView() {
        mViewPager = new ViewPager(getContext());
        FrameLayout.LayoutParams fParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(mViewPager, fParams);

        mPagerAdapter = new MyPagerAdapter();
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.addOnPageChangeListener(this);
    }
    @Override
    public void SetData(HashMap<String, Object> params) {
    }
    @Override
    public void onClick(View v) {
        if(mPageSite != null) {
            mPageSite.openCamera();
        }
    }
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // position is the leftmost visible page, so it holds the last index while the pager rests
        // on the final image.
        mCurrentPage = position;
    }
    @Override
    public void onPageSelected(int position) {
    }
    @Override
    public void onPageScrollStateChanged(int state) {
        // The flag is cleared before the camera opens, so later idle states do nothing until
        // another drag arms it again.
        if (mCanClick && state == ViewPager.SCROLL_STATE_IDLE) { //当前的状态已经是SCROLL_STATE_IDLE了
            mCanClick = false;
            if (mPageSite != null) {
                mPageSite.openCamera();
            }
        } else if (state == ViewPager.SCROLL_STATE_DRAGGING && mCurrentPage == mIntroRes.length - 1) {
            mCanClick = true;
        }
    }

    @Override
    public void onBack() {
        // The listener is removed first so that a scroll state change after leaving cannot open
        // the camera.
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(this);
        }
        if (mPageSite != null) {
            mPageSite.onBack();
        }
    }

    private class MyPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mIntroRes == null ? 0 : mIntroRes.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the ImageView itself as the key, so identity comparison
            // matches a view to its item.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The bitmap is released before the view is removed; instantiateItem builds a fresh
            // view each time.
            if (object != null && object instanceof ImageView) {
                ((ImageView)object).setImageBitmap(null);
                container.removeView((ImageView)object);
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView iv = new ImageView(getContext());
            iv.setImageResource(mIntroRes[position]);
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            if (position == mIntroRes.length - 1) {
                iv.setOnClickListener(IntroPage.this);
            }
            container.addView(iv);
            return iv;
        }
    }
}

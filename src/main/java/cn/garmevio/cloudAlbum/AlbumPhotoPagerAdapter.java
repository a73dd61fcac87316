/*
 * Pages through photos full-screen, one inflated view per page, loading each photo's mBigPhotoUrl
 * sized to the display width. instantiateItem inflates the page, starts the load and adds a reload
 * for when the view's bitmap is recycled. It also wires a tap that reports and flips a boolean
 * flag through PagerAdpterCallback. The page view itself is the key object, which isViewFromObject
 * and destroyItem rely on.
 */
package cn.garmevio.cloudAlbum;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import cn.garmevio.storage2.entity.PhotoInfo;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewX;
import com.nostra13.universalimageloader.core.listener.Callback;

import java.util.List;

public class AlbumPhotoPagerAdapter extends PagerAdapter {
    private List<PhotoInfo> mPhotoInfoList;
    private LayoutInflater mInflater;
    private PagerAdpterCallback callback;
    /**
     * Static, so the toggle state is shared by every instance of this adapter and carries over to
     * new ones; it starts true, so the first tap reports true.
     */
    private static boolean isClick = true;
    private ImageLoader mImageLoader;
    private DisplayImageOptions options;
    private WindowManager wm = null;
    private int pagerWidth;
    public AlbumPhotoPagerAdapter(Context mcontext, List<PhotoInfo> photoInfoList, ImageLoader imageLoader, PagerAdpterCallback callback) {
        this.mPhotoInfoList = photoInfoList;
        this.callback = callback;
        mInflater = LayoutInflater.from(mcontext);
        this.mImageLoader = imageLoader;
        setOptions(Bitmap.Config.ARGB_8888);
        wm = (WindowManager) mcontext.getSystemService(Context.WINDOW_SERVICE);
    }

    @Override
    public int getCount() {
        return mPhotoInfoList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the page view as its key, so an identity comparison is enough.
        return view == o;
    }

    /**
     * Removes the view that instantiateItem added; the cast requires the container to be a
     * ViewPager.
     */
    @Override
    public void destroyItem(ViewGroup view, int position, Object object) {
        ((ViewPager) view).removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = mInflater.inflate(CloudAlbumConfig.layout_cloudalbum_viewpager_item,null);
        final ImageViewX photoView = (ImageViewX) view.findViewById(CloudAlbumConfig.id_photo);
        photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Read for every page so the decode width follows the current display width, while the
        // height comes from the inflated photo view's layout params.
        pagerWidth = wm.getDefaultDisplay().getWidth();
        mImageLoader.displayImage(mPhotoInfoList.get(position).mBigPhotoUrl,new ImageViewAware(photoView),options,new ImageSize(pagerWidth,photoView.getLayoutParams().height),null,null);
        // If the view's bitmap is recycled, the same photo is reloaded with the same options and
        // size, using the position captured for this page.
        photoView.setBmppRecycleCallback(new Callback() {
            @Override
            public void onBitmapRecycle() {
                mImageLoader.displayImage(mPhotoInfoList.get(position).mBigPhotoUrl,new ImageViewAware(photoView),options,new ImageSize(pagerWidth,photoView.getLayoutParams().height),null,null);
            }
        });
        // Each tap reports the current state and then toggles it
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isClick) {
                    callback.isClick(isClick);
                    isClick = false;
                } else {
                    callback.isClick(isClick);
                    isClick = true;
                }
            }
        });
        ((ViewPager) container).addView(view,0);
        // The view was added at index 0 of the pager and is returned as the page key.
        return view;
    }

    public interface PagerAdpterCallback {
        void isClick(boolean isClick);
    }

    public void setOptions(Bitmap.Config config) {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        // The large empty drawable covers loading, an empty URL and a failed load alike.
        builder.showStubImage(CloudAlbumConfig.drawable_cloudalbum_big_empty);
        builder.showImageForEmptyUri(CloudAlbumConfig.drawable_cloudalbum_big_empty);
        builder.showImageOnFail(CloudAlbumConfig.drawable_cloudalbum_big_empty);
        // IN_SAMPLE_INT subsamples toward the target size (the display width), and ARGB_8888
        // keeps full colour for viewing.
        builder.imageScaleType(ImageScaleType.IN_SAMPLE_INT);
        builder.cacheInMemory(true);
        builder.cacheOnDisk(true);
        builder.bitmapConfig(config);
        options = builder.build();
    }
}

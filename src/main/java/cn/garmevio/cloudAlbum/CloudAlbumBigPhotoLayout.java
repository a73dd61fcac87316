/*
 * A full-screen photo viewer that lets the user swipe through album photos, starting at a chosen
 * photo, with a top bar (back button, position title) and a bottom bar (delete, download, move).
 * setPageData stores the background, folder id, chosen photo and a date-keyed map of photo lists,
 * then calls initUI. initUI rebuilds the page, flattens the map into mPhotoInfoList, finds the
 * chosen photo's position and wires every listener. Subclasses supply the actions through the
 * abstract hooks, and setUi is called last. The index field follows the page being scrolled and
 * picks the photo that download and move act on.
 */
package cn.garmevio.cloudAlbum;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.storage2.entity.PhotoInfo;
import cn.garmevio.widget.PressedButton;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class CloudAlbumBigPhotoLayout extends RelativeLayout{

	protected Context mContext;
	protected Handler mHandler;
	protected String mFolderId;
	protected PhotoInfo mPhotoInfo;
	/**
	 * Written only in onPageScrolled and read by the download and move handlers; it is 0 until the
	 * first scroll callback.
	 */
	protected int index;
	protected Map<String, List<PhotoInfo>> dateMap;
	/**
	 * Refilled from dateMap.keySet() in setPageData, so the map's iteration order decides the
	 * order of the flattened photo list.
	 */
	protected List<String> dateKey = new ArrayList<String>();
	protected RelativeLayout mBigPhotoPage;
	protected ViewPager mViewPager;
	protected AlbumPhotoPagerAdapter mAlbumPhotoPagerAdapter;
	protected List<PhotoInfo> mPhotoInfoList = new ArrayList<PhotoInfo>();
	protected TextView mTitlePosition;
	protected RelativeLayout mViewpagerTop;
	protected RelativeLayout mViewpager_bottom;
	protected PressedButton mBackBtn;
	protected PressedButton pager_delete_btn;
	protected PressedButton pager_download_btn;
	protected PressedButton pager_move_btn;
	/**
	 * Position of mPhotoInfo in mPhotoInfoList; if no entry matches, the previous value (0 at
	 * first) is kept.
	 */
	protected int mPhotoPosition;
	protected String mUserId = null;
	protected String mAccessToken = null;
	protected ImageLoader mImageLoader;
	protected ProgressDialog mBigPhotoProgressDialog;
	protected Drawable mMainBg;

	/**
	 * The Handler is bound to the Looper of the thread that constructs this view.
	 */
	public CloudAlbumBigPhotoLayout(Context context) {
		super(context);
		mContext = context;
		mHandler = new Handler();
	}
	
	/**
	 * dateMap must be non-null because its keySet is read, and photoInfo must be non-null whenever
	 * the flattened list is non-empty. Each call ends in initUI, so calling it again rebuilds the
	 * whole page from the new data.
	 */
	public void setPageData(Drawable mainBg, String mFolderId ,PhotoInfo photoInfo, Map<String, List<PhotoInfo>> dateMap) {
		mMainBg = mainBg;
		if (mMainBg!=null) {
			setBackgroundDrawable(mMainBg);
		}else {
			// Opaque ARGB colour used when no background drawable is given.
			setBackgroundColor(0xfff7afb2);
		}
		this.mFolderId = mFolderId;
		this.dateMap = dateMap;
		this.dateKey.clear();
		this.dateKey.addAll(dateMap.keySet());
		this.mPhotoInfo = photoInfo;
		mImageLoader = ImageLoader.getInstance();
		// Resumes image loading in case the shared loader was paused with ImageLoader.pause().
		mImageLoader.resume();
		initUI();
	}

	//---------------------UI------------------------
	protected void initUI() {
		// Inflated on every call and added as a full-size child, in place of an earlier one.
		if (mBigPhotoPage != null) {
			removeView(mBigPhotoPage);
		}
		mBigPhotoPage = (RelativeLayout) LayoutInflater.from(mContext).inflate(CloudAlbumConfig.
				layout_cloudalbum_viewpager_layout, null);
		RelativeLayout.LayoutParams rParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(mBigPhotoPage, rParams);
		mViewPager = (ViewPager) mBigPhotoPage.findViewById(CloudAlbumConfig.id_inner_viewpager);
		if (mPhotoInfoList != null) {
			mPhotoInfoList.clear();
			// Concatenates each date group in dateKey order, e.g. key A with 2 photos then key B
			// with 3 gives 5 entries, A's first.
			for (int i = 0; i < dateKey.size(); i++) {
				mPhotoInfoList.addAll(dateMap.get(dateKey.get(i)));
			}
		}
		if (mPhotoInfoList.size() > 0) {
			for (int i = 0; i < mPhotoInfoList.size(); i++) {
				// Matching uses PhotoInfo.equals, and the first equal entry wins.
				if (mPhotoInfo.equals(mPhotoInfoList.get(i))) {
					mPhotoPosition = i;
					break;
				}
			}
		}
		// The adapter reports clicks on a page: true calls highLayout and false calls showLayout.
		mAlbumPhotoPagerAdapter = new AlbumPhotoPagerAdapter(mContext, mPhotoInfoList, mImageLoader,
				new AlbumPhotoPagerAdapter.PagerAdpterCallback() {
					@Override
					public void isClick(boolean isClick) {
						if (isClick) {
							highLayout();
						}else {
							showLayout();
						}
					}
				});
		mViewPager.setAdapter(mAlbumPhotoPagerAdapter);
		mViewPager.setCurrentItem(mPhotoPosition);
		mViewpagerTop = (RelativeLayout) mBigPhotoPage.findViewById(CloudAlbumConfig.id_viewpager_top);
		mBackBtn = (PressedButton) mBigPhotoPage.findViewById(CloudAlbumConfig.id_left_btn);
		mBackBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackLeft();
			}
		});
		mTitlePosition = (TextView) mBigPhotoPage.findViewById(CloudAlbumConfig.id_pager_position);
		// The shown position is 1-based, e.g. list position 2 of 5 displays "3/5".
		mTitlePosition.setText((mPhotoPosition+1)+"/"+mPhotoInfoList.size());//相片一开始的标题
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
			}
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// This runs on every scroll frame, so the title and index follow the page being
				// dragged, not only a settled page.
				mTitlePosition.setText((position+1)+"/"+mPhotoInfoList.size());
				index = position;
			}
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		mViewPager.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				translateAnimationOut();
			}
		});
		mViewpager_bottom = (RelativeLayout) mBigPhotoPage.findViewById(CloudAlbumConfig.id_viewpager_bottom);
		pager_delete_btn = (PressedButton) mBigPhotoPage.findViewById(CloudAlbumConfig.id_pager_delete_btn);
		pager_delete_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				onDeleteClick();
			}
		});
		pager_download_btn = (PressedButton) mBigPhotoPage.findViewById(CloudAlbumConfig.id_pager_download_btn);
		pager_download_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The single current photo is wrapped in a list because downloadImgs takes a
				// batch.
				if (mPhotoInfoList!=null&&index<mPhotoInfoList.size()) {
					List<PhotoInfo>photoInfos = new ArrayList<PhotoInfo>();
					photoInfos.add(mPhotoInfoList.get(index));
					downloadImgs(photoInfos);
				}
			}
		});
		pager_move_btn = (PressedButton) mBigPhotoPage.findViewById(CloudAlbumConfig.id_pager_move_btn);
		pager_move_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				List<String> photoIds = new ArrayList<String>();
				photoIds.add(mPhotoInfoList.get(index).mPhotoId);
				moveToFolder(photoIds);
			}
		});
		pager_move_btn.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// While move is held down, delete is disabled, so both buttons cannot be pressed
				// together. Returning false lets the normal click handling still run.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					pager_delete_btn.setEnabled(false);
				}else if (event.getAction() == MotionEvent.ACTION_UP) {
					pager_delete_btn.setEnabled(true);
				}
				return false;
			}
		});
		pager_delete_btn.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// This mirrors the move button's listener: holding delete disables move until the
				// finger is lifted.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					pager_move_btn.setEnabled(false);
				}else if (event.getAction() == MotionEvent.ACTION_UP) {
					pager_move_btn.setEnabled(true);
				}
				return false;
			}
		});
		// Called after every view is found and every listener is set, so a subclass can use all
		// the fields here.
		setUi();
	}

	protected abstract void setUi();

	protected abstract void moveToFolder(List<String> photoIds);

	protected abstract void downloadImgs(List<PhotoInfo> photos);

	protected abstract void onDeleteClick();

	protected abstract void onBackLeft();

	protected abstract void highLayout();

	protected abstract void showLayout();
	
	/**
	 * Builds a new dialog on each call and keeps it in the field. The dialog can be cancelled by
	 * back or by touching outside it, and the caller shows it.
	 */
	protected ProgressDialog getmBigPhotoProgressDialog(String progressMsg) {
		mBigPhotoProgressDialog = new ProgressDialog(mContext);
		mBigPhotoProgressDialog.setMessage(progressMsg);
		mBigPhotoProgressDialog.setCancelable(true);
	    mBigPhotoProgressDialog.setCanceledOnTouchOutside(true);
	    return mBigPhotoProgressDialog;
	}
	// 顶部栏和底部栏的退出动画
	private void translateAnimationOut() {
		// Over 256 ms the top bar slides up by its own height and the bottom bar slides down by
		// its own. Heights are read at call time, so before layout they are 0 and nothing moves.
		PageExitAnimation(mViewpagerTop, 256, 0, 0, 0, -mViewpagerTop.getHeight());
		PageExitAnimation(mViewpager_bottom, 256, 0, 0, 0, mViewpager_bottom.getHeight());
	}

	/**
	 * 页面退出动画
	 *
	 * @param durationMillis 动画执行的时间
	 * @param fromXDelta     X轴移动起始位置
	 * @param toXDelta       X轴移动结束位置
	 * @param fromYDelta     Y轴移动起始位置
	 * @param toYDelta       Y轴移动结束位置
	 */
	public void PageExitAnimation(final View view, long durationMillis, float fromXDelta, float toXDelta, float fromYDelta, float toYDelta) {
		TranslateAnimation ta = new TranslateAnimation(fromXDelta,toXDelta,fromYDelta,toYDelta);
		ta.setDuration(durationMillis);
		ta.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Clearing removes the fillAfter transform, so the view is hidden as well to stay
				// off screen once the animation ends.
				view.clearAnimation();
				view.setVisibility(View.GONE);
			}
		});
		// fillAfter holds the end position until onAnimationEnd hides the view.
		ta.setFillAfter(true);
		view.startAnimation(ta);
	}
}

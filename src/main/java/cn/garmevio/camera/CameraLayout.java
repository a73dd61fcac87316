/*
 * Builds the camera screen as one RelativeLayout and resizes it to fit the camera's preview size.
 * The constructor stacks children in draw order: the preview frame, the top and bottom bars, a
 * hidden color selector, two full-screen overlay containers, a debug label, and a two-piece cover
 * on top. Callers then add optional pieces (mask, ratio switch, sticker bar, progress bar) and
 * call adjustPreviewSize. From one set of computed numbers it sizes the preview, may enlarge the
 * bottom bar and places the ratio switch. openCameraAnim slides the cover halves away once, and
 * setLightAppType swaps the ratio switch for a sticker bar.
 */
package cn.garmevio.camera;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.dynamicSticker.StickerSelectedView;
import cn.garmevio.facechat.R;
import cn.garmevio.system.SysConfig;
import cn.garmevio.tianutils.ShareData;
import cn.garmevio.widget.HorizontalProgressBar;

/**
 * 相机类,主要是控制预览view和控制面板的展示,以及 动画效果.
 *
 */
public class CameraLayout extends RelativeLayout{
	private static final String TAG = "bbb";

	private Context mContext;
	/**
	 * Scratch params reused for child after child; each new value goes to one view, so the field
	 * only reflects whichever view was handled last.
	 */
	private RelativeLayout.LayoutParams rParams;

	public FrameLayout mCameraPreview;//预览区域

	public CameraTopControl mCameraTopControl;// 顶部控制面板

	public CameraBottomControl mCameraBottomControl; // 底部控制面板

	public CameraColorSelector mCameraColorSelector; // 色彩选择.

	private CameraSizeChange mPreviewRatioSwitchBtn; // 拍照尺寸调整开关

	private StickerSelectedView mStickerSelectedView;

	/**
	 * Overlay RelativeLayout that hosts the ratio switch, the sticker bar and the progress bar.
	 */
	public RelativeLayout mContentView1;

	/**
	 * Full-screen frame handed to the sticker bar as the parent for its pop-up views.
	 */
	public FrameLayout mContentView2;

	/**
	 * Set by the first openCameraAnim call and never cleared, so the cover opens only once per
	 * layout.
	 */
	private boolean isOpened;
	private RelativeLayout cameraOpenAnimLayout;
	private ImageView animDownV;
	private ImageView animUpV;

	private CameraMaskView mMaskView; // 预览遮罩

	/**
	 * Bottom space used by the equal-ratio branch of adjustPreviewSize; copied once from
	 * bottomControlHeight the first time that branch runs, then kept.
	 */
	private int tempBottomMargin;

	/**
	 * Last preview size computed by adjustPreviewSize; addPreviewRatioSwitchBtn uses the height as
	 * the switch's first top margin, which is 0 before any adjust call.
	 */
	private int targetPreviewW, targetPreviewH;
	/**
	 * Preview size from the last public two-argument adjustPreviewSize call, replayed by
	 * adjustPreviewSize(boolean).
	 */
	private int originalWidth;
	private int originalHeight;

	/**
	 * Subtracted from the screen height before every preview fit; a value of zero also selects the
	 * color selector's smaller offset.
	 */
	private int navigationBarHeight;//导航栏高度

	private CameraControlListener mCameraControlListener;
	private ImageView notfaceTip;

	public CameraLayout(Context context) {
		super(context);
		mContext = context;
		initView();
	}

	private int previewRatioSwitchBarHeight;//尺寸调整的高度
	/**
	 * Starts as the button area plus the switch bar; adjustPreviewSize can raise it to the space
	 * left below the preview and never lowers it.
	 */
	private int bottomControlHeight;//底部功能操作区的高度
	private int bottomControlMinHeight;// 最小高度限值
	/**
	 * Mode last passed to the three-argument adjustPreviewSize; the public two-argument form
	 * reuses it.
	 */
	private boolean isSameWidth;
	/**
	 * While false, resetPreviewRatioSwitchBtnHeight no longer re-shows the switch after a resize.
	 */
	private boolean ratioSwitchVisible = true;
	private boolean buttonClickable = true;

	private HorizontalProgressBar progressBar;

	/**
	 * -1 means no light app; any other value came from setLightAppType and reaches the bottom
	 * control when the cover opens.
	 */
	private int mLightApp = -1;

	{
		// Instance initializers run right after super() and before the constructor body, so
		// initView() already sees these heights.
		previewRatioSwitchBarHeight = ShareData.getRealPixel_720P(80);
		bottomControlMinHeight = previewRatioSwitchBarHeight + ShareData.getRealPixel_720P(161) ;
	}

	/**
	 * 分层布局,通过标识获得如果个分层布局.可以设置控件,也可以修改分层的属性
	 */
	private void initView() {
		setBackgroundColor(Color.WHITE);
		mCameraPreview = new FrameLayout(mContext);//预览地方
		mCameraPreview.setId(R.id.camera_layout_camera_preview);
		addView(mCameraPreview);

		// The top bar has no position rule, so it sits at the top-left over the preview, which was
		// added first.
		rParams = new LayoutParams(LayoutParams.MATCH_PARENT, ShareData.getRealPixel_720P(220));
		mCameraTopControl = new CameraTopControl(mContext);
		mCameraTopControl.setId(R.id.camera_layout_top_control);
		addView(mCameraTopControl, rParams);

		boolean hasPhysicsKey = ShareData.hasPhysicalKey(mContext);//是否有物理按键
		// Devices with physical keys get the taller button area; either way the switch bar height
		// is added on top.
		bottomControlHeight = (hasPhysicsKey ? ShareData.getRealPixel_720P(320) : ShareData.getRealPixel_720P(224));
		bottomControlHeight += previewRatioSwitchBarHeight;
		rParams = new LayoutParams(LayoutParams.MATCH_PARENT, bottomControlHeight);
		// Anchored below the preview, so the bar moves whenever adjustPreviewSize changes the
		// preview height.
		rParams.addRule(RelativeLayout.BELOW, R.id.camera_layout_camera_preview);
		mCameraBottomControl = new CameraBottomControl(mContext);
		mCameraBottomControl.setId(R.id.camera_layout_bottom_control);
		addView(mCameraBottomControl, rParams);

		// Without physical keys, an empty view below the bottom bar reserves extra height at the
		// bottom.
		if (!hasPhysicsKey) {//仅是底部添加一个高度
			rParams = new LayoutParams(LayoutParams.MATCH_PARENT, ShareData.getRealPixel_720P(100));
			rParams.addRule(RelativeLayout.BELOW, R.id.camera_layout_bottom_control);
			TextView textView = new TextView(mContext);
			addView(textView, rParams);
		}

		navigationBarHeight = ShareData.getNavigationBarHeight(mContext);

		rParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);//色彩选择 使用
		// Aligned to the top of the bottom bar: 8 scaled pixels below it with no navigation bar,
		// otherwise 50 scaled pixels up over the preview.
		if (navigationBarHeight == 0){
			rParams.topMargin = ShareData.getRealPixel_720P(8);
		}else {
			rParams.topMargin = ShareData.getRealPixel_720P(-50);
		}
		rParams.addRule(RelativeLayout.ALIGN_TOP, R.id.camera_layout_bottom_control);
		mCameraColorSelector = new CameraColorSelector(mContext);
		mCameraColorSelector.setId(R.id.camera_layout_color_filter_selector);
		mCameraColorSelector.setVisibility(GONE);
		addView(mCameraColorSelector, rParams);

		// Both content views cover the whole layout and are added after the controls, so anything
		// placed in them draws above the preview and the bars.
		rParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mContentView1 = new RelativeLayout(mContext);
		addView(mContentView1, rParams);

		rParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mContentView2 = new FrameLayout(mContext);
		addView(mContentView2, rParams);
		//测试tip
		TextView textView = new TextView(getContext());
		textView.setText("调试模式");
		textView.setTextSize(18);
		textView.setTextColor(Color.RED);
		rParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		addView(textView, rParams);
		// The label is visible only when SysConfig.IsDebug() returns true.
		textView.setVisibility(SysConfig.IsDebug()?VISIBLE:GONE);
		//开关打开的动画
		cameraOpenAnimLayout = new RelativeLayout(getContext());
		rParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(cameraOpenAnimLayout, rParams);

		BitmapFactory.Options tmp_op = new BitmapFactory.Options();//图片资源的原宽高
		// Bounds-only decoding fills outWidth and outHeight without loading pixels; the same
		// options object is reused for the second image.
		tmp_op.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(getContext().getResources(), R.drawable.camera_open_anim_down, tmp_op);
		int downBmpWidth = tmp_op.outWidth;
		int downBmpHeight = tmp_op.outHeight;
		BitmapFactory.decodeResource(getContext().getResources(), R.drawable.camera_open_anim_up, tmp_op);
		int upBmpWidht = tmp_op.outWidth;
		int upBmpHeght = tmp_op.outHeight;
		tmp_op.inJustDecodeBounds = false;
		// Each height is scaled to the screen width at the image's own aspect ratio: a 720x400
		// image on a 1080-wide screen gets 400*1080/720 = 600.
		downBmpHeight = (int)(downBmpHeight * 1.f * ShareData.getScreenW() / downBmpWidth);
		upBmpHeght = (int)(upBmpHeght * 1.f * ShareData.getScreenW() / upBmpWidht);

		//下半部分
		animDownV = new ImageView(getContext());
		animDownV.setImageResource(R.drawable.camera_open_anim_down);
		animDownV.setScaleType(ImageView.ScaleType.FIT_XY);
		rParams = new LayoutParams(LayoutParams.MATCH_PARENT, downBmpHeight);
		// The lower half is pinned to the bottom; the upper half has no rule and sits at the top.
		rParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		cameraOpenAnimLayout.addView(animDownV, rParams);
		//上半部分
		animUpV = new ImageView(getContext());
		animUpV.setImageResource(R.drawable.camera_open_anim_up);
		animUpV.setScaleType(ImageView.ScaleType.FIT_XY);
		rParams = new LayoutParams(LayoutParams.MATCH_PARENT, upBmpHeght);
		cameraOpenAnimLayout.addView(animUpV, rParams);

	}

	/**
	 * 开启开关动画
	 */
	public void openCameraAnim(){
		// The flag makes repeated calls do nothing.
		if (!isOpened){
			isOpened = true;
			// Each half moves its own full height, the top one up and the bottom one down, so the
			// screen clears from the middle outward; only the bottom half carries a listener.
			viewTranslateAnim(animUpV, 0, -1, null);
			viewTranslateAnim(animDownV, 0, 1, new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					// A light app type reaches the bottom control as the halves start to slide
					// away, so a hold on the shutter records while they open.
					if (mLightApp != -1){
						mCameraBottomControl.setLightAppType(mLightApp);
					}
				}

				@Override
				public void onAnimationEnd(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}
			});
		}
	}
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// The halves stay out of sight once opened: a page detached under a popup loses their
		// fill-after transform, and drops their animation unfinished, with no end call.
		if (isOpened){
			cameraOpenAnimLayout.setVisibility(GONE);
		}
	}

	private void viewTranslateAnim(View v, float from, float to, Animation.AnimationListener l){
		if (v != null){
			// Offsets are fractions of the view's own size on the Y axis only, so 1 or -1 means
			// one full view height.
			TranslateAnimation translateAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
					Animation.RELATIVE_TO_SELF, 0f,
					Animation.RELATIVE_TO_SELF, from,
					Animation.RELATIVE_TO_SELF, to);
			// Fill-after keeps the halves at their final offset after 500 ms instead of snapping
			// back.
			translateAnim.setFillAfter(true);
			translateAnim.setDuration(500);
			translateAnim.setAnimationListener(l);
			v.startAnimation(translateAnim);
		}
	}

	/**
	 * 添加mastview 这个是照片的遮罩部分
	 */
	public void addMastView() {
		// The mask fills the preview frame and is added after any existing preview children, so it
		// draws over them.
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		mMaskView = new CameraMaskView(getContext());
		mCameraPreview.addView(mMaskView, layoutParams);
	}

	public void setCameraColorSelectorVisible(int visibility) {
		mCameraColorSelector.setVisibility(visibility);
	}

	/**
	 * 预览切换开关，比如3:4,1:1,全屏,这是在预览下面的控件
	 *
	 * @param l
	 */
	public void addPreviewRatioSwitchBtn(CameraControlListener l) {
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Places the switch just below the computed preview; with no prior adjustPreviewSize call
		// the margin is 0 until the next resize moves it.
		lp.topMargin = targetPreviewH;
		mPreviewRatioSwitchBtn = new CameraSizeChange(getContext());
		mPreviewRatioSwitchBtn.setId(R.id.camera_layout_preview_ratio_switch);
		mPreviewRatioSwitchBtn.setCameraControlListener(l);
		mContentView1.addView(mPreviewRatioSwitchBtn, lp);
	}

	private void resetPreviewRatioSwitchBtnHeight(int height, int marginTop) {
		if (mPreviewRatioSwitchBtn != null) {
			// The cast holds because the switch lives in mContentView1, a RelativeLayout.
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mPreviewRatioSwitchBtn.getLayoutParams();
			layoutParams.height = height;
			layoutParams.topMargin = marginTop;
			mPreviewRatioSwitchBtn.setLayoutParams(layoutParams);
			// A resize re-shows a hidden switch unless setPreviewRatioSwitchBtnVisible(false) or
			// setLightAppType turned the flag off.
			if(ratioSwitchVisible && mPreviewRatioSwitchBtn.getVisibility() != VISIBLE){
				mPreviewRatioSwitchBtn.setVisibility(VISIBLE);
			}
		}
	}

	/**
	 * 根据尺寸调整底部控件和预览区域的大小
	 *
	 * @param previewW
	 * @param previewH
	 * @return array = new int[2]; array[0] = previewW, array[1] = previewH
	 */
	public int[] adjustPreviewSize(int previewW, int previewH) {
		// Stored so adjustPreviewSize(boolean) can refit the same camera size with a different
		// mode.
		this.originalWidth = previewW;
		this.originalHeight = previewH;
		return adjustPreviewSize(previewW, previewH, isSameWidth);
	}

	public int[] adjustPreviewSize(boolean isSameWidth) {
		// An empty array, not a two-element one, signals that no preview size has been given yet.
		if (originalWidth > 0 && originalHeight > 0) {
			return adjustPreviewSize(originalWidth, originalHeight, isSameWidth);
		}
		return new int[0];
	}

	/**
	 * 根据尺寸调整底部控件和预览区域的大小
	 *
	 * @param previewW
	 * @param previewH
	 * @return array = new int[2]; array[0] = previewW, array[1] = previewH
	 */
	private int[] adjustPreviewSize(int previewW, int previewH, boolean isSameWidth) {
		this.isSameWidth = isSameWidth;
		int screenW = ShareData.getScreenW();
		// Fits inside the screen height minus the navigation bar.
		int screenH = ShareData.getScreenH() - navigationBarHeight;

		// previewRatio is width over height while screenRatio is height over width, so a landscape
		// camera size such as 1440x1080 (1.333) is compared with a portrait screen such as
		// 1080x1920 (1.778).
		float previewRatio = previewW / (float) previewH;//预览尺寸的宽高比
		float screenRatio = screenH / (float) screenW;//屏幕高宽比

		int topMargin = 0;//预览view上下的内边距
		int previewMarginB = 0;//预览view距离屏幕底部的高度
		int previewMarginL = 0;//预览view距离屏幕左边的距离

		// Fills the full usable height and centers horizontally; the bottom margin stays 0, so
		// this branch never resizes the bottom bar.
		if (previewRatio > screenRatio) { //根据高度计算宽度
			previewH = screenH;
			previewW = (int) (previewH / previewRatio);
			previewMarginL = (screenW - previewW) / 2;
		} else if (previewRatio < screenRatio) {//根据宽度计算高度，将预览高度压缩，保证底部控件位置
			// Example: 1440x1080 on a 1080-wide screen with 1920 usable height gives previewW 1080
			// and previewH (int)(1080*1.333) = 1440; topMargin and the left margin are 0, and
			// previewMarginB is 1920-1440 = 480.
			previewW = previewH > screenW ? screenW : previewH;
			previewH = (int) (screenW * previewRatio);
			// Non-zero only when the camera's short side is narrower than the screen; it is then
			// used as equal top and bottom padding.
			topMargin = (int) (previewRatio * ((screenW - previewW) / 2.f));
			previewMarginL = (screenW - previewW) / 2;
			previewMarginB = screenH - previewH;
		} else {
			// Exact equality of the two floats is needed here; this branch leaves room for the
			// bottom bar and the switch bar below the preview.
			if(tempBottomMargin <= 0){
				tempBottomMargin = bottomControlHeight;
			}
			previewH = screenH - tempBottomMargin - previewRatioSwitchBarHeight;//预览高度
			previewW = (int) (previewH / previewRatio);
			previewMarginL = (screenW - previewW) / 2;
			previewMarginB = screenH - previewH;
		}

		//当调整完毕后,如果预览值的高度小于屏幕高度,那么就要保证底部布局高度,并且底部布局与底部对齐
		boolean changeBottomHeight = false;
		// Continuing the example, with bottomControlHeight 456 the 480-pixel gap exceeds it, so
		// the bar grows to 480 with a top padding of 24 that keeps its buttons at the bottom.
		if(previewMarginB > bottomControlHeight){
			changeBottomHeight = true;
		}

		targetPreviewW = previewW;
		targetPreviewH = previewH;

		int switchBtnH;//确定高度
		int switchBtnTop; //高度切换按钮的位置
		if (isSameWidth) {
			// Square mode centers a square of preview width: for 1080x1440 the bar above and below
			// is (1440-1080)/2 = 180 tall and the switch starts at 180+1080 = 1260.
			switchBtnH = (targetPreviewH - targetPreviewW) / 2;
			switchBtnTop = switchBtnH + targetPreviewW;
		} else {
			switchBtnH = previewRatioSwitchBarHeight;
			switchBtnTop = targetPreviewH;
		}
		// The top control gets the square-mode bar height, or 0 when it matches the standard
		// switch bar height.
		mCameraTopControl.onClickPreviewRatioSwitch(switchBtnH != previewRatioSwitchBarHeight ? switchBtnH : 0);

		if(changeBottomHeight){
			rParams = (RelativeLayout.LayoutParams) mCameraBottomControl.getLayoutParams();
			rParams.height = screenH - targetPreviewH;//将多减去的高度加进去
			mCameraBottomControl.setLayoutParams(rParams);
			mCameraBottomControl.setPadding(0, previewMarginB - bottomControlHeight, 0, 0);
			// Raising the stored height makes later calls compare against the larger bar.
			bottomControlHeight = screenH - targetPreviewH;//重新更新底部控制区域的高度
		}

		// The sticker bar reads the bottom bar height after any growth above.
		if (mStickerSelectedView != null) {
			rParams = (RelativeLayout.LayoutParams) mCameraBottomControl.getLayoutParams();
			mStickerSelectedView.setBtnLayoutHeight(rParams.height);
		}

		int previewSize[] = new int[2];
		rParams = (RelativeLayout.LayoutParams) mCameraPreview.getLayoutParams();
		rParams.width = targetPreviewW;
		rParams.height = targetPreviewH;
		rParams.leftMargin = previewMarginL;
		mCameraPreview.setLayoutParams(rParams);
		// The same padding goes on top and bottom, so preview content stays centered vertically.
		mCameraPreview.setPadding(0, topMargin, 0, topMargin);
		previewSize[0] = rParams.width;
		previewSize[1] = rParams.height;

		// Runs last, so the switch uses the preview size just written into the layout params.
		resetPreviewRatioSwitchBtnHeight(switchBtnH, switchBtnTop);
		return previewSize;
	}

	/**
	 * 测量view，确定大小
	 *
	 * @param child
	 */
	public static void measureView(View child) {
		// Measures a view before it is laid out, so getMeasuredWidth and getMeasuredHeight can be
		// read; views without params are measured as match-parent width and wrap-content height.
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		}
		// With a zero parent spec, only a positive fixed width yields an exact width; match-parent
		// and wrap-content are left unconstrained.
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		// A positive fixed height is measured exactly; match-parent or wrap-content is measured
		// unconstrained, giving the content's natural height.
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	public void setPreviewMaskRatio(float ratio) {
		if (mMaskView != null) {
			mMaskView.setRatioAndCline(ratio);
		}
	}

	public void setButtonClickable(boolean clickable){
		// Only views present at this call receive the flag; isButtonClickable reports the last
		// value set.
		this.buttonClickable = clickable;
		mCameraTopControl.setButtonClickable(clickable);
		mCameraBottomControl.setButtonClickable(clickable);
		if(mPreviewRatioSwitchBtn != null){
			mPreviewRatioSwitchBtn.setButtonClickable(clickable);
		}
	}

	public boolean isButtonClickable(){
		return buttonClickable;
	}

	public void setPreviewRatioSwitchBtnVisible(boolean visible){
		this.ratioSwitchVisible = visible;
		if(mPreviewRatioSwitchBtn != null){
			mPreviewRatioSwitchBtn.setVisibility(visible ? VISIBLE : GONE);
		}
	}

	public void setRotate(int rotate){
		if (mCameraTopControl != null) {
			mCameraTopControl.setRotate(rotate);
		}
		if(mCameraBottomControl != null) {
			mCameraBottomControl.setRotate(rotate);
		}
	}

	public void setCameraControlListener(CameraControlListener l){
		mCameraControlListener = l;
	}

	//设置轻应用类型,隐藏尺寸切换开关并添加贴纸选择控件
	public void setLightAppType(int type){
		// A type of -1 is ignored, so this call cannot switch light-app mode back off.
		if(type != -1) {
			mLightApp = type;
			// Clearing the flag stops later resizes from re-showing the switch.
			ratioSwitchVisible = false;
			if (mPreviewRatioSwitchBtn != null) {
				mPreviewRatioSwitchBtn.setVisibility(GONE);
				mCameraBottomControl.setBtnLayoutTopMargin(0);
			}
			// The sticker bar is created once; later calls only update mLightApp.
			if (mStickerSelectedView == null) {
				rParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				rParams.addRule(ALIGN_PARENT_BOTTOM);
				mStickerSelectedView = new StickerSelectedView(getContext());
				mStickerSelectedView.setPopFrameView(mContentView2);
				// The listener is the one set at creation time, so setCameraControlListener must
				// be called before the first setLightAppType.
				mStickerSelectedView.setCameraControlListener(mCameraControlListener);
				mContentView1.addView(mStickerSelectedView, rParams);
			}
		}

	}

	public boolean closePopView(){
		// Returns false when no sticker bar exists; otherwise reports what closeUnlockView
		// returns.
		return mStickerSelectedView != null ? mStickerSelectedView.closeUnlockView() : false;
	}

	public void updateCredit(){
		if(mStickerSelectedView != null){
			mStickerSelectedView.updateCredit();
		}
	}

	public void showStickerSelectBtn(boolean show){
		if(mStickerSelectedView != null){
			mStickerSelectedView.showMoreBtn(show);
		}
	}

	public void setStickerId(int id){
		if(mStickerSelectedView != null){
			mStickerSelectedView.setCurrentSelectedId(id);
		}
	}

	public void addVideoProgressBar(){
		// The bar has no position rule, so it sits at the top of mContentView1, 12 scaled pixels
		// tall.
		rParams = new LayoutParams(LayoutParams.MATCH_PARENT, ShareData.getRealPixel_720P(12));
		progressBar = new HorizontalProgressBar(mContext);
		progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.video_record_progress_bg));
		mContentView1.addView(progressBar, rParams);
	}

	public void setVideoProgress(int progress){
		if(progressBar != null){
			progressBar.setProgress(progress);
		}
	}

	public void showNotFaceTips(boolean show){
		if(notfaceTip != null){
			if(show){
				notfaceTip.setVisibility(VISIBLE);
			}else{
				notfaceTip.setVisibility(INVISIBLE);
			}
		}
	}
}

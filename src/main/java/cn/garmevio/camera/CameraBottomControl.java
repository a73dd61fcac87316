/*
 * Builds a white bottom bar for a camera screen with a left button, a centred shutter and a right
 * photo-picker button inside an inner layout, and forwards their clicks to a
 * CameraControlListener. Clicks pass through onClick, which checks buttonClickable and the id of
 * the last clicked button. Touches that reach the bar itself report onClickTouchOutsize.
 * setLightAppType switches the bar to a light-app mode: it swaps icons, adds long-press video
 * recording on the shutter, and shows tips once per install using SharedPreferences. Each layout
 * step reuses the rParams field as scratch.
 */
package cn.garmevio.camera;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import cn.garmevio.facechat.R;
import cn.garmevio.tianutils.ShareData;
import cn.garmevio.widget.PressedButton;

public class CameraBottomControl extends RelativeLayout implements View.OnClickListener, View.OnLongClickListener
{
	private static final String TAG = CameraBottomControl.class.getName();
	private Context mContext;
	private CameraControlListener mCameraControlListener;
	private PressedButton mPageCloseBtn, mShutterBtn, mOpenPhotosBtn;
	private RelativeLayout.LayoutParams rParams;
	/**
	 * Side button size: 120 in 720P design units, scaled to the real screen by ShareData.
	 */
	private int iconWH = ShareData.getRealPixel_720P(120);
	private RelativeLayout btnLayout;
	private ImageView btnIntro, moreTip;
	private PopupWindow btnIntroPopupWindow;
	/**
	 * Holds the id of the last non-repeated click. It starts at 0, so the first shutter click
	 * always takes the else branch.
	 */
	private int lastId;
	private boolean buttonClickable = true;
	/**
	 * -1 means not a light app. Only setLightAppType changes it, and nothing resets it to -1.
	 */
	private int mLightApp = -1;
	
	public CameraBottomControl(Context context)
	{
		super(context);
		mContext = context;
		
		initView();
	}
	
	private void initView()
	{
		setBackgroundColor(Color.WHITE);
		
		// The inner layout fills the bar but sits 80 units lower; setBtnLayoutTopMargin can change
		// that margin later.
		rParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		rParams.addRule(RelativeLayout.CENTER_VERTICAL);
		rParams.setMargins(0, ShareData.getRealPixel_720P(80), 0, 0);
		btnLayout = new RelativeLayout(mContext);
		addView(btnLayout, rParams);
		
		rParams = new RelativeLayout.LayoutParams(iconWH, iconWH);
		rParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		rParams.addRule(RelativeLayout.CENTER_VERTICAL);
		rParams.setMargins(ShareData.getRealPixel_720P(10), 0, 0, 0);
		mPageCloseBtn = new PressedButton(mContext);
		// The id lets the more-sticker tip align to this button with ALIGN_LEFT and ALIGN_BOTTOM.
		mPageCloseBtn.setId(R.id.camera_bottom_page_close);
		mPageCloseBtn.setOnClickListener(this);
		btnLayout.addView(mPageCloseBtn, rParams);
		
		rParams = new RelativeLayout.LayoutParams(ShareData.getRealPixel_720P(161), ShareData.getRealPixel_720P(161));
		rParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		rParams.addRule(RelativeLayout.CENTER_VERTICAL);
		mShutterBtn = new PressedButton(mContext);
		mShutterBtn.setId(R.id.camera_bottom_shutter);
		mShutterBtn.setOnClickListener(this);
		btnLayout.addView(mShutterBtn, rParams);
		
		rParams = new RelativeLayout.LayoutParams(iconWH, iconWH);
		rParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rParams.addRule(RelativeLayout.CENTER_VERTICAL);
		rParams.setMargins(0, 0, ShareData.getRealPixel_720P(30), 0);
		mOpenPhotosBtn = new PressedButton(mContext);
		mOpenPhotosBtn.setId(R.id.camera_bottom_open_photo_picker);
		mOpenPhotosBtn.setOnClickListener(this);
		btnLayout.addView(mOpenPhotosBtn, rParams);
	}
	
	public void setCameraControlListener(CameraControlListener cameraControlListener)
	{
		mCameraControlListener = cameraControlListener;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Touches that no child button consumes report onClickTouchOutsize before the default
		// handling runs.
		if(mCameraControlListener != null)
		{
			mCameraControlListener.onClickTouchOutsize();
		}
		return super.onTouchEvent(event);
	}
	
	public void setButtonClickable(boolean clickable)
	{
		buttonClickable = clickable;
	}
	
	@Override
	public void onClick(View v)
	{
		if(mCameraControlListener != null)
		{
			// Any click on one of the three buttons hides the shutter intro popup.
			addOperateTip(false);
			// A repeated shutter click fires even while buttons are not clickable
			if(v == mShutterBtn && v.getId() == lastId)
			{
				mCameraControlListener.onClickTouchOutsize();
				mCameraControlListener.onClickShutter();
			}
			else
			{
				lastId = v.getId();
				if(buttonClickable)
				{
					if(v == mPageCloseBtn)
					{
						// In a light app this button wears the sticker icon and closes nothing.
						if(mLightApp == -1)
						{
							mCameraControlListener.onClickPageClose();
						}
					}
					else if(v == mShutterBtn)
					{
						mCameraControlListener.onClickTouchOutsize();
						mCameraControlListener.onClickShutter();
					}
					else if(v == mOpenPhotosBtn)
					{
						mCameraControlListener.onClickOpenPhoto();
					}
				}
			}
		}
	}
	
	public void setOpenPhotoBtnVisible(boolean visible)
	{
		if(mOpenPhotosBtn != null)
		{
			mOpenPhotosBtn.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}
	
	public void setRotate(int value)
	{
		if(mPageCloseBtn != null)
		{
			mPageCloseBtn.setRotate(value);
		}
		if(mOpenPhotosBtn != null)
		{
			mOpenPhotosBtn.setRotate(value);
		}
	}
	
	public void setBtnLayoutTopMargin(int margin)
	{
		if(btnLayout != null)
		{
			// Reusing the current params keeps the inner layout's centring rule; setLayoutParams
			// then triggers a new layout.
			rParams = (RelativeLayout.LayoutParams)btnLayout.getLayoutParams();
			rParams.topMargin = margin;
			btnLayout.setLayoutParams(rParams);
		}
	}
	
	public void setLightAppType(int lightApp)
	{
		// A value of -1 is ignored, so this method cannot leave light-app mode.
		if(lightApp != -1)
		{
			mLightApp = lightApp;
			mPageCloseBtn.setButtonImage(R.drawable.camera_sticker_selected, R.drawable.camera_sticker_selected);
			mShutterBtn.setButtonImage(R.drawable.camera_shutter_normal, R.drawable.camera_shutter_click);
			// A long press reports onClickRecordVideo. Because onLongClick returns false, the
			// press is not consumed and a click can still follow on release.
			mShutterBtn.setOnLongClickListener(this);
			// The tips are shown only once
			SharedPreferences pre = getContext().getSharedPreferences("sticker_config", Context.MODE_PRIVATE);
			boolean showTip = pre.getBoolean("show_more_tip", true);
			if(showTip)
			{
				// The flag is cleared before the tips are shown. commit writes it synchronously.
				pre.edit().putBoolean("show_more_tip", false).commit();
			}
			addOperateTip(showTip);
			addMoreStickerTip(showTip);
		}
	}
	
	private void addOperateTip(boolean visibility)
	{
		if(visibility)
		{
			if(btnIntro == null)
			{
				rParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				rParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
				rParams.addRule(RelativeLayout.CENTER_VERTICAL);
				btnIntro = new ImageView(mContext);
				btnIntro.setImageResource(R.drawable.camera_shutter_intro);
				btnIntroPopupWindow = new PopupWindow(btnIntro, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				// A background drawable, together with outside-touchable, lets a touch outside the
				// popup dismiss it.
				btnIntroPopupWindow.setBackgroundDrawable(new BitmapDrawable());
				// The popup is placed at the bottom of this view's window, 250 units up, so the
				// view must already be attached to a window.
				btnIntroPopupWindow.showAtLocation(CameraBottomControl.this, Gravity.BOTTOM, 0, ShareData.getRealPixel_720P(250));
				btnIntroPopupWindow.setFocusable(false);
				btnIntroPopupWindow.setTouchable(true);
				btnIntroPopupWindow.setOutsideTouchable(true);
				// Applies the focus and touch settings that were changed after showAtLocation.
				btnIntroPopupWindow.update();
			}
		}
		else
		{
			if(btnIntro != null)
			{
				// btnIntro stays non-null after this, so a later addOperateTip(true) creates
				// nothing. The intro appears at most once per instance.
				btnIntro.setVisibility(View.GONE);
				if(btnIntroPopupWindow != null)
				{
					btnIntroPopupWindow.dismiss();
					btnIntroPopupWindow = null;
				}
			}
		}
	}
	
	public void addMoreStickerTip(boolean visibility)
	{
		if(visibility)
		{
			if(moreTip == null)
			{
				rParams = new RelativeLayout.LayoutParams(ShareData.getRealPixel_720P(36), ShareData.getRealPixel_720P(36));
				rParams.addRule(RelativeLayout.ALIGN_LEFT, R.id.camera_bottom_page_close);
				rParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.camera_bottom_page_close);
				// The 36-unit badge is first aligned to the left button's bottom-left corner, then
				// moved 75 units right and 75 up. With a 120-unit button that puts it near the
				// top-right corner.
				rParams.leftMargin = ShareData.getRealPixel_720P(75);
				rParams.bottomMargin = ShareData.getRealPixel_720P(75);
				moreTip = new ImageView(getContext());
				moreTip.setImageResource(R.drawable.more_sticker);
				btnLayout.addView(moreTip, rParams);
			}
		}
		else
		{
			if(moreTip != null)
			{
				// The tip is hidden, not removed, so a later call with true finds moreTip set and
				// does not show it again.
				moreTip.setVisibility(GONE);
			}
		}
	}
	
	@Override
	public boolean onLongClick(View view) {
		if(mCameraControlListener!=null){
			mCameraControlListener.onClickRecordVideo();
		}
		return false;
	}
	
	public void showShutterBtn(boolean show)
	{
		if(mShutterBtn != null)
		{
			if(show)
			{
				mShutterBtn.setVisibility(View.VISIBLE);
			}
			else
			{
				// INVISIBLE keeps the shutter's space in the layout, while the close and photo
				// buttons use GONE and free theirs.
				mShutterBtn.setVisibility(View.INVISIBLE);
			}
		}
		
		// Showing or hiding the shutter also hides both tips.
		addOperateTip(false);
		addMoreStickerTip(false);
	}
	
	public void showCloseBtn(boolean show)
	{
		if(mPageCloseBtn != null)
		{
			if(show)
			{
				mPageCloseBtn.setVisibility(View.VISIBLE);
			}
			else
			{
				mPageCloseBtn.setVisibility(View.GONE);
			}
		}
	}
	
	public void showPhotoBtn(boolean show)
	{
		if(mOpenPhotosBtn != null)
		{
			if(show)
			{
				mOpenPhotosBtn.setVisibility(View.VISIBLE);
			}
			else
			{
				mOpenPhotosBtn.setVisibility(View.GONE);
			}
		}
	}
}

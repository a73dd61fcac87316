/*
 * Builds the camera screen's top bar in code: a flash button on the left, a setting button in the
 * centre, a camera switch button on the right, a hidden patch button below the flash button, and a
 * collapsible row of three flash mode options. Taps go through a debounced click handler that
 * either forwards the action to a CameraControlListener or opens and closes the flash option row.
 * Picking an option records the mode, swaps the flash button icon, tells the listener and closes
 * the row. The host sets the camera count, front mode, top bar height and light app type, and
 * these decide which buttons show and which icon column is drawn.
 */
package cn.garmevio.camera;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.facechat.R;
import cn.garmevio.tianutils.ShareData;
import cn.garmevio.widget.PressedButton;

public class CameraTopControl extends RelativeLayout implements View.OnClickListener
{
	private static final String TAG = CameraTopControl.class.getName();
	private TextView empty;
	private PressedButton mCameraSwitchBtn;
	private PressedButton mCameraFlashBtn;
	private PressedButton mSettingBtn;
	private PressedButton mCameraPatchBtn;
	private LinearLayout mFlashBtnGroup;
	private PressedButton flash_off, flash_auto, flash_torch;
	
	private CameraControlListener mCameraControlListener;	
	private Context mContext;
	/**
	 * Rows are used as 0 setting, 1 switch, 2 to 4 flash off, auto and torch, 5 patch. Column 0 is
	 * the normal image and column 1 the pressed image. Column 2 replaces column 0 while a top bar
	 * strip is shown.
	 */
	private int[][] iconArray = new int[][]{
			{R.drawable.camera_switch, R.drawable.camera_switch, R.drawable.camera_switch_gray},
			{R.drawable.camera_switch, R.drawable.camera_switch, R.drawable.camera_switch_gray},
			{R.drawable.camera_more_menu, R.drawable.camera_more_menu_hover, R.drawable.camera_switch_gray},
			{R.drawable.camera_switch, R.drawable.camera_switch, R.drawable.camera_switch_gray},
			{R.drawable.camera_switch, R.drawable.camera_switch, R.drawable.camera_switch_gray},	
			{R.drawable.camera_switch, R.drawable.camera_switch, R.drawable.camera_switch_gray},	
		};
	private int iconWH = ShareData.getRealPixel_720P(100);
	private boolean showCameraSwitchBtn;
	private RelativeLayout.LayoutParams rParams;
	private boolean isFrontMode = false;
	private boolean isShow = false;
	/**
	 * Holds a CameraConfig.FlashMode value and is sent unchanged to the listener.
	 */
	private int currentFlashMode = 0; 
	/**
	 * Row of iconArray for the flash button's current mode, from 2 to 4.
	 */
	private int mFlashIconIndex = 2;
	/**
	 * Column of iconArray for unpressed images, 0 or 2, set by onClickPreviewRatioSwitch.
	 */
	private int mFlashIconTypeIndex;
	private boolean buttonClickable = true;
	/**
	 * -1 means normal mode, and any other value means light app mode, which setLightAppType can
	 * enter but never leave.
	 */
	private int mLightApp = -1;

	public CameraTopControl(Context context)
	{
		super(context);
		mContext = context;
		initView();
	}
	
	private void initView()
	{
		// The field rParams is reused and replaced for each child, so each addView must take place
		// before it is reassigned.
		rParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		empty = new TextView(mContext);
		// An empty TextView used as a full width strip behind the buttons, later resized and
		// coloured as the top bar.
		this.addView(empty, rParams);
		
		rParams = new RelativeLayout.LayoutParams(iconWH, iconWH);
		rParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		rParams.setMargins(ShareData.getRealPixel_720P(36), 0, 0, 0);
		mCameraFlashBtn = new PressedButton(mContext);
		mCameraFlashBtn.setId(R.id.camera_top_camera_flash);
		mCameraFlashBtn.setOnClickListener(this);
		mCameraFlashBtn.setButtonImage(iconArray[mFlashIconIndex][0], iconArray[mFlashIconIndex][1]);
		this.addView(mCameraFlashBtn, rParams);
		
		rParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);		
		// The option row sits to the right of the flash button and matches its top and bottom, so
		// the options line up with it.
		rParams.addRule(RelativeLayout.RIGHT_OF, R.id.camera_top_camera_flash);
		rParams.addRule(RelativeLayout.ALIGN_TOP, R.id.camera_top_camera_flash);
		rParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.camera_top_camera_flash);
		
		initFlashBtnGroup();			
		this.addView(mFlashBtnGroup, rParams);
		
		rParams = new RelativeLayout.LayoutParams(iconWH, iconWH);		
		rParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		mSettingBtn = new PressedButton(mContext);
		mSettingBtn.setId(R.id.camera_top_setting);
		mSettingBtn.setOnClickListener(this);
		mSettingBtn.setButtonImage(iconArray[0][0], iconArray[0][1], 127);
		this.addView(mSettingBtn, rParams);
		
		rParams = new RelativeLayout.LayoutParams(iconWH, iconWH);
		rParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rParams.setMargins(0, 0, ShareData.getRealPixel_720P(36), 0);			
		mCameraSwitchBtn = new PressedButton(mContext);	
		mCameraSwitchBtn.setId(R.id.camera_top_camera_switch);
		mCameraSwitchBtn.setButtonImage(iconArray[1][0], iconArray[1][1], 127);
		mCameraSwitchBtn.setOnClickListener(this);
		this.addView(mCameraSwitchBtn, rParams);

		rParams = new RelativeLayout.LayoutParams(iconWH, iconWH);
		// The patch button sits under the flash button and starts GONE until
		// setCameraPatchBtnVisible shows it.
		rParams.addRule(RelativeLayout.BELOW, R.id.camera_top_camera_flash);
		rParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		rParams.leftMargin = ShareData.getRealPixel_720P(36);
		mCameraPatchBtn = new PressedButton(mContext);
		mCameraPatchBtn.setId(R.id.camera_top_camera_patch);
		mCameraPatchBtn.setButtonImage(iconArray[5][0], iconArray[5][1], 127);
		mCameraPatchBtn.setOnClickListener(this);
		mCameraPatchBtn.setVisibility(View.GONE);
		this.addView(mCameraPatchBtn, rParams);

	}
	
	public void initFlashBtnGroup () {
		mFlashBtnGroup = new LinearLayout(mContext);
		mFlashBtnGroup.setId(R.id.camera_top_camera_flash_group);
		mFlashBtnGroup.setOrientation(LinearLayout.HORIZONTAL);
		mFlashBtnGroup.setGravity(Gravity.CENTER_VERTICAL);
		// Both the row and each option start GONE, and toggleFlashBtnGroup decides which ones
		// show.
		mFlashBtnGroup.setVisibility(View.GONE);
		
		// All three options share one LayoutParams object of iconWH by iconWH.
		LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(iconWH, iconWH);
		flash_off = new PressedButton(mContext);
		flash_off.setButtonImage(iconArray[2][0], iconArray[2][1]);
		flash_off.setOnClickListener(onChooseFlashMode);
		flash_off.setVisibility(View.GONE);
		mFlashBtnGroup.addView(flash_off, lParams);
		
		flash_auto = new PressedButton(mContext);
		flash_auto.setButtonImage(iconArray[3][0], iconArray[3][1]);
		flash_auto.setOnClickListener(onChooseFlashMode);
		flash_auto.setVisibility(View.GONE);
		mFlashBtnGroup.addView(flash_auto, lParams);
		
		flash_torch = new PressedButton(mContext);
		flash_torch.setButtonImage(iconArray[4][0], iconArray[4][1]);
		flash_torch.setOnClickListener(onChooseFlashMode);
		flash_torch.setVisibility(View.GONE);
		mFlashBtnGroup.addView(flash_torch, lParams);
	}
	
	private void toggleFlashBtnGroup() {
		// Opening hides the setting and switch buttons so the option row has room. Closing shows
		// the setting button again, and shows the switch button only if setCameraSwitchBtnVisible
		// found two or more cameras.
		if (!isShow) {
			isShow = true;
			
			// In front mode the row opens but stays empty, since all three options are hidden.
			if (isFrontMode) {
				flash_off.setVisibility(View.GONE);
				flash_auto.setVisibility(View.GONE);
				flash_torch.setVisibility(View.GONE);
			} else {
				flash_off.setVisibility(View.VISIBLE);
				flash_auto.setVisibility(View.VISIBLE);
				flash_torch.setVisibility(View.VISIBLE);
			}
			
			mFlashBtnGroup.setVisibility(View.VISIBLE);
			mSettingBtn.setVisibility(View.GONE);
			mCameraSwitchBtn.setVisibility(View.GONE);	
			mCameraFlashBtn.setChecked(true);
		} else {
			isShow = false;
			
			if (isFrontMode) {
				flash_off.setVisibility(View.GONE);
				flash_auto.setVisibility(View.GONE);
				flash_torch.setVisibility(View.GONE);
			} else {
				flash_off.setVisibility(View.VISIBLE);
				flash_auto.setVisibility(View.VISIBLE);
				flash_torch.setVisibility(View.VISIBLE);
			}
			mFlashBtnGroup.setVisibility(View.GONE);
			mSettingBtn.setVisibility(View.VISIBLE);
			// showCameraSwitchBtn starts false, so before setCameraSwitchBtnVisible is called,
			// closing the row leaves the switch button hidden.
			if (showCameraSwitchBtn) mCameraSwitchBtn.setVisibility(View.VISIBLE);
			mCameraFlashBtn.setChecked(false);
		}
	}
	
	/**
	 * Only stores the mode. The listener hears of it at the next initFlashIcon call or option tap.
	 */
	public void setDefaultFlashMode(int flashmode) {
		currentFlashMode = flashmode;
	}
	
	private void initFlashIcon() 
	{
		// Maps the stored mode to an icon row. A value that matches none of the three modes falls
		// back to row 2, the off row.
		int iconIndex = 2;
		
		if (currentFlashMode == CameraConfig.FlashMode.Off.getValue()) {
			iconIndex = 2;
		}
		else if (currentFlashMode == CameraConfig.FlashMode.Auto.getValue()) {
			iconIndex = 3;
		}
		else if (currentFlashMode == CameraConfig.FlashMode.Torch.getValue()) {
			iconIndex = 4;
		}
		
		mFlashIconIndex = iconIndex;
		
		// Reports the current mode to the listener each time flash visibility is set, including in
		// front mode.
		if(mCameraControlListener != null)
		{
			mCameraControlListener.onClickFlashSwitch(currentFlashMode);
		}
	}
	
	public void onClickPreviewRatioSwitch(int topBarHeight) {
		// A height of zero or less makes the strip transparent and keeps its size, and the icons
		// use column 0. A positive height, such as 120, resizes the strip to 120 pixels, fills it
		// with the colour and switches the icons to column 2.
		if(topBarHeight <= 0 )
		{
			empty.setBackgroundColor(Color.TRANSPARENT);
			mFlashIconTypeIndex = 0;
		}
		else
		{
			RelativeLayout.LayoutParams rParams = (RelativeLayout.LayoutParams) empty.getLayoutParams();
			if( rParams.height != topBarHeight )
			{
				rParams.height = topBarHeight;
				empty.setLayoutParams(rParams);
			}
			
			empty.setBackgroundColor(0xfff2f1ed);
			
			mFlashIconTypeIndex = 2;
		}
		
		// In light app mode the strip still changes, but no icon is redrawn.
		if (mLightApp == -1 ) {
			mSettingBtn.setButtonImage(iconArray[0][mFlashIconTypeIndex], iconArray[0][1], 127);
			mCameraSwitchBtn.setButtonImage(iconArray[1][mFlashIconTypeIndex], iconArray[1][1], 127);
			flash_off.setButtonImage(iconArray[2][mFlashIconTypeIndex], iconArray[2][1]);
			flash_auto.setButtonImage(iconArray[3][mFlashIconTypeIndex], iconArray[3][1]);
			flash_torch.setButtonImage(iconArray[4][mFlashIconTypeIndex], iconArray[4][1]);
			if (mFlashIconIndex != -1) {
			}

			mCameraPatchBtn.setButtonImage(iconArray[5][mFlashIconTypeIndex], iconArray[5][1], 127);
		}
	}
	
	public void setCameraControlListener(CameraControlListener listener)
	{
		mCameraControlListener = listener;
	}
	
	public void setCameraFlashBtnVisible(int status) 
	{
		if (mLightApp == -1 ) {
			if (mCameraFlashBtn != null) mCameraFlashBtn.setVisibility(status);
			// Any status but VISIBLE (GONE or INVISIBLE) sets front mode. In front mode the three
			// flash options stay hidden when the group opens.
			isFrontMode = status != View.VISIBLE;
			// Runs only when mLightApp is -1, so in light app mode neither front mode nor the
			// listener is updated.
			initFlashIcon();
		}
	}
	
	public void setCameraSwitchBtnVisible(int camera_size) {
		// With zero or one camera the switch button is hidden, and the flag also keeps it hidden
		// after the option row closes.
		if (camera_size < 2) {
			showCameraSwitchBtn = false;
			mCameraSwitchBtn.setVisibility(View.GONE);
		} else {
			showCameraSwitchBtn = true;
			mCameraSwitchBtn.setVisibility(View.VISIBLE);
		}
	}
	public void setCameraPatchBtnVisible(int status) 
	{
		if (mCameraPatchBtn != null) mCameraPatchBtn.setVisibility(status);
	}
	
	/**
	 * When false, onClick ignores every top bar button. The flash option taps use a separate
	 * listener, so this flag does not block them.
	 */
	public void setButtonClickable(boolean clickable) {
		buttonClickable = clickable;
	}


	private OnClickListener onChooseFlashMode = new OnClickListener() {
		
		// Options are told apart by reference. Tapping torch, for example, stores the Torch value
		// and row 4, draws iconArray[4][mFlashIconTypeIndex] on the flash button, reports Torch,
		// and then closes the open row, which also unchecks the flash button again.
		public void onClick(View v) {
			if (v == flash_off) {
				currentFlashMode = CameraConfig.FlashMode.Off.getValue();
				mFlashIconIndex = 2;
			} else if (v == flash_auto) {
				currentFlashMode = CameraConfig.FlashMode.Auto.getValue();
				mFlashIconIndex = 3;
			} else if (v == flash_torch) {
				currentFlashMode = CameraConfig.FlashMode.Torch.getValue();
				mFlashIconIndex = 4;
			}
			
			if( mFlashIconIndex != -1 )
			{
				mCameraFlashBtn.setButtonImage(iconArray[mFlashIconIndex][mFlashIconTypeIndex], iconArray[mFlashIconIndex][1], true);
				mCameraFlashBtn.setChecked(true);
				
				if(mCameraControlListener != null)
				{
					mCameraControlListener.onClickFlashSwitch(currentFlashMode);
				}
					
				toggleFlashBtnGroup();
			}
		}
	};

	/**
	 * lastId and lastTime both start at 0, so the first tap on any button always passes the
	 * debounce check.
	 */
	private int lastId;
	private long lastTime;
	public void onClick(View v)
	{
		// A tap passes if it is on a different button than the last accepted tap, or at least 1500
		// ms after it. For example, taps on the switch button at 0 ms and 1000 ms give one call,
		// and a third tap at 1600 ms gives a second call.
		if( buttonClickable && (v.getId() != lastId || (System.currentTimeMillis() - lastTime) >= 1500)) // 防范连续点 并且 时间间隔小于1.5s
		{
			lastId = v.getId();
			lastTime = System.currentTimeMillis();
			// The tap is stored as accepted even when no listener is set, so it still starts the
			// 1500 ms wait.
			if(mCameraControlListener != null)
			{
				if(v == mCameraSwitchBtn)
				{
					mCameraControlListener.onClickCameraSwitch();
				}else if(v == mCameraFlashBtn)
				{
					// In a light app the setting button is hidden and this button stands for it.
					if(mLightApp == -1)
					{
						toggleFlashBtnGroup();
					}
					else
					{
						mCameraControlListener.onClickSetting();
					}
				}else if(v == mSettingBtn)
				{
					mCameraControlListener.onClickSetting();
				}else if(v == mCameraPatchBtn)
				{
					mCameraControlListener.onClickCameraPatch();
				}
			}
		}
	}

    /**
     * 消费所有触摸事件，不向下传递
     */
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // super still handles the event so the layout's own touch behaviour runs before the event
        // is consumed.
        super.onTouchEvent(event);
        return true;
    }
	
	/**
	 * Each child is checked for null before it is rotated.
	 */
	public void setRotate(int rotateAngle)
	{
		if(mCameraFlashBtn != null)
		{
			mCameraFlashBtn.setRotate(rotateAngle);
		}
		if(mSettingBtn != null)
		{
			mSettingBtn.setRotate(rotateAngle);
		}
		if(mCameraSwitchBtn != null)
		{
			mCameraSwitchBtn.setRotate(rotateAngle);
		}
		if(mCameraPatchBtn != null)
		{
			mCameraPatchBtn.setRotate(rotateAngle);
		}
		if(flash_off != null)
		{
			flash_off.setRotate(rotateAngle);
		}
		if(flash_auto != null)
		{
			flash_auto.setRotate(rotateAngle);
		}
		if(flash_torch != null)
		{
			flash_torch.setRotate(rotateAngle);
		}
	}

	public void setLightAppType(int app) {
		// Passing -1 is ignored, so a light app type cannot be cleared once it is set. The setting
		// button is hidden here, and its role moves to the flash button in onClick.
		if (app != -1) {
			mLightApp = app;
			mSettingBtn.setVisibility(View.GONE);
		}
	}

}

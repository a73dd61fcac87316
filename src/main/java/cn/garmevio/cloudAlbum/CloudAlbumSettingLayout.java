/*
 * Base class for the cloud settings page. setPageData clears and sets the background, then initUI
 * inflates the settings layout. It wires the back button and the transfer-list row to subclass
 * hooks, hides the right title button, and finds the user-name, toggle and storage-volume views.
 * setUiData, empty here, runs before setUi so subclasses can fill these views.
 * getmSettingPageProgressDialog builds dialogs that subclasses can show during their own work.
 */
package cn.garmevio.cloudAlbum;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.garmevio.tianutils.ShareData;
import cn.garmevio.widget.PressedButton;

public abstract class CloudAlbumSettingLayout extends RelativeLayout {
	


	protected static final String CLOUDALBUMSETTING = "CloudAlbumSetting";

	protected PressedButton mSettingBackBtn;
	protected PressedButton mSettingRight;
	protected RelativeLayout mSettingTitle;
	protected RelativeLayout mSettingTransportlist;
	protected RelativeLayout mSetttingPage;
	
	protected TextView mSettingCenterText;
	protected TextView mUserName;
	protected TextView mTextUsedVolume;
	protected TextView mTextMaxVolume;
	protected ToggleButton mToggleBtn;
	protected ProgressBar mVolumeProgressBar;
	
	protected Drawable mBgDrawable;
	protected Context mContext = null;
	protected ProgressDialog mSettingPageProgressDialog;
	
	
	protected String mUserId = null;
	protected String mAccessToken = null;
	protected Handler mHandler;


	public CloudAlbumSettingLayout(Context context) {
		super(context);
		ShareData.InitData(context);
		mContext = context;
		mHandler = new Handler();
	}
	public void setPageData(Drawable bg) {
		mBgDrawable = bg;
		
		// Clearing first means a null bg ends with only the fallback colour.
		this.setBackgroundDrawable(null);
		
		if (bg!=null) {
			this.setBackgroundDrawable(bg);
		}
		else {
			this.setBackgroundColor(0xFFF7AFB2);
		}
		
		initUI();
	}
	
	protected void initUI() {
		mSetttingPage = (RelativeLayout)LayoutInflater.from(getContext()).inflate(CloudAlbumConfig.layout_cloudalbum_setting_layout, null);
        RelativeLayout.LayoutParams rParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // The page must be added as a child before the lookup at mUserName, which searches this
        // layout rather than mSetttingPage.
        this.addView(mSetttingPage, rParams);
        mSettingTitle = (RelativeLayout)mSetttingPage.findViewById(CloudAlbumConfig.id_setting_title);
        mSettingBackBtn = (PressedButton)mSetttingPage.findViewById(CloudAlbumConfig.id_left_btn);
        mSettingBackBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackLeft();
			}
		});
        // The right button and title text are looked up inside the title bar, which avoids
        // matching ids elsewhere in the page.
        mSettingRight = (PressedButton)mSettingTitle.findViewById(CloudAlbumConfig.id_right_btn);
        mSettingRight.setVisibility(View.GONE);
        mSettingCenterText = (TextView)mSettingTitle.findViewById(CloudAlbumConfig.id_center_tiltle_txt);
        mSettingCenterText.setText("云设置");
        
        mSettingTransportlist = (RelativeLayout)mSetttingPage.findViewById(CloudAlbumConfig.id_transportlist);
        mSettingTransportlist.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				openTransportList();
			}
		});
        mUserName = (TextView)findViewById(CloudAlbumConfig.id_setting_peoplename);
        
        mToggleBtn = (ToggleButton)mSetttingPage.findViewById(CloudAlbumConfig.id_toggle_btn);
        mToggleBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			}
		});
        
        mVolumeProgressBar = (ProgressBar)mSetttingPage.findViewById(CloudAlbumConfig.id_volumeprogressbar);
        mTextUsedVolume = (TextView)mSetttingPage.findViewById(CloudAlbumConfig.id_text_usedvolume);
        mTextMaxVolume = (TextView)mSetttingPage.findViewById(CloudAlbumConfig.id_text_maxvolume);
        
        // setUiData fills values first, then setUi applies subclass changes.
        setUiData();
		setUi();
	}
	
	/**
	 * Empty default; subclasses override it to show the user name and volume figures.
	 */
	protected void setUiData(){
		
	}
	
	/**
	 * Each call replaces the field with a new dialog, so only the most recent one stays reachable
	 * for dismissal.
	 */
	protected ProgressDialog getmSettingPageProgressDialog(String progressMsg) {
		mSettingPageProgressDialog = new ProgressDialog(mContext);
		mSettingPageProgressDialog.setMessage(progressMsg);
		mSettingPageProgressDialog.setCancelable(true);
		mSettingPageProgressDialog.setCanceledOnTouchOutside(true);
		return mSettingPageProgressDialog;
	}

	

	protected abstract void setUi();
	protected abstract void onBackLeft();
	/**
	 * Invoked when the transfer-list row is tapped.
	 */
	protected abstract void openTransportList();
	
}

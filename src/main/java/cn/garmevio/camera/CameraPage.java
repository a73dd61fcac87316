/*
 * Runs a camera page. It picks a plain or OpenGL preview view and opens the camera with stored
 * settings. It turns user actions into photos, rotation-patch calibration and filter changes, and,
 * when mOpenedFromPage is 3, into sticker frame captures and video recording. Set-up runs in a
 * fixed order: the constructor builds the layout and loads config, then SetData creates the view,
 * resolves the camera id, opens the camera and sets widget state. Camera callbacks, which may
 * arrive off the main thread, pass UI work to PageHandler as messages, while preview frames feed
 * one face-tracking worker through the shared previewDatas and mPocoFace fields. onResume pairs
 * with onPause and onClose through resumeResource and recycleResource, which stop that worker and
 * detach the camera callbacks.
 */
package cn.garmevio.camera;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.garmevio.beautify.ImageProcessor;
import cn.garmevio.camera.site.CameraPageSite;
import cn.garmevio.dynamicSticker.FacePoints;
import cn.garmevio.dynamicSticker.MyRecord;
import cn.garmevio.dynamicSticker.StickerView;
import cn.garmevio.dynamicSticker.VideoUtil;
import cn.garmevio.facechat.UnSupportDeviceInfo;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;
import cn.garmevio.image.PocoFace;
import cn.garmevio.image.PocoTracker;
import cn.garmevio.image.filter;
import cn.garmevio.imagecore.ImageUtils;
import cn.garmevio.pgles.PFBeautyWrap;
import cn.garmevio.resource.VideoFaceRes;
import cn.garmevio.setting.SettingInfoMgr;
import cn.garmevio.statistics.TongJi2;
import cn.garmevio.tianutils.MakeBmpV2;
import cn.garmevio.tianutils.ShareData;
import cn.garmevio.utils.CpuUtils;
import cn.garmevio.utils.JniUtils;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;

/**
 * User actions arrive through CameraControlListener and camera events through CameraAllCallback.
 * Both kinds of callback change the same state fields, so the message handler below is the point
 * where camera-thread results meet UI state.
 */
public class CameraPage extends IPage implements CameraAllCallback, CameraControlListener
{
	private static final String TAG = "bbb";
	private Context 			mContext;
	private CameraPageSite 		mPageSite;
	/**
	 * -1 means no start mode was passed. In initCameraId, 0 selects camera 0 in normal mode, and
	 * any other value is used as the camera id with Mode_ZiPai.
	 */
	private int 				mStartMode = -1;
	
	private CameraWrapper 		mCamera; //包括OpenGL、Java层的相机
	private ICameraView 		mCameraView; //相机View
	private CameraLayout 		mCameraLayout;
	private CameraTopControl	mCameraTopControl;
	private FrameLayout 		mSurfaceView;
	private CameraBottomControl mCameraBottomControl;
	private TextView			mEmptyMask; //预览空白遮罩层
	private CameraColorSelector mCameraColorSelector; //滤镜选择器
	private CameraPopSetting 	mCameraPopSetting; //快捷设置面板
	private CameraTextToast 	mTimerWidget; //定时模式提示
	private ImageView[] 		mFocusFrames; //对焦框指示ImageView
	private CameraSound 		mCameraSound; //相机的声音播放管理
	
	private FaceGuide 	mFaceGuide; //语音导航自拍
	private int 		mFaceCount;
	
	//相机参数：根据Camera参数来设定
	private int mCameraType; //相机类型                             （必须参数）
	private int mOpenedFromPage; //从哪个界面打开                   （必须参数）
	private int mCurrentCameraId; //当前的相机ID                 （缺省参数：根据当前相机状态设置默认值）
	public int mCurrentFlashMode; //当前的闪光灯模式       （缺省参数：根据当前相机状态设置默认值）
	private int mCurrentTimerMode; //当前的定时模式         （缺省参数：根据当前相机状态设置默认值）
	private int mColorFilterId; //当前的滤镜ID                 （缺省参数：根据当前相机状态设置默认值）
	private int mCameraMode; //当前的相机模式                   （缺省参数：根据当前相机状态设置默认值）
	/**
	 * Filled by onUiInitFinish from adjustPreviewSize. onPreviewFrame reads index 0 as the view
	 * height and index 1 as the width, and falls back to a full-width size when the array is
	 * missing or holds a zero.
	 */
	private int[] mCameraViewSize;
	
	//开启模式：页面刚打开时的状态，根据前后页面来设定的，不代表实际状态（实际状态通过Camera+CameraConfig来拿到）
	private boolean isFront; //是否是前置
	private boolean mHidePhotoPickerBtn; //隐藏打开相册按钮（缺省为false）
	private boolean isPatchMode; //是否是补丁模式, 默认不是补丁模式
	private boolean patchOtherCamera; //是否要补丁另外一个相机,补丁切换,前置/后置的补丁
	
	//状态量：拍照过程中的相关变量
	private boolean isPageClose;
	private boolean isSwitchCamera; //是否在切换相机
	private boolean isNeedFaceDetect; //是否需要进行人脸识别
	/**
	 * Set by recycleResource and cleared by resumeResource. The worker loop in detectRunnable
	 * checks it on every pass.
	 */
	private volatile boolean exitDetect; // read by the detect thread
	private boolean touchCapture; //是否触屏拍照
	private boolean isFirstInit; //第一次loading
	private boolean pauseFaceDetect; //暂停自拍识别
	private boolean isPageBack; //是否返回的
	private boolean doTakePicture; //正在进行拍摄
	
	/**
	 * Changed on the main thread by the shutter and record buttons and by the recorder's stop
	 * callback. It is also advanced from 1 or 3 to 0 inside onPreviewFrame.
	 */
	private int 	mRecordState = -1; //录像状态
	
	/**
	 * Reset to false at the start of every touch event, and set to true only when a release ends a
	 * filter swipe or a selector scroll.
	 */
	private boolean changeFilterColor; //是否准备更换滤镜颜色
	
	//补丁模式下的相关变量
	private int tempPreviewDegree;  //临时记录预览补丁的旋转角度
	private int tempPictureDegree;  //临时记录拍照补丁的旋转角度
	
	private PowerManager.WakeLock mWakeLock; //保持屏幕常亮
	private BrightnessUtils mBrightnessShareData; //帮助设置界面亮度为系统最亮	
	private PowerManager mPowerManager;	
	
	/**
	 * mColorFilterId indexes this table. checkColorFilterId keeps the index inside 0..10, and
	 * getFilterId returns the entry, which is the value passed to the site and to the image
	 * processor.
	 */
	private int[] mFilterTypeArr = new int[]{0, 1066300, 1066301, 1066302, 1066303, 1066304, 1066305, 1066306, 1066307, 1066308, 1066309};
	
	/**
	 * Overwritten by onScreenOrientationChanged. getPictureDegree uses it for the photo rotation,
	 * and onPreviewFrame uses it for the tracking rotation.
	 */
	private int picturePatchDegree = 90; //拍照图片的补丁角度
	/**
	 * Seconds left in the shutter countdown. MSG_TIMER_COUNT_DOWN decrements it once per tick.
	 */
	private int mTimerCounts = 0; //定时计数
	
	private PageHandler mPageHandler;
	/**
	 * Bound to the looper of the thread that constructs the page. Camera callbacks and the detect
	 * worker post here so that toasts, view changes and site calls run on that thread.
	 */
	private class PageHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg)
		{	        
			switch(msg.what)
			{
				case MSG_CAMERA_OPEN_ERROR:
				case MSG_CAMERA_USING_ERROR:
					// Error code 200 shows the permission message, and any other code is shown
					// inside the error toast. In both cases the page asks its site to go back.
					if(msg.arg1 == 200)
					{
						Toast.makeText(getContext(), "相机权限未开启", Toast.LENGTH_SHORT).show();
					}
					else
					{
						Toast.makeText(getContext(), "相机出错了error:"+msg.arg1, Toast.LENGTH_LONG).show();
					}
					if(mPageSite != null)
						mPageSite.onBack();
					break;
				case MSG_PREVIEW_FAIL:
					Toast.makeText(getContext(), "打开预览失败..", Toast.LENGTH_LONG).show();
					break;
				case MSG_PREVIEW_SUCCESS:
					// Runs once for the first preview frame. It refreshes the face-detect flag
					// from the camera mode, recomputes the FaceGuide offset from the real preview
					// size, and counts the front or back camera statistic.
					isNeedFaceDetection();
					fixFaceDetectPos();
					if(isFront)	TongJi2.AddCountByRes(getContext(), cn.garmevio.facechat.R.integer.拍照_前置镜头);
					else        TongJi2.AddCountByRes(getContext(), cn.garmevio.facechat.R.integer.拍照_后置镜头);
					break;
				case MSG_RESUME_PREVIEW_SUCCESS:
					break;
				case MSG_CAMERA_FOCUS_FINISH:
					// Focus results that arrive after onClose are dropped. Otherwise the focus
					// frames are hidden 300 ms later by MSG_CAMERA_FOCUS_RESET.
					if(isPageClose) return;
					//延时重置对焦框
					mPageHandler.sendEmptyMessageDelayed(MSG_CAMERA_FOCUS_RESET, 300);
					// obj is the Boolean that onAutoFocus boxes into the message.
					boolean isFocusOk = (Boolean) msg.obj;
					//播放对焦提示音
					if(!CameraConfig.ConfigMap.NoSound.getBoolean() && isFocusOk && mCameraSound != null)
					{
						mCameraSound.playSound(0, 12); //播放对焦提示音
					}
					break;
				case MSG_CAMERA_FOCUS_RESET:
					if(mFocusFrames != null)
					{
						mFocusFrames[0].setVisibility(View.GONE);
						mFocusFrames[1].setVisibility(View.GONE);
					}
					break;
				case MSG_CAN_CLICK_BTN:
					// In patch mode the buttons stay disabled, so that only the patch dialogs
					// drive the page.
					mCameraLayout.setButtonClickable(isPatchMode ? false : true);
					break;
				case MSG_SAVE_PIC_END:
					if(isPageClose)
						return;
					// Only the patch branch of onPictureTaken posts this message with data. A null
					// array, or bytes that fail to decode, still opens dialog type 2, but with a
					// null bitmap.
					if(isPatchMode)
					{
						byte[] pic = (byte[]) msg.obj;
						Bitmap bm = null;
						if(pic != null)
						{
							bm = BitmapFactory.decodeByteArray(pic, 0, pic.length);
						}
						showPatchDialog(2, bm);
					}
					break;
				case MSG_REFRESH_FACE_DATA:
					// obj is either a private copy of the tracked face or null. arg1 and arg2
					// carry vWidth and vHeight from the worker. A null face clears the sticker's
					// face data.
					PocoFace pocoFace = (PocoFace) msg.obj;
					FacePoints facePoints = null;
					if(pocoFace != null)
						facePoints = new FacePoints(pocoFace, msg.arg1, msg.arg2);
					if(stickerView != null)
					{
						stickerView.setFaceData(facePoints);
					}
					break;
				case MSG_TIMER_COUNT_DOWN:
					// Reaching zero ends the countdown and takes the picture. When the timer mode
					// is 0, which is always the case in patch mode, the first tick lands here at
					// once. With timer mode 3 the widget shows 3, 2 and 1 one second apart, and
					// the capture happens about 3 s after the shutter press.
					if(mTimerCounts == 0)
					{
						mTimerCounts = 0;
						if(mTimerWidget != null)
						{
							mTimerWidget.setText("");
							mTimerWidget.setVisibility(View.GONE);
						}
						// Face detection is switched off before the delayed capture, so the frame
						// loop stops tracking during the shot.
						isNeedFaceDetect = false;
						
						if(mCamera != null) //开启延时拍照
							mCamera.takePicture();
					}
					else
					{
						// The number is shown for any timer mode above 0. The tick sounds play
						// only for modes above 1 and for the last three counts, when sound is
						// enabled.
						if(mTimerWidget != null && mCurrentTimerMode > 0)
						{
							mTimerWidget.setText(mTimerCounts + "");
							if(mTimerWidget.getVisibility() != View.VISIBLE)
							{
								mTimerWidget.setVisibility(View.VISIBLE);
							}
						}
						//播放倒计时滴答滴答声
						if(mCurrentTimerMode > 1 && !CameraConfig.ConfigMap.NoSound.getBoolean() && mCameraSound != null)
						{
							if(mTimerCounts == 3)
							{
								mCameraSound.playSound(0, 11);
								mCameraSound.playId = -1;
								mCameraSound.soundIsBusy = false;
							}
							else if(mTimerCounts == 2)
							{
								mCameraSound.playSound(1, 11);
								mCameraSound.playId = -1;
								mCameraSound.soundIsBusy = false;
							}
							else if(mTimerCounts == 1)
							{
								mCameraSound.playSound(2, 11);
								mCameraSound.playId = -1;
								mCameraSound.soundIsBusy = false;
							}
						}
						mTimerCounts--;
						// Each tick re-posts itself one second later. stopTakePicture removes
						// these pending ticks to cancel a countdown.
						mPageHandler.sendEmptyMessageDelayed(MSG_TIMER_COUNT_DOWN, 1000);
					}
					break;
				case MSG_CANCEL_TAKE_PICTURE:
					// Posted by stopTakePicture. It hides the countdown, re-enables the buttons
					// unless in patch mode, clears doTakePicture and stops any playing sound,
					// whether or not a capture was pending.
					if(mTimerWidget != null)
					{
						mTimerWidget.setText("");
						mTimerWidget.setVisibility(View.GONE);
					}
					mCameraLayout.setButtonClickable(isPatchMode ? false : true);
					doTakePicture = false;
					if(mCameraSound != null)
					{
						mCameraSound.stopSound();
					}
					break;
				case MSG_CAPTURE_VIDEO_FRAME:
					// The string form of obj is passed to the video preview page under "pic_path".
					if(mPageSite != null && msg != null && msg.obj != null)
					{
						Log.i(TAG, "pic:" + msg.obj.toString());
						HashMap<String, Object> params = new HashMap<String, Object>();
						params.put("pic_path", msg.obj.toString());
						mPageSite.openVideoPreviewPage(params);
					}
					break;
			}
		}
	}
	
	/**
	 * The CPU hardware string decides the static PFBeautyWrap.QUALCOMMFLAG: 1 when it contains
	 * "msm", 0 otherwise. Config must be loaded before any ConfigMap value is read below. The
	 * beauty and sound settings from SettingInfoMgr then overwrite the stored camera config
	 * whenever the two disagree.
	 */
	public CameraPage(Context context, BaseSite site)
	{
		super(context, site);
		mContext = context;
		mPageSite = (CameraPageSite)site;
		CpuUtils cpuUtils = new CpuUtils();
		cpuUtils.initAll();
		if(cpuUtils.getHardware().indexOf("msm") != -1) {
			PFBeautyWrap.QUALCOMMFLAG = 1;
		} else {
			PFBeautyWrap.QUALCOMMFLAG =0;
		}
		mPageHandler = new PageHandler();
		CameraConfig.getInstance(mContext).initAllConfig();
		//同步美颜开关设置
		if(CameraConfig.ConfigMap.ActualBeauty.getBoolean() != SettingInfoMgr.GetSettingInfo(getContext()).GetActualBeautyState())
		{
			CameraConfig.saveConfig(CameraConfig.ConfigMap.ActualBeauty, SettingInfoMgr.GetSettingInfo(getContext()).GetActualBeautyState());
		}
		if(CameraConfig.ConfigMap.NoSound.getBoolean() != SettingInfoMgr.GetSettingInfo(getContext()).GetCameraSoundState())
		{
			CameraConfig.saveConfig(CameraConfig.ConfigMap.NoSound, SettingInfoMgr.GetSettingInfo(getContext()).GetCameraSoundState());
		}
		// The image module is initialised before initView, so the layout and later SetData can
		// rely on it.
		ImageUtils.Init(); //初始化Image模块
		initView();
	}

	/**
	 * openGLEnable needs device support, the beauty setting on, SDK 14 or later and a non-x86 ABI.
	 * A requested OpenGL type falls back to the normal camera when any of these fails. Present
	 * keys must hold boxed Integer or Boolean values: a null value fails on unboxing, and another
	 * type fails on the cast.
	 */
	@Override
	public void SetData(HashMap<String, Object> params)
	{
		//根据API初始化相机类型
		boolean openGLEnable = UnSupportDeviceInfo.getInstance().isSupport() && SettingInfoMgr.GetSettingInfo(getContext()).GetActualBeautyState() && (Build.VERSION.SDK_INT >= 14 && !Build.CPU_ABI.equals("x86"));
		mCameraType = openGLEnable ? CameraPage.TYPE_OPEN_GL : CameraPage.TYPE_NORMAL;
		int patchCamera = -1;
		if(params != null)
		{
			if(params.containsKey("cameraType"))
			{
				mCameraType = (Integer)params.get("cameraType");
				//如果强制使用OpenGL模式则...
				if(mCameraType == CameraPage.TYPE_OPEN_GL && !openGLEnable)
				{
					mCameraType = CameraPage.TYPE_NORMAL;
				}
			}
			
			if(params.containsKey("startMode"))
			{
				mStartMode = (Integer) params.get("startMode");
			}
			if(params.containsKey("openedFromPage"))
			{
				mOpenedFromPage = (Integer)params.get("openedFromPage");
			}
			
			if(params.containsKey("patchCamera"))
			{
				patchCamera = (Integer)params.get("patchCamera");
			}

			if(params.containsKey("hidePhotoPickerBtn"))
			{
				mHidePhotoPickerBtn = (Boolean)params.get("hidePhotoPickerBtn");
			}
		}
		
		if(mPageSite != null && mPageSite.m_myParams != null)
		{
			if(mPageSite.m_myParams.containsKey("isPageBack"))
			{
				// onClose stores true here, so a page rebuilt after closing goes back to the last
				// camera id in initCameraId.
				isPageBack = (boolean)mPageSite.m_myParams.get("isPageBack");
			}
		}
		
		// The order matters. The view must exist before the camera is taken from it. The patch
		// override comes after initCameraId so that it wins. initAllWidgetState then reads back
		// the id the camera really opened.
		addCameraViewByType(); //根据相机类型添加不同的相机VIEW
		initCameraId(); //初始化相机ID
		initViewStateByParams(); //根据来源页面调整界面
		// Only 0 or 1 enter patch mode. The default of -1 leaves the id chosen by initCameraId.
		if(patchCamera == 0 || patchCamera == 1)
		{
			isPatchMode = true;
			patchOtherCamera = true;
			mCurrentCameraId = patchCamera;
		}
		openCameraById(); //根据指定ID开启相机
		initAllWidgetState(); //初始化各控件状态
		onUiInitFinish();
		
		if(isPatchMode) //进入补丁模式
		{
			mCameraLayout.setButtonClickable(false);
			onClickCameraPatch();
		}
	}
	
	/**
	 * Example: with mStartMode 1 the id becomes 1, and Mode_ZiPai is saved as the mode. When
	 * isPageBack is set, the saved last id overrides any start mode, and Mode_ZiPai is chosen for
	 * camera 0 when face-guided shooting is on, without being saved.
	 */
	private void initCameraId()
	{
		//获取之前打开相机ID,模式
		int lastCameraId = CameraConfig.ConfigMap.LastCameraId.getInt();
		mCameraMode = CameraConfig.ConfigMap.CameraMode.getInt();
		
		//初始化相机ID
		mCurrentCameraId = lastCameraId;
		//指定了开启模式
		if(mStartMode != -1)
		{
			if(mStartMode == 0)
			{
				mCurrentCameraId = mStartMode;
				mCameraMode = CameraConfig.CameraMode.Mode_Normal.getValue();
			}
			else
			{
				mCurrentCameraId = mStartMode;
				mCameraMode = CameraConfig.CameraMode.Mode_ZiPai.getValue();
			}
			CameraConfig.saveConfig(CameraConfig.ConfigMap.CameraMode, mCameraMode);
		}
		if(isPageBack)
		{
			if(lastCameraId == 0 && CameraConfig.ConfigMap.FaceGuideTakePicture.getBoolean()) //支持自拍识别模式
			{
				mCameraMode = CameraConfig.CameraMode.Mode_ZiPai.getValue();
			}
			mCurrentCameraId = lastCameraId;
		}
	}
	
	/**
	 * The fields below alias children of mCameraLayout, so they are valid only after this runs
	 * from the constructor. The page registers itself as listener on all four controls.
	 */
	public void initView()
	{
		mCameraLayout = new CameraLayout(mContext);
		mCameraLayout.addPreviewRatioSwitchBtn(this); //拍照尺寸切换1:1和 4:3
		this.addView(mCameraLayout);
		mSurfaceView = mCameraLayout.mCameraPreview;
		mCameraTopControl = mCameraLayout.mCameraTopControl;
		mCameraBottomControl = mCameraLayout.mCameraBottomControl;
		mCameraColorSelector = mCameraLayout.mCameraColorSelector;
		
		mCameraLayout.setCameraControlListener(this);
		mCameraTopControl.setCameraControlListener(this);
		mCameraBottomControl.setCameraControlListener(this);
		mCameraColorSelector.setCameraControlListener(this);
	}
	
	/**
	 * Only the OpenGL view shows the colour filter selector, since swiping between filters is
	 * enabled only for TYPE_OPEN_GL.
	 */
	private void addCameraViewByType()
	{
		if(mCameraType == CameraPage.TYPE_NORMAL)
		{
			mCameraView = new CameraView(mContext);
		}
		else if(mCameraType == CameraPage.TYPE_OPEN_GL)
		{
			mCameraView = new CameraGLView(mContext, PFBeautyWrap.class);
			mCameraLayout.setCameraColorSelectorVisible(View.VISIBLE);
		}
		mSurfaceView.addView((View)mCameraView);
	}
	
	/**
	 * Value 2 hides the ratio switch and the photo picker. Value 3 sets up the video layout:
	 * progress bar, no patch button, no ratio switch, and a recorder from initMyRecord.
	 */
	private void initViewStateByParams()
	{
		if(mOpenedFromPage == 2)
		{
			mCameraLayout.setPreviewRatioSwitchBtnVisible(false); //隐藏比例切换按钮
			mCameraBottomControl.setOpenPhotoBtnVisible(false); //隐藏左下角打开相册按钮
		}
		else if(mOpenedFromPage == 3) //录像
		{
			mCameraLayout.setLightAppType(mOpenedFromPage);
			mCameraLayout.addVideoProgressBar();
			mCameraTopControl.setLightAppType(mOpenedFromPage);
			mCameraTopControl.setCameraPatchBtnVisible(View.GONE);
			mCameraLayout.setPreviewRatioSwitchBtnVisible(false);
			initMyRecord();
		}
		
		if(mHidePhotoPickerBtn)
		{
			mCameraBottomControl.setOpenPhotoBtnVisible(false);
		}
	}
	
	/**
	 * Page 0 requests the screen-width preview size, and page 3 requests the fixed 480×640 video
	 * size. The picture size is given with height and width swapped. The callback is attached
	 * before openCamera so that early events reach this page.
	 */
	private void openCameraById()
	{
		if(mCameraView != null)
		{
			mCamera = mCameraView.getCamera();
			if(mCamera != null)
			{
				if(mOpenedFromPage == 0)
				{
					mCamera.setPreviewSize(previewWidth, previewHeight);//设置预览分辨率
				}
				else if(mOpenedFromPage == 3)
				{
					mCamera.setPreviewSize(videoWidth, videoHeight, true);
				}
				mCamera.setPictureSize(previewHeight, previewWidth); //设置照片输出分别率
				mCamera.setCameraAllCallback(this);
				mCamera.openCamera(mCurrentCameraId); //开启相机
			}
		}
	}
	
	/**
	 * Runs after opening and after every camera switch. It re-reads the id the camera actually
	 * opened and saves it, and that id must be set before getPreviewPatchDegree reads the
	 * per-camera patch.
	 */
	private void initAllWidgetState()
	{
		if(mCameraView != null && mCamera != null)
		{
			mCamera = mCameraView.getCamera();
			mCurrentCameraId = mCamera.getCurrentCameraId();
			//保存之前相机ID
			CameraConfig.saveConfig(CameraConfig.ConfigMap.LastCameraId, mCurrentCameraId);
			
			int preDegree = getPreviewPatchDegree();
			mCamera.setPreviewOrientation(preDegree);
			isFront = mCamera.isFront();
			mCurrentFlashMode = CameraConfig.ConfigMap.FlashMode.getInt();
			mCamera.setFlashMode(mCurrentFlashMode); //设置闪光灯
			mCameraTopControl.setDefaultFlashMode(mCurrentFlashMode); //设置闪光灯模式
			mCameraTopControl.setCameraFlashBtnVisible(isFront ? View.GONE : View.VISIBLE); //设置控制按钮显示隐藏
			mCameraTopControl.setCameraSwitchBtnVisible(mCamera.getNumberOfCameras());//设置切换按钮显示隐藏
			
			//取出之前显示出现补丁按钮的次数,如果<3则显示补丁按钮
			int showCameraPatchBtnTimes = CameraConfig.ConfigMap.ShowCameraPatchBtn.getInt();
			if(mOpenedFromPage == 0 && showCameraPatchBtnTimes < 3)
			{
				//没有使用过补丁才显示
				if(!CameraConfig.ConfigMap.UsePatchBtn.getBoolean())
				{
					mCameraTopControl.setCameraPatchBtnVisible(View.VISIBLE);
				}
				CameraConfig.saveConfig(CameraConfig.ConfigMap.ShowCameraPatchBtn, showCameraPatchBtnTimes + 1);
			}

			touchCapture = CameraConfig.ConfigMap.TouchCapture.getBoolean(); //是否触屏拍照
			// In patch mode the preview takes no touches, so taps cannot focus, capture or change
			// filters during calibration.
			if(!isPatchMode) //非补丁模式才添加触屏事件
				setPreviewTouchListener(true);
			mCamera.setSilenceOnTaken(CameraConfig.ConfigMap.NoSound.getBoolean());
			mCurrentTimerMode = CameraConfig.ConfigMap.TimerMode.getInt(); //设置定时模式
			mCameraView.setPreviewDegree(preDegree);
			
			// A stored id outside the table is reset to 0 before it is applied to the view and the
			// selector.
			mColorFilterId = CameraConfig.ConfigMap.CameraFilterId.getInt();//滤镜ID检查与重置
			checkColorFilterId();
			mCameraView.setBeautyEnable(CameraConfig.ConfigMap.ActualBeauty.getBoolean());//打开美颜,滤镜
			mCameraView.setFilterEnable(true);
			mCameraView.setFilterId(mColorFilterId); //初始化滤镜效果
			mCameraColorSelector.initColorFilter(mColorFilterId);
			mCameraColorSelector.setChangeSelector(false);
			hideColorSelector();
			
			if(mBrightnessShareData == null){
				mBrightnessShareData = new BrightnessUtils(getContext());
			}
			mBrightnessShareData.setBrightnessToMax((Activity)getContext());//设置相机为最亮
			
			keepScreenWakeUp(true);
			initCameraSound();
		}
	}
	
	/**
	 * adjustPreviewSize receives height before width. Its result becomes mCameraViewSize, which
	 * sizes the face data in onPreviewFrame.
	 */
	private void onUiInitFinish()
	{
		if(mCameraLayout != null)
		{
			mCameraViewSize = mCameraLayout.adjustPreviewSize(previewHeight, previewWidth); //二次校正View尺寸
			mCameraLayout.addMastView(); //增加遮罩层
			mCameraLayout.setPreviewMaskRatio(currentRatio);
			initFocusFrame(); //初始化对焦框
			isNeedFaceDetection(); //判断是否需要自拍
		}
	}

	/**
	 * A release request with no lock does nothing. An acquire request creates the lock lazily,
	 * because a release drops the lock to null, so the next acquire builds a new one.
	 */
	private void keepScreenWakeUp(boolean wakeup)
	{
		if(!wakeup && mWakeLock == null) return;
		
		if(mPowerManager == null || mWakeLock == null)
		{
			mPowerManager = (PowerManager) mContext.getSystemService( Context.POWER_SERVICE );
			mWakeLock = mPowerManager.newWakeLock( PowerManager.FULL_WAKE_LOCK, "keepScreenWakeUp" );
		}
		if(wakeup)
		{
			//避免重复获取导致释放一次后仍然持有
			if(!mWakeLock.isHeld())
				mWakeLock.acquire();
		}
		else
		{
			mWakeLock.release();
			mWakeLock = null;
		}
	}
	
	private void initCameraSound()
	{
	}
	
	private StickerView stickerView;
	public static final int TYPE_NORMAL = 0; //基础相机
	public static final int TYPE_OPEN_GL = 1; //OpenGL相机
	
	/**
	 * For page 3 with a working camera it adds the sticker overlay once, above the preview, and
	 * loads the sticker id. On any page it adds one blank mask view that hides the preview until
	 * onPreviewFrame has seen frames.
	 */
	private void initFocusFrame()
	{
		if(mCamera != null && mCamera.getCameraParameters() != null && mOpenedFromPage == 3)
		{
			if(stickerView == null)
			{
				stickerView = new StickerView(mContext);
				mSurfaceView.addView(stickerView);
				VideoUtil.init(mContext);
				mCameraLayout.setStickerId(VideoUtil.getStickerId());
			}
		}
		
		if(mEmptyMask == null)
		{
			mEmptyMask = new TextView(mContext);
			mEmptyMask.setBackgroundColor(0xfff2f1ed);
			mSurfaceView.addView(mEmptyMask);
		}
	}
	
	public static int[] mFocusSizes;
	
	/**
	 * The old listener is always removed first, so passing false only detaches it. The anonymous
	 * listener keeps touch_old_x and lastId between events of one gesture.
	 */
	@SuppressLint("ClickableViewAccessibility")
	private void setPreviewTouchListener(boolean enable)
	{
		if(mSurfaceView != null)
		{
			mSurfaceView.setOnTouchListener(null);
			if(enable)
			{				
				mSurfaceView.setOnTouchListener(new View.OnTouchListener()
				{
					float touch_old_x = 0;
					int lastId = 0;
					@Override
					public boolean onTouch(View v, MotionEvent event)
					{
						if(mOpenedFromPage == 3)
						{
							hideStickerSelect();
						}
						changeFilterColor = false;
						boolean isBeautyFilterMode = mCameraType == CameraPage.TYPE_OPEN_GL ? true : false;
						//滑动滤镜颜色变换
						boolean isMove = false;
						// On press the start x and the current filter index are recorded. For the
						// OpenGL view the selector is shown, and touch focus starts for both
						// camera types.
						if(event.getAction() == MotionEvent.ACTION_DOWN)
						{
							touch_old_x = event.getRawX();
							if(isBeautyFilterMode && mCameraColorSelector != null)
							{
								lastId = mCameraColorSelector.getCurrentColorId();
								mCameraColorSelector.setChangeSelector(true);
								showColorSelector();
							}
							if(mCamera != null)
							{
								mCamera.setFocusOnTouch(event);
							}
						}
						// isMove becomes true when the selector itself took the gesture as a
						// scroll. In that case the release takes the selector's index rather than
						// stepping by one.
						if(isBeautyFilterMode && mCameraColorSelector != null)
						{
							isMove = mCameraColorSelector.setScrollEvent(event);
						}
						
						if(isBeautyFilterMode && mCameraColorSelector != null && event.getAction() == MotionEvent.ACTION_MOVE)
						{
							mCameraColorSelector.setChangeSelector(true);
							showColorSelector();
						}
						if(event.getAction() == MotionEvent.ACTION_UP)
						{
							// dx is the start x minus the release x, so a finger that moves left
							// gives a positive dx. The plain camera forces dx to 0, so every
							// release there counts as a tap.
							float dx = touch_old_x - event.getRawX();
							if(isBeautyFilterMode)
							{
								mCameraColorSelector.setChangeSelector(false);
								hideColorSelector();
								if(isMove)
								{
									changeFilterColor = true;
									mColorFilterId = mCameraColorSelector.getCurrentColorId();
								}
							}else{
								dx = 0;
							}
							// Example: a press at x 500 and a release at 400 give dx 100. If that
							// passes the 30 px threshold, scaled to 720p, and the selector did not
							// scroll, the index rises by one. Stepping below 0 or past 10 is reset
							// to 0 by checkColorFilterId.
							if(Math.abs(dx) >= ShareData.getRealPixel_720P(30))
							{
								if(lastId == mCameraColorSelector.getCurrentColorId() && !isMove)
								{
									if(dx < 0)
									{
										mColorFilterId--;
										mCameraColorSelector.move_one(-1);
									}
									else if(dx > 0)
									{
										mColorFilterId++;
										mCameraColorSelector.move_one(1);
									}
								}
								checkColorFilterId();
								mCameraView.setFilterId(mColorFilterId);
								//存储变化后颜色
								CameraConfig.saveConfig(CameraConfig.ConfigMap.CameraFilterId, mColorFilterId);
								changeFilterColor = true;
							}
							else //点击屏幕
							{
								// With touch capture on, a tap fires the shutter and returns
								// early, skipping focus and the multi-touch check.
								if(touchCapture)
								{
									if(mFocusFrames != null)
									{
										mFocusFrames[0].setVisibility(View.GONE);
										mFocusFrames[1].setVisibility(View.GONE);
									}									
									onClickShutter();
									return true;
								}
								//显示并设置对焦框
								String[] area = CameraUtils.showFocusFrame(event, mFocusFrames, mFocusSizes, isFront, mCamera.isMeteringSupported());
								mCamera.setFocusAndMeteringArea(area[1], area[2]);
								//显示对焦框
								if(!isFront && mFocusFrames != null)
								{
									mFocusFrames[0].setVisibility(View.VISIBLE);
									mFocusFrames[1].setVisibility(View.VISIBLE);
								}
								
								if(area[0].indexOf("yes") != -1)
								{
									//手动对焦(无弹框)
									if(!isFront && mFocusFrames != null)
									{
										mFocusFrames[0].setVisibility(View.VISIBLE);
										mFocusFrames[1].setVisibility(View.VISIBLE);
									}
								}
								else if(area[0].indexOf("Light") != -1)
								{
									mCamera.setFocusAndMeteringArea(area[1], area[2]);
								}
							}
						}
						
						//多点触控时隐藏对焦框
						if(mCamera.canTakePicture() && mFocusFrames != null)
						{
							if(event.getPointerCount() > 1){
								mFocusFrames[0].setVisibility(View.GONE);
								mFocusFrames[1].setVisibility(View.GONE);
							}
						}
						return true;
					}
				});
			}            
		}
	}
	
	@Override
	public void onClickPageClose()
	{
		// The buttons are disabled before onBack, so a second tap during the transition is
		// ignored.
		if(isPatchMode || mCameraLayout.isButtonClickable()) //补丁模式下也可关闭
		{
			mCameraLayout.setButtonClickable(false);
			if(mPageSite != null)
				mPageSite.onBack();
		}
	}

	@Override
	public void onClickShutter()
	{
		//视频模式
		if(!isPatchMode && mOpenedFromPage == 3)
		{
			if(mRecordState == 2) //正在录像
			{
				if(myRecord != null)
					myRecord.stopRecord();
				mRecordState = 3;
			}
			else
			{
				TongJi2.AddCountByRes(getContext(), cn.garmevio.facechat.R.integer.拍照);//统计拍照的次数
				if(mRecordState == -1)
					mRecordState = 1; //等待截取下一帧
			}
		}
		else
		{
			// A second press during a countdown cancels it. Otherwise the countdown starts at once
			// with the timer mode, or with 0 in patch mode, and a count of 0 captures on the first
			// tick.
			if(doTakePicture)
			{
				stopTakePicture();
			}
			else
			{
				mCameraLayout.setButtonClickable(false);
				doTakePicture = true;
				if(isPatchMode) //补丁模式不需要延时
				{
					mTimerCounts = 0;
				}
				else
				{
					mTimerCounts = mCurrentTimerMode;
				}
				if(mTimerCounts > 0)
				{
					initTimerWidget();
				}
				mPageHandler.sendEmptyMessage(MSG_TIMER_COUNT_DOWN);
			}
		}
	}
	
	/**
	 * Pending ticks are removed before the cancel message is posted, so no tick can fire a capture
	 * after the cancel.
	 */
	private void stopTakePicture()
	{
		if(mPageHandler != null)
		{
			mPageHandler.removeMessages(MSG_TIMER_COUNT_DOWN);
			mPageHandler.sendEmptyMessage(MSG_CANCEL_TAKE_PICTURE);
		}
	}

	@Override
	public void onClickOpenPhoto()
	{
		// The picker is not offered on the video page. The flash, buttons and face detection it
		// turns off here are restored by onPageResult for site id 6.
		if(mOpenedFromPage != 3)
		{
			mCameraLayout.setButtonClickable(false); //禁用所有按钮
			if(mCamera != null)
			{
				mCamera.setFlashMode(CameraConfig.FlashMode.Off.getValue());//关闭闪光灯
			}
			stopTakePicture(); //停止定时拍照
			pauseFaceDetect = true;
			if(mPageSite != null)
			{
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("color_filter_id", getFilterId());
				mPageSite.openPhotoPicker(params);
			}
		}
	}
	
	/**
	 * Field initialisers run in textual order, so currentRatio must stay above the two fields that
	 * read it. previewHeight is the ratio times the screen width. A ratio switch later changes
	 * only currentRatio and the layout, not these two sizes.
	 */
	private float currentRatio = CameraConfig.PreviewRatio.Ratio_4_3.getRatio(); //当前的预览尺寸
	private int previewWidth = ShareData.getScreenW();
	private int previewHeight = (int) (currentRatio * ShareData.getScreenW());
	@Override
	public void onClickPreviewRatioSwitch(boolean isSameWidthHeight)
	{
		if(mCameraLayout != null)
		{
			// currentRatio chosen here later decides the photo crop and layout mode in
			// onPictureTaken, and the patch crop ratio.
			mCameraLayout.adjustPreviewSize(isSameWidthHeight);
			if(isSameWidthHeight)
			{
				currentRatio = CameraConfig.PreviewRatio.Ratio_1_1.getRatio();
			}
			else
			{
				currentRatio = CameraConfig.PreviewRatio.Ratio_4_3.getRatio();
			}
			mCameraLayout.setPreviewMaskRatio(currentRatio);
		}
	}

	@Override
	public void onClickFlashSwitch(int flashMode)
	{
		// The stored mode is re-applied by resumeResource and after the photo picker returns.
		mCurrentFlashMode = flashMode; //记录闪光灯状态
		mCamera.setFlashMode(flashMode); //设置闪光灯状态
		CameraConfig.saveConfig(CameraConfig.ConfigMap.FlashMode, flashMode);
	}

	@Override
	public void onClickSetting()
	{
		// Only raises a flag. The next non-patch preview frame copies itself into a bitmap and
		// opens the more page through createBmp.
		openMoreMenu = true;
	}

	@Override
	public void onClickCameraSwitch()
	{
		// The flag is set even when the switch is refused. The next preview frame then resets
		// frameCount and re-enables the buttons.
		isSwitchCamera = true;
		if(isPatchMode || mCameraLayout.isButtonClickable()) //补丁模式下也可切换
		{
			mCameraLayout.setButtonClickable(false);
			if(mFaceGuide != null)
			{
				mFaceGuide.clear_image();
			}
			// The mask covers the preview during the switch. onPreviewFrame hides it on the second
			// frame after the switch, and normal frame processing resumes on the third.
			if(mEmptyMask != null) mEmptyMask.setVisibility(View.VISIBLE);
			if(mOpenedFromPage == 0)
			{
				mCamera.setPreviewSize(previewWidth, previewHeight);//设置预览分辨率
			}
			else if(mOpenedFromPage == 3)
			{
				mCamera.setPreviewSize(videoWidth, videoHeight, true);
			}
			mCameraView.switchCamera();
			initAllWidgetState();
		}
	}
	
	@Override
	public void onClickCameraPatch()
	{
		//如果没有使用补丁,则需要做标识
		if(!patchOtherCamera) CameraConfig.saveConfig(CameraConfig.ConfigMap.UsePatchBtn, true);
		isPatchMode = true; //补丁模式
		mCameraView.setPatchMode(isPatchMode); //相机View进入补丁模式
		showPatchDialog(0, null);//显示补丁提示框
	}
	
	/**
	 * Looks up the stored preview patch for camera 0 or 1. Any other id gets 0.
	 */
	public int getPreviewPatchDegree()
	{
		if(mCurrentCameraId == 0)
			return CameraConfig.ConfigMap.PreviewPatch_0.getInt();
		else if(mCurrentCameraId == 1)
			return CameraConfig.ConfigMap.PreviewPatch_1.getInt();
		else
			return 0;
	}
	
	public int getPicturePatchDegree()
	{
		if(mCurrentCameraId == 0)
			return CameraConfig.ConfigMap.PicturePatch_0.getInt();
		else if(mCurrentCameraId == 1)
			return CameraConfig.ConfigMap.PicturePatch_1.getInt();
		else
			return 0;
	}
	
	/**
	 * The temporary degrees are written straight into the ConfigMap fields and then saved
	 * together. Ids other than 0 and 1 store nothing, but the save still runs.
	 */
	private void savePatchConfig()
	{
		if(mCurrentCameraId == 0)
		{
			CameraConfig.ConfigMap.PreviewPatch_0.value = tempPreviewDegree;
			CameraConfig.ConfigMap.PicturePatch_0.value = tempPictureDegree;
		}
		else if(mCurrentCameraId == 1)
		{
			CameraConfig.ConfigMap.PreviewPatch_1.value = tempPreviewDegree;
			CameraConfig.ConfigMap.PicturePatch_1.value = tempPictureDegree;
		}
		CameraConfig.saveAllConfig();
	}
	
	/**
	 * Steps through the calibration as a chain of dialogs. Type 0 is the intro. Type 1 adjusts the
	 * preview rotation and then shoots. Type 2 shows the patched photo for rotation. Type 3 ends
	 * the chain. Type 1 loads the current degrees into the temporary fields, so an unchanged step
	 * saves the existing values.
	 */
	private void showPatchDialog(final int type, Bitmap pic)
	{
		final PatchDialog patchDialog = new PatchDialog(getContext(), type);
		if(type == 0)
		{
			android.view.WindowManager.LayoutParams layoutParams = patchDialog.getWindow().getAttributes();
			layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
			layoutParams.x = 0;
			layoutParams.y = ShareData.getRealPixel_720P(200);
			patchDialog.getWindow().setAttributes(layoutParams);
		}
		else if(type == 1)
		{
			android.view.WindowManager.LayoutParams layoutParams = patchDialog.getWindow().getAttributes();
			layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
			layoutParams.x = 0;
			layoutParams.y = ShareData.getRealPixel_720P(46);
			patchDialog.getWindow().setAttributes(layoutParams);
			
			tempPreviewDegree = getPreviewPatchDegree();
			tempPictureDegree = getPicturePatchDegree();
			PFBeautyWrap.patchDegree = tempPreviewDegree;
		}
		else if(type == 2)
		{
			android.view.WindowManager.LayoutParams layoutParams = patchDialog.getWindow().getAttributes();
			layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
			layoutParams.x = 0;
			layoutParams.y = ShareData.getRealPixel_720P(190);
			patchDialog.getWindow().setAttributes(layoutParams);
			patchDialog.setPicture(pic);
		}
		
		patchDialog.setOnClickListener(new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				if(type == 0)
				{
					if(which == 0)
					{
					
					}
					else if(which == 1)
					{
						showPatchDialog(1, null);
					}
				}
				else if(type == 1) //预览画面补丁
				{
					if(which == 0)
					{
						if(mCameraView != null)
						{
							// Each press takes the view's new preview degree and allows quitting
							// the patch on dismiss.
							tempPreviewDegree = mCameraView.patchPreviewDegree();
						}
						patchDialog.setCanQuitPatch(true);
					}
					else if(which == 1) //下一步拍照旋转角度补丁
					{
						// The preview degree is saved before the shot, so the photo is produced
						// with the new preview patch. The shutter has no delay in patch mode.
						savePatchConfig();
						Toast.makeText(mContext, "开始拍照", Toast.LENGTH_SHORT).show();
						onClickShutter();
					}
				}
				else if(type == 2)
				{
					if(which == 0)
					{
					
					}
					else if(which == 1)
					{
						// The dialog's extra rotation is added to the stored picture patch modulo
						// 360. Example: a stored 90 plus 270 gives 0.
						int rotate = patchDialog.getRotate();
						rotate = (getPicturePatchDegree() + rotate) % 360;
						tempPictureDegree = rotate;
						savePatchConfig();
						showPatchDialog(3, null);
					}
				}
				else if(type == 3)
				{
				
				}
			}
		});
		patchDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
		{
			@Override
			public void onDismiss(DialogInterface dialog)
			{
				// Dismissing a dialog that allows quitting ends the patch. After type 3, when
				// patching was requested by parameter, the other camera is switched to and the
				// chain restarts at type 0, but only if the camera's next id differs from the
				// current one. In every other such case the page closes.
				if(patchDialog.canQuitPatch())
				{
					if(patchOtherCamera && type == 3)
					{
						patchOtherCamera = false; //补丁完前置/后置之后,切换回来
						if(mCurrentCameraId != mCamera.getNextCameraId())
						{
							onClickCameraSwitch();
							showPatchDialog(0, null);
						}
					}
					else
					{
						onClickPageClose();
					}
				}
			}
		});
		patchDialog.show();
	}

	@Override
	public void onClickColorFilterSelector(int id)
	{
		mColorFilterId = id; //设置滤镜ID
		checkColorFilterId();
		mCameraView.setFilterId(mColorFilterId); //设置滤镜效果
		//记录颜色
		CameraConfig.saveConfig(CameraConfig.ConfigMap.CameraFilterId, mColorFilterId);
	}

	private void checkColorFilterId()
	{
		// An out-of-range index is reset to 0 rather than clamped to the nearest end. Example: 11
		// and -1 both become 0.
		if(mColorFilterId < 0 || mColorFilterId >= mFilterTypeArr.length) mColorFilterId = 0;
	}
	
	private Animation colorSelectorAnim;
	/**
	 * Any running fade is cleared, and showColorSelector restores the selector while it is being
	 * changed. Only when not changing does a fade from opaque to clear start, after a 2 s delay
	 * and lasting 2 s. Fill-after keeps it hidden, and the same animation object is reset and
	 * reused.
	 */
	private void hideColorSelector()
	{
		if(mCameraColorSelector!=null){
			mCameraColorSelector.setAnimation(null);
			showColorSelector();
			if(!mCameraColorSelector.isChangeSelector()){
				if(colorSelectorAnim==null){
					colorSelectorAnim=new AlphaAnimation(1f, 0f);
					colorSelectorAnim.setFillAfter(true);
					colorSelectorAnim.setDuration(2000);
					colorSelectorAnim.setStartOffset(2000);
				}else{
					colorSelectorAnim.reset();
				}
				mCameraColorSelector.setAnimation(colorSelectorAnim);
				colorSelectorAnim.start();
			}
		}
	}
	
	private void showColorSelector(){
		// Only while the selector is in change mode is a running fade cancelled and the background
		// alpha put back to fully opaque.
		if(mCameraColorSelector!=null && mCameraColorSelector.isChangeSelector()){
			if(colorSelectorAnim!=null){
				colorSelectorAnim.cancel();
				mCameraColorSelector.getBackground().setAlpha(255);
			}
		}
		
	}
	/**
	 * Clamps the index first, so the lookup cannot go out of bounds. Index 0 maps to table value
	 * 0.
	 */
	private int getFilterId()
	{
		checkColorFilterId();
		return mFilterTypeArr[mColorFilterId];
	}

	@Override
	public void onClickTouchOutsize()
	{
		hideStickerSelect();
	}

	private void hideStickerSelect()
	{
		//点击外部区域,隐藏贴纸
		mCameraLayout.showStickerSelectBtn(false);
		mCameraBottomControl.showShutterBtn(true);
		mCameraBottomControl.showCloseBtn(true);
		// The photo button comes back only when the parameters did not ask to hide it.
		mCameraBottomControl.showPhotoBtn(!mHidePhotoPickerBtn);
	}

	@Override
	public void onClickVoiceGuide(int voiceMode)
	{
		CameraConfig.saveConfig(CameraConfig.ConfigMap.VoiceGuide, voiceMode);
		// Voice mode 1 turns the tip on, and any other value turns it off.
		showOpenSoundTip(voiceMode == 1 ? true : false, true);
	}

	@Override
	public void onClickSticker(boolean show)
	{
		// The same flag is passed to the shutter, close and photo buttons.
		mCameraBottomControl.showShutterBtn(show);
		mCameraBottomControl.showCloseBtn(show);
		mCameraBottomControl.showPhotoBtn(show);
	}

	@Override
	public void onSelectSticker(int position, VideoFaceRes stickerRes)
	{
		if(stickerView != null)
		{
			stickerView.setSticker(position, stickerRes);
		}
	}

	@Override
	public void onClickRecordVideo()
	{
		// Recording starts only from the idle state. The state becomes 2 before the recorder
		// starts, so preview frames go to recordVideo from then on.
		if(mRecordState == -1)
		{
			TongJi2.AddCountByRes(getContext(), cn.garmevio.facechat.R.integer.录像);
			mRecordState = 2; //开始录像
			if(myRecord != null)
				myRecord.startRecord();
		}
	}

	@Override
	public void onUserLogin()
	{
		if(mPageSite != null)
			mPageSite.userLogin();
	}

	private boolean openMoreMenu;
	private PopupWindow mCameraPopSettingMenu;
	/**
	 * Toggles the quick settings popup: a call while it exists dismisses it. The state array must
	 * list timer, touch capture, face guide and beauty in that order for setAllButtonState.
	 * Detection stays off while the popup is open, and dismissing it restores the flag from the
	 * camera mode and re-enables the buttons unless in patch mode.
	 */
	private void openSettingDialog()
	{
		if(mCameraPopSettingMenu != null)
		{
			mCameraPopSettingMenu.dismiss();
			mCameraPopSettingMenu = null;
		}
		else
		{
			Object[] btnState = new Object[]{
					CameraConfig.ConfigMap.TimerMode.getInt(),
					CameraConfig.ConfigMap.TouchCapture.getBoolean(),
					CameraConfig.ConfigMap.FaceGuideTakePicture.getBoolean(),
					CameraConfig.ConfigMap.ActualBeauty.getBoolean()};
			isNeedFaceDetect = false;
			mCameraPopSetting = new CameraPopSetting(getContext(), mCurrentCameraId == 1, false);
			mCameraPopSetting.setAllButtonState(btnState);
			mCameraPopSetting.setOnQuickSettingClickListener(mOnQuickSettingListener);
			mCameraPopSettingMenu = new PopupWindow(mCameraPopSetting, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			mCameraPopSettingMenu.setBackgroundDrawable(new BitmapDrawable());
			mCameraPopSettingMenu.showAtLocation(mCameraBottomControl, Gravity.TOP, 0, 0);
			mCameraPopSettingMenu.setFocusable(true);
			mCameraPopSettingMenu.setTouchable(true);
			mCameraPopSettingMenu.setOutsideTouchable(true);
			mCameraPopSettingMenu.update();
			
			mCameraPopSettingMenu.setOnDismissListener(new PopupWindow.OnDismissListener()
			{
				@Override
				public void onDismiss()
				{
					isNeedFaceDetection();
					mCameraLayout.setButtonClickable(isPatchMode ? false : true);
				}
			});
		}
	}

	/**
	 * Each option writes its value to CameraConfig and to the matching page field. The voice tip
	 * updates two keys, and the beauty switch is also mirrored to SettingInfoMgr, toggles the
	 * filter selector and closes the popup.
	 */
	private CameraPopSetting.OnQuickSettingClickListener mOnQuickSettingListener = new CameraPopSetting.OnQuickSettingClickListener()
	{
		@Override
		public void onQuickSettingCaptureTimer(int captureMode)
		{
			CameraConfig.saveConfig(CameraConfig.ConfigMap.TimerMode, captureMode);
			mCurrentTimerMode = captureMode;
		}

		@Override
		public void onQuickSettingTouchCaptureMode(boolean openTouchCapture)
		{
			mCameraPopSetting.setTouchCaptureState(openTouchCapture);
			touchCapture = openTouchCapture;
			CameraConfig.saveConfig(CameraConfig.ConfigMap.TouchCapture, openTouchCapture);
		}

		@Override
		public void onQuickSettingVoiceTip(boolean openVoiceTip)
		{
			mCameraPopSetting.setVoiceTipState(openVoiceTip);
			CameraConfig.saveConfig(CameraConfig.ConfigMap.FaceGuideTakePicture, openVoiceTip);
			CameraConfig.saveConfig(CameraConfig.ConfigMap.VoiceGuide, openVoiceTip ? 1 : 0);
			showOpenSoundTip(openVoiceTip, true);
		}

		@Override
		public void onQuickSettingBeauty(boolean openBeauty)
		{
			mCameraPopSetting.setBeautyState(openBeauty);
			mCameraView.setBeautyEnable(openBeauty);
			CameraConfig.saveConfig(CameraConfig.ConfigMap.ActualBeauty, openBeauty);
			SettingInfoMgr.GetSettingInfo(getContext()).SetActualBeautyState(openBeauty); //把美颜状态同步给设置界面
			mCameraLayout.setCameraColorSelectorVisible(openBeauty ? View.VISIBLE : View.GONE);
			mCameraPopSettingMenu.dismiss();
		}

		@Override
		public void onQuickSettingMore()
		{
			mCameraPopSettingMenu.dismiss();
		}
	};

	/**
	 * Face detection is switched on and the statistic counted on every call, for both on and off.
	 * sHasSetVolume is read before setSystemVolume runs, so it reflects the state prior to this
	 * call. The first-use sound plays only when the stored count was 0 before this call's
	 * increment.
	 */
	private void showOpenSoundTip(boolean isOn, boolean showToast)
	{
		boolean hasSetVolume = false;
		isNeedFaceDetect = true;
		
		TongJi2.AddCountByRes(getContext(), cn.garmevio.facechat.R.integer.拍照_语音导航);//统计语音导航的使用次数
		if(isOn)
		{
			hasSetVolume = CameraUtils.sHasSetVolume;
			CameraUtils.setSystemVolume(mContext, false);  //打开语音提示方法
			if(CameraUtils.old_volume1 == 0 && hasSetVolume)
			{
				Toast.makeText(this.getContext(), "您的手机处于静音状态，请调大音量", Toast.LENGTH_SHORT).show();
			}
			else if(showToast)
			{
				Toast.makeText(this.getContext(), "自拍语音模式开启", Toast.LENGTH_SHORT).show();
			}
			int times = CameraConfig.ConfigMap.UseVoiceGuideTimes.getInt();
			CameraConfig.saveConfig(CameraConfig.ConfigMap.UseVoiceGuideTimes, times + 1);
			
			if(times == 0 && mCameraSound != null)
			{
				//首次使用提示
				mCameraSound.soundPlayDelay = 5500;
				mCameraSound.playSound(0, 6);
			}
		}
		else
		{
			if(mCameraSound != null)
			{
				mCameraSound.stopSound();
			}
			CameraUtils.setSystemVolume(mContext, CameraConfig.ConfigMap.NoSound.getBoolean()); //复原
			Toast.makeText(this.getContext(), "自拍语音模式关闭", Toast.LENGTH_SHORT).show();
		}
	}

	//视频录制相关
	private MyRecord myRecord;
	/**
	 * Passed to setPreviewSize on page 3 and to the video preview page along with the recorded
	 * file.
	 */
	private int videoWidth = 480;//录像时传给预览界面的size
	private int videoHeight = 640;
	
	//角度变化回调
	@Override
	public void onScreenOrientationChanged(int orientation, int pictureDegree, float fromDegree, float toDegree)
	{
		// Stored for getPictureDegree and for the tracking rotation in onPreviewFrame. The layout
		// only rotates to the target angle.
		picturePatchDegree = pictureDegree;
		if(mCameraLayout != null)
			mCameraLayout.setRotate((int)toDegree);
	}

	//聚焦回调方法,不一定主线程
	@Override
	public void onAutoFocus(boolean success, Camera camera)
	{
		// success is boxed into obj and unboxed by the handler on its own thread.
		Message.obtain(mPageHandler, MSG_CAMERA_FOCUS_FINISH, success).sendToTarget();
	}
	
	//相机错误码回调  不一定主线程
	@Override
	public void onError(int error, Camera camera)
	{
		Log.i(TAG, "error:" + error);
		if(mPageHandler != null)
		{
			// The error code goes into both arg1 and arg2. The handler reads arg1, where 200 gets
			// the permission toast.
			mPageHandler.obtainMessage(MSG_CAMERA_USING_ERROR, error, error).sendToTarget();
		}
	}
	
	/**
	 * Joins the model with spaces and dashes removed, the build id, the release and the SDK string
	 * with commas, then lowercases the result. Example: model "AB-1 X" starts the string with
	 * "ab1x,".
	 */
	public String getMachineMode()
	{
		String res = "";
		String tmp = Build.MODEL.replace(" ", "").replace("-", "");
		res += tmp + ",";
		tmp = Build.ID;
		res += tmp + ",";
		tmp = Build.VERSION.RELEASE;
		res += tmp + ",";
		tmp = Build.VERSION.SDK;
		res += tmp;
		return res.toLowerCase();
	}
	
	/**
	 * Mirrors the JPEG left to right. The pixel at column x moves to column width−1−x, so in a
	 * 4-pixel row column 0 goes to column 3. The result is re-encoded as a JPEG at quality 100.
	 */
	public byte[] kfttFixJpgOrientation(byte[] data)
	{
		Bitmap b1 = BitmapFactory.decodeByteArray(data, 0, data.length);
		Bitmap b2 = Bitmap.createBitmap(b1.getWidth(), b1.getHeight(), Bitmap.Config.ARGB_8888);
		int yy = 0, xx = 0, d;
		
		for(yy = 0; yy < b1.getHeight(); yy++)
		{
			for(xx = 0; xx < b1.getWidth(); xx++)
			{
				d = b1.getPixel(xx, yy);
				b2.setPixel(b1.getWidth() - xx - 1, yy, d);
			}
		}
		b1.recycle();
		b1 = null;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		b2.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		return baos.toByteArray();
	}
	
	//拍照完成回调
	@Override
	public void onPictureTaken(final byte[] pictureData, Camera camera)
	{
		// The buttons are re-enabled and doTakePicture cleared first, so a new shot can start
		// while this one is processed. The degree is taken now, from the last known orientation.
		mCameraLayout.setButtonClickable(isPatchMode ? false : true);
		doTakePicture = false;
		byte[] data = pictureData;

		final int degree = getPictureDegree();
		
		if(getMachineMode().indexOf("kftt") != -1)
		{
			data = kfttFixJpgOrientation(data);
		}

		if(CameraConfig.ConfigMap.DebugMode.getBoolean() && mCamera != null)
		{
			String size = mCamera.getCameraParameters().getPreviewSize().width + " X " + mCamera.getCameraParameters().getPreviewSize().height;
			Toast.makeText(mContext, "预览大小：" + size, Toast.LENGTH_LONG).show();
		}
		// Patch mode rotates the photo, mirrors it for the front camera, crops it to the current
		// ratio within 1024 px, and posts the JPEG to the handler for dialog type 2.
		if(isPatchMode) //补丁模式
		{
			byte[] pic = rotateAndCropPicture(data, isFront, degree, currentRatio, 0, 1024);
			mPageHandler.obtainMessage(MSG_SAVE_PIC_END, pic).sendToTarget();
		}
		else
		{
			// Only ratios other than 4:3 are cropped here, using the stored photo size setting. A
			// failure in SetData is logged, and the ImageFile2 is still passed on.
			if(currentRatio != CameraConfig.PreviewRatio.Ratio_4_3.getRatio())
			{
				data = CameraUtils.cutBitmap(data, currentRatio, 0, false, CameraConfig.ConfigMap.PhotoSize.getInt());
			}
			final ImageFile2 imgFile = new ImageFile2(); //用于存图／存预览图
			try
			{
				imgFile.SetData(mContext, data, degree, isFront ? 1 : 0, -1f);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			// The ratio is captured now, so a ratio switch during the 1 s delay cannot change the
			// layout mode sent with this photo.
			final float ratio = currentRatio;
			mPageHandler.postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					// Maps the ratio to its LayoutMode value. Any other ratio falls back to 4:3.
					int layout_mode = LayoutMode.LAYOUT_4_3;
					if(ratio == CameraConfig.PreviewRatio.Ratio_1_1.getRatio())
					{
						layout_mode = LayoutMode.LAYOUT_1_1;
					}
					else if(ratio == CameraConfig.PreviewRatio.Ratio_4_3.getRatio())
					{
						layout_mode = LayoutMode.LAYOUT_4_3;
					}
					else if(ratio == CameraConfig.PreviewRatio.Ratio_16_9.getRatio())
					{
						layout_mode = LayoutMode.LAYOUT_16_9;
					}
					
					if(mPageSite != null)
					{
						HashMap<String, Object> params = new HashMap<String, Object>();
						params.put("color_filter_id", getFilterId());
						params.put("img_file", imgFile);
						params.put("camera_mode", mCameraMode);
						params.put("layout_mode", layout_mode);
						mPageSite.onTakePicture(params);
					}
				}
			}, 1000);
		}
	}
	
	//根据当前相机模式和相机是否有旋转补丁得到需要旋转的角度
	private int getPictureDegree()
	{
		int degree = picturePatchDegree;
		int patchDegree = getPicturePatchDegree();
		if(isFront) //如果是前置
		{
			degree = (360 - degree) % 360;
			if(patchDegree != 0)
			{
				degree = (degree - patchDegree + 360) % 360;
			}
		}
		else
		{
			if(patchDegree != 0)
			{
				degree = (degree + patchDegree) % 360;
			}
		}
		return degree;
	}

	/**
	 * The first decode reads only the bounds. The sample size is the longer side divided by
	 * maxSize, rounded down, and at least 1. Example: 3264×2448 with maxSize 1024 gives 3, so
	 * about 1088×816 is decoded. A failed decode returns null.
	 */
	private byte[] rotateAndCropPicture(byte[] data, boolean hMirror, int degree, float ratio, int top, int maxSize)
	{
		BitmapFactory.Options opt = null;
		
		float maxMem = 0.25F;
		int bigOne;
		int sampleSize;
		int cw;
		int ch;
		int memUse;
		
		opt = new BitmapFactory.Options();
		opt.inJustDecodeBounds = true;
		opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
		BitmapFactory.decodeByteArray(data, 0, data.length, opt);
		opt.inJustDecodeBounds = false;
		
		if(opt.outWidth > opt.outHeight)
		{
			bigOne = opt.outWidth;
		}
		else
		{
			bigOne = opt.outHeight;
		}
		
		float srcRatio = (float)opt.outHeight / (float)opt.outWidth;
		
		if(srcRatio < 1.0f)
		{
			srcRatio = 1.0f / srcRatio;
		}
		
		if(ratio > srcRatio)
		{
			if(opt.outWidth > opt.outHeight)
			{
				bigOne = opt.outWidth;
			}
			else
			{
				bigOne = opt.outHeight;
			}
			sampleSize = bigOne / maxSize;
			if(sampleSize <= 0)
			{
				sampleSize = 1;
			}
			cw = opt.outWidth / sampleSize;
			ch = opt.outHeight / sampleSize;
			memUse = cw * ch * 4;
			if(memUse > Runtime.getRuntime().maxMemory() * maxMem)
			{
				if(opt.outWidth > opt.outHeight)
				{
					bigOne = opt.outWidth;
				}
				else
				{
					bigOne = opt.outHeight;
				}
			}
		}
		
		if(bigOne > maxSize)
		{
			opt.inSampleSize = bigOne / maxSize;
		}
		
		if(opt.inSampleSize < 1)
		{
			opt.inSampleSize = 1;
		}
		
		Bitmap bitmap1 = null;
		byte[] bs = null;
		
		bitmap1 = ImageUtils.DecodeJpg(data, opt.inSampleSize);
		if(bitmap1 != null && bitmap1.isRecycled() == false)
		{
			Matrix matrix = new Matrix();
			// The mirror is applied after the rotation. createBitmap with a matrix sizes the
			// result to the transformed image, so no translation is needed.
			matrix.postRotate(degree); //setRotate 从(0,0)点旋转角度  postRotate 从(x,y)旋转角度
			if(hMirror)
				matrix.postScale(-1.0f, 1.0f);
			bitmap1 = Bitmap.createBitmap(bitmap1, 0, 0, bitmap1.getWidth(), bitmap1.getHeight(), matrix, true);

			Bitmap bitmap2 = null;
			if(bitmap1 != null && bitmap1.isRecycled() == false)
			{
				float srcRatio1 = 1.0f;
				int x = 0;
				int y = 0;
				int width = bitmap1.getWidth();
				int height = bitmap1.getHeight();
				float topScale = top * 1f / previewHeight;

				// A portrait image keeps its width and gets height width×ratio. A landscape image
				// keeps its height and gets width height×ratio. A square image is never cropped
				// when the ratio is 1. The caller in onPictureTaken passes top 0, so the offset is
				// 0.
				if(height > width)
				{
					srcRatio1 = (float)height / (float)width; //for "320/480"
					y = (int)(height * topScale);
					height = (int)(width * ratio);
				}
				else if(height < width)
				{
					srcRatio1 = (float)width / (float)height; //for "640/480"
					x = (int)(width * topScale);
					width = (int)(height * ratio);
				}

				if(srcRatio1 == ratio)
				{
					bs = ImageUtils.JpgEncode(bitmap1, 100);
				}
				else
				{
					// Offsets beyond the image fall back to 0, and the crop is clipped so that it
					// stays inside the rotated bitmap.
					if(x > bitmap1.getWidth())
						x = 0;
					if(y > bitmap1.getHeight())
						y = 0;

					if(x+width > bitmap1.getWidth()){
						width = bitmap1.getWidth()-x;
					}
					if(y+height > bitmap1.getHeight()){
						height = bitmap1.getHeight()-y;
					}
					bitmap2 = Bitmap.createBitmap(bitmap1, x, y, width, height);
					if(bitmap1 != null && !bitmap1.isRecycled())
					{
						bitmap1.recycle();
					}
					bitmap1 = bitmap2;
					if(bitmap1 != null && bitmap1.isRecycled() == false)
					{
						bs = ImageUtils.JpgEncode(bitmap1, 100);
					}
				}
			}
		}
		return bs;
	}

	/**
	 * Sets isNeedFaceDetect from the camera mode: true only in Mode_ZiPai.
	 */
	public void isNeedFaceDetection()
	{
		if(mCameraMode == CameraConfig.CameraMode.Mode_ZiPai.getValue())
			isNeedFaceDetect = true;
		else
			isNeedFaceDetect = false;
	}

	/**
	 * Converts by compressing the NV21 frame to a JPEG at quality 100 and decoding it back into a
	 * bitmap.
	 */
	public static Bitmap NV21ToRGBABitmap(byte[] nv21, int width, int height)
	{
		YuvImage yuvImage = new YuvImage(nv21, ImageFormat.NV21, width, height, null);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		yuvImage.compressToJpeg(new Rect(0, 0, width, height), 100, baos);
		byte[] cur = baos.toByteArray();
		return BitmapFactory.decodeByteArray(cur, 0, cur.length);
	}

	private void initMyRecord()
	{
		if(myRecord == null)
			myRecord = new MyRecord();
		// When voice recording is not available, the user is warned and the default AAC file is
		// copied for the recorder.
		if(!myRecord.isRecordVoiceEnable())
		{
			Toast.makeText(mContext, "请检查录音权限是否开启", Toast.LENGTH_SHORT).show();
			myRecord.copyDefaultAAC(mContext);
		}
		myRecord.setOnRecordListener(new MyRecord.OnRecordListener()
		{
			@Override
			public void onStart()
			{
			
			}

			@Override
			public void onProgressChange(int progress)
			{
				if(mCameraLayout != null)
				{
					mCameraLayout.setVideoProgress(progress);
				}
			}

			@Override
			public void onWait()
			{
			
			}

			@Override
			public void onStop(String mp4Path, Object obj)
			{
				// A stop with neither a path nor an object returns to idle and clears the
				// progress, so the record button works again. Any other stop clears the stickers
				// and opens the video preview with the recording.
				if(mp4Path == null && obj == null)
				{
					mRecordState = -1;
					if(mCameraLayout != null)
					{
						mCameraLayout.setVideoProgress(0);
					}
					return;
				}
				if(stickerView != null)
				{
					stickerView.clear();
				}
				if(mPageSite != null)
				{
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("type", 2);//录像
					params.put("mp4_path", mp4Path);
					params.put("record_obj", obj);
					params.put("width", videoWidth);
					params.put("height", videoHeight);
					params.put("color_filter_id", getFilterId());
					mPageSite.openVideoPreviewPage(params);
				}
			}
		});
	}
	
	//Camera预览帧回调				   不一定主线程
	@Override
	public void onPreviewFrame(byte[] previewData, Camera camera)
	{
		if(!isFirstInit)
		{
			isFirstInit = true;
			mPageHandler.sendEmptyMessage(MSG_PREVIEW_SUCCESS);//第一次预览成功
		}
		if(isSwitchCamera) //相机发现切换了,重置状态量
		{
			frameCount = 0;
			mCameraLayout.setButtonClickable(isPatchMode ? false : true);  //设置按钮可点击
			isSwitchCamera = false;
		}
		mCameraView.onPreviewSuccess();
		
		if(mEmptyMask != null && mEmptyMask.getVisibility() != View.GONE)
		{
			// Example: with the mask visible, frame 1 raises frameCount to 1 and returns, and
			// frame 2 hides the mask and returns. Frames from the third on reach the code below.
			if(frameCount >= 1) mEmptyMask.setVisibility(View.GONE);
			frameCount++;
			return;
		}
		mCameraLayout.openCameraAnim();
		
		if(!isPatchMode) //非补丁模式才进行人脸识别
		{
			// openMoreMenu takes this path even when detection is off or paused, so the settings
			// frame grab is not blocked.
			if((isNeedFaceDetect && !pauseFaceDetect) || openMoreMenu) //需要人脸识别且未暂停, 或等一帧打开更多页面
			{
				//获取预览尺寸
				int key = (int)(previewData.length / 1.5f);
				Camera.Size previewSize = mCamera.getPreviewDataLenghts().get(key);
				if(previewSize == null)
				{
					previewSize = mCamera.getCameraParameters().getPreviewSize();
				}
				int previewSizeWidth = previewSize.width;
				int previewSizeHeight = previewSize.height;
				if(previewSize.width < previewSize.height)
				{
					previewSizeWidth = previewSize.height;
					previewSizeHeight = previewSize.width;
				}
				
				//因为要识别的是人脸实际位置,所以要根据画面旋转角度补齐以拿到正确的人脸数据
				int rotateDegree = (picturePatchDegree - 90 + 360) % 360;
				int degree;
				if(isFront)
					degree = (360 - (rotateDegree + 90) % 360) % 360 / 90;
				else
					degree = (rotateDegree + 90) % 360 / 90;
				
				int cameraViewRealHeight = 0;
				int cameraViewRealWidth = 0;
				if(mCameraViewSize != null && mCameraViewSize.length > 1)
				{
					cameraViewRealHeight = mCameraViewSize[0];
					cameraViewRealWidth = mCameraViewSize[1];
				}
				
				// Example: a 720 px screen with a 640×480 preview gives a view 720 high and
				// 720×640/480 = 960 wide.
				if((cameraViewRealHeight == 0) || (cameraViewRealWidth == 0))
				{
					// 设置成全屏预览，比例需一致
					cameraViewRealHeight = ShareData.getScreenW();
					cameraViewRealWidth = (int)(cameraViewRealHeight * (float)previewSizeWidth / previewSizeHeight);
				}
				if(openMoreMenu)
				{
					openMoreMenu = false;
					//截取当前帧打开更多页面
					byte[] frameCopy = new byte[previewData.length];
					System.arraycopy(previewData, 0, frameCopy, 0, previewData.length);
					createBmp(frameCopy, previewSizeWidth, previewSizeHeight, rotateDegree, isFront);
				}
				else if(mOpenedFromPage == 3) //录像模式
				{
					// Record states: -1 is the only state from which a capture (1) or a recording
					// (2) starts. 3 records one more frame and then drops to 0. Tracking runs in
					// every state except 0, and the field starts at -1.
					if(mRecordState != 0)
					{
						// The tracker reads the frame on its worker thread after this callback
						// returns, so it gets its own copy.
						byte[] frameCopy = new byte[previewData.length];
						System.arraycopy(previewData, 0, frameCopy, 0, previewData.length);
						//开启人脸跟踪
						doDetectFace(frameCopy, previewSizeWidth, previewSizeHeight, cameraViewRealWidth, cameraViewRealHeight, degree);
					}
					if(mRecordState == 1)
					{
						mRecordState = 0;
						// Like createBmp, the front camera adds 180 to upright angles. Example:
						// rotateDegree 0 becomes 180, and 90 stays 90. The frame is converted
						// within this call, so no copy is made.
						int degree2 = rotateDegree;
						if(isFront)
						{
							if(degree2 % 180 == 0)
							{
								degree2 = (rotateDegree + 180) % 360;
							}
						}
						captureFrame(previewData, previewSizeWidth, previewSizeHeight, degree2, isFront ? 1 : 0, new PocoFace(mPocoFace));
					}
					else if(mRecordState == 2 || mRecordState == 3)
					{
						// State 3 drops to 0 before this frame is recorded, so exactly one more
						// frame goes to the recorder after the stop.
						if(mRecordState == 3)
						{
							mRecordState = 0;
						}
						if(myRecord != null)
						{
							myRecord.recordVideo(mPocoFace, previewData, previewSizeWidth, previewSizeHeight, rotateDegree, isFront);
						}
					}
					isDestroy = true;
				}
			}
			else
			{
				// With detection off, the face guide is cleared and dropped.
				if(mFaceGuide != null)
				{
					mFaceGuide.clear_image();
					mFaceGuide = null;
				}
			}
		}
	}
	
	/**
	 * The pixel array is laid out as a portrait bitmap, height wide and width tall. The front
	 * camera's upright angles get 180 added. The bitmap is rotated, mirrored and scaled to 480×640
	 * unless it is already unrotated, unmirrored and exactly that size. The result is handed to
	 * the more page as "bmpBg".
	 */
	private void createBmp(byte[] data, int width, int height, int rotation, boolean isFront)
	{
		int[] tempPixels = new int[width * height];
		JniUtils.yuv2rgb(width, height, tempPixels.length, data, tempPixels);
		Bitmap bitmap = null;

		if(isFront)
		{
			if(rotation % 180 == 0)
			{
				rotation = (rotation + 180) % 360;
			}
		}
		int flip = isFront ? 1 : 0;
		bitmap = Bitmap.createBitmap(tempPixels, height, width, Bitmap.Config.ARGB_8888);
		
		if(rotation != 0 || flip != 0 || 480 != height || 640 != width) //旋转并缩放到480x640
		{
			Bitmap tmp = MakeBmpV2.CreateFixBitmapV2(bitmap, rotation, flip, 34, 480, 640, Bitmap.Config.ARGB_8888);
			bitmap.recycle();
			bitmap = tmp;
		}
		if(mPageSite != null)
		{
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("bmpBg", bitmap);
			mPageSite.openMorePage(params);
		}
	}
	
	
	/**
	 * mPocoFace is written by the detect worker and read by onPreviewFrame for captures and
	 * recording. previewDatas is the volatile handoff slot between the two threads.
	 */
	private PocoFace mPocoFace;
	private PocoTracker mPocoTracker;
	private volatile byte[] previewDatas;
	private int oriWidth;
	private int oriHeight;
	/**
	 * Only the newest frame is kept in previewDatas. A frame that arrives while the tracker is
	 * busy replaces the older one, and the worker clears the field when it takes a frame.
	 * The view width and height are stored swapped. The tracker is rebuilt whenever the rotation
	 * index changes, because the rotation is fixed when the tracker is constructed.
	 */
	private void doDetectFace(byte[] previewData, int previewSizeWidth, int previewSizeHeight, int viewWidth, int viewHeight, int degree)
	{
		previewDatas = previewData;
		oriWidth = previewSizeWidth;
		oriHeight = previewSizeHeight;
		vWidth = viewHeight;
		vHeight = viewWidth;
		if(mPocoTracker == null || degree != oldDegree)
		{
			oldDegree = degree;
			mPocoTracker = new PocoTracker(getContext(), degree, 640, isFront);
		}
		// Only one worker is started. resumeResource clears detectThread, so the first frame after
		// a resume starts a new one.
		if(detectThread == null)
		{
			detectThread = new Thread(detectRunnable, "detectFace");
			detectThread.start();
		}
	}
	
	private Thread detectThread;
	private int oldDegree;
	private int vWidth;
	private int vHeight;
	/**
	 * Loops until exitDetect is set. Only the first tracked face is kept, and null means none was
	 * found. The handler gets a separate copy along with the view size.
	 */
	private Runnable detectRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			PocoFace[] pocoFaces = null;
			while(!exitDetect)
			{
				byte[] frame = previewDatas;
				if(mPocoTracker != null && frame != null)
				{
					// Taken before tracking, so a frame that arrives meanwhile waits for the next pass.
					previewDatas = null;
					pocoFaces = mPocoTracker.track(frame, oriWidth, oriHeight, isFront);
					if(pocoFaces != null && pocoFaces.length != 0)
					{
						mPocoFace = new PocoFace(pocoFaces[0]);
					}
					else
					{
						mPocoFace = null;
					}
					if(mPageHandler != null)
					{
						mPageHandler.obtainMessage(MSG_REFRESH_FACE_DATA, vWidth, vHeight, mPocoFace == null ? null : new PocoFace(mPocoFace)).sendToTarget();
					}
				}
			}
		}
	};
	/**
	 * Converts the frame to portrait and applies any rotation or mirror without resizing. It then
	 * adds default beauty, the current colour filter and the stickers placed by this face, and
	 * opens the preview with type 0.
	 */
	private void captureFrame(byte[] data, int width, int height, int rotation, int flip, final PocoFace pocoFace)
	{
		int[] pixels = new int[width * height];
		JniUtils.yuv2rgb(width, height, pixels.length, data, pixels);
		// Same portrait layout as createBmp. The output keeps the preview pixel count and is only
		// rotated or mirrored. It is mutable, as the filters below work in place even when it is
		// neither rotated nor mirrored (the back camera, upright).
		Bitmap bitmap = Bitmap.createBitmap(height, width, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, height, 0, 0, height, width);
		if(rotation != 0 || flip != 0) //旋转
		{
			Bitmap tmp = MakeBmpV2.CreateFixBitmapV2(bitmap, rotation, flip, 34, height, width, Bitmap.Config.ARGB_8888);
			bitmap.recycle();
			bitmap = tmp;
		}
	
		//加滤镜
		filter.crazyBeautyDefault(bitmap, 0);
		ImageProcessor.ConversionImgFilter(getContext(), bitmap, getFilterId());
		
		//加贴纸
		FacePoints facePoints = null;
		if(pocoFace != null)
		{
			facePoints = new FacePoints(pocoFace, height, width);
		}
		// The face points are set only for this draw and cleared after it, so later sticker draws
		// do not reuse this face.
		VideoUtil.setFacePointData(facePoints);
		if(bitmap != null && !bitmap.isRecycled())
		{
			// The bitmap is mutable (see above), so the stickers are drawn on it directly.
			VideoUtil.drawStickers(new Canvas(bitmap), false, true, true);
		}
		VideoUtil.setFacePointData(null);
		
		if(mPageSite != null && bitmap != null && !bitmap.isRecycled())
		{
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("type", 0);
			params.put("bmp", bitmap);
			mPageSite.openVideoPreviewPage(params);
		}
	}
	
	/**
	 * result holds up to five faces of four ints each (left, top, width, height) in preview
	 * pixels, so it needs at least 20 entries. Each face is scaled to the view, then mapped by
	 * rotation with fixed correction factors. Angles other than 0, 90, 180 and 270 leave a zero
	 * box, which is rejected.
	 */
	private Rect[] toRealFacesData(int[] result, int oriWidth, int oriHeight, int width, int height, int rotation, boolean isFront)
	{
		Rect[] faces = null;
		float w_r = width * 1.0f / oriWidth;
		float h_r = height * 1.0f / oriHeight;
		Rect[] temp = new Rect[5];
		int count = 0;
		for(int i = 0; i < temp.length; i++)
		{
			int l = 0, t = 0, r = 0, b = 0;
			int temp_l = (int)(result[i * 4 + 0] * w_r);
			int temp_t = (int)(result[i * 4 + 1] * h_r);
			int temp_width = (int)(result[i * 4 + 2] * w_r); //width = r-l
			int temp_height = (int)(result[i * 4 + 3] * h_r);
			switch(rotation)
			{
				case 0:
					if(isFront)
					{
						l = temp_l;
					}
					else
					{
						// Example: with a width ratio of 2, a face at left 100 and width 50 scales
						// to 200 and 100, so on the back camera l = height−200−100.
						l = height - temp_l - temp_width;
					}
					t = temp_t;
					r = l + temp_width;
					b = t + temp_height;
					break;
				case 90:
					l = temp_t;
					if(isFront)
						t = width - (int)(temp_l * 1.17f) - temp_width;
					else
						t = (int)(temp_l * 0.93f);

					r = l + temp_height;
					b = t + temp_width;
					break;
				case 180:
					if(isFront)
					{
						l = height - temp_l - temp_width;
					}
					else
					{
						l = temp_l;
					}
					t = width - (int)(temp_t * 1.17f) - temp_height;
					r = l + temp_width;
					b = t + temp_height;
					break;
				case 270:
					l = height - temp_t - temp_height;
					if(isFront)
					{
						t = (int)(temp_l * 0.97f);
					}
					else
					{
						t = width - (int)(temp_l * 1.15f) - temp_width;
					}
					r = l + temp_height;
					b = t + temp_width;
					break;
			}
			// A box is kept only with positive left and top, positive height and a width of at
			// least a third of the screen. null is returned when no box is kept.
			if(l > 0 && t > 0 && b - t > 0 && (r - l >= ShareData.getScreenW() / 3))
			{
				temp[count] = new Rect(l, t, r, b);
				count++;
			}
		}
		if(count > 0)
		{
			faces = new Rect[count];
			for(int i = 0; i < count; i++)
			{
				faces[i] = temp[i];
			}
		}
		return faces;
	}
	
	/**
	 * Applies the stored silence setting to the system volume, then sets the FaceGuide top offset
	 * from the real preview aspect. Example: a 720×1280 screen, a 640×480 preview and a 220 px bar
	 * give 1280−960−220 = 100. Aspects more than 0.1 away from 1.333 give 0.
	 */
	private void fixFaceDetectPos()
	{
		CameraUtils.setSystemVolume(mContext, CameraConfig.ConfigMap.NoSound.getBoolean());//是否无声,如果无声则静音
		float ratio = CameraConfig.PreviewRatio.Ratio_4_3.getRatio();
		if(mCamera != null)
		{
			ratio = (float)mCamera.getCameraParameters().getPreviewSize().width / mCamera.getCameraParameters().getPreviewSize().height;
		}
		int barHeight = ShareData.getRealPixel_720P(220);
		if(Math.abs(ratio - 1.333) < 0.1)
		{
			FaceGuide.topoffset = (int)((ShareData.getScreenH() - ShareData.getScreenW() * ratio) - barHeight); //上下补黑边
		}
		else
		{
			FaceGuide.topoffset = 0;
		}
	}
	
	//快门回调				 不一定主线程
	@Override
	public void onShutter()
	{
	
	}
	
	/**
	 * Does nothing while a shot is in progress. Otherwise it plays sound 1 and takes the picture
	 * 3.2 s later on the handler thread.
	 */
	private void takePictureAfterFaceDetectSuccess()
	{
		if(!doTakePicture)
		{
			TongJi2.AddCountByRes(getContext(), cn.garmevio.facechat.R.integer.拍照_语音导航_自动拍);//统计语音导航自动拍的次数
			mCameraSound.soundPlayDelay = 10000;
			mCameraSound.playSound(0, 1); //按顺序播放提示声音
			
			mPageHandler.postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					mCamera.takePicture(); // 发现人脸,开始拍照
				}
			}, 3200);
		}
	}
	
	//预览帧计数
	private int frameCount = 0;
	
	/**
	 * Created once. The top margin centres the widget in a 4:3 area below the top, assuming a
	 * height of 166 px at 720p. Example: a 720 px screen gives (960−166)/2 = 397.
	 */
	private void initTimerWidget()
	{
		if(mTimerWidget == null)
		{
			RelativeLayout.LayoutParams rParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			rParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			rParams.topMargin = (int)(((ShareData.getScreenW() * 4f / 3f) - ShareData.getRealPixel_720P(166)) / 2f);
			mTimerWidget = new CameraTextToast(getContext());
			mTimerWidget.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 44);
			mTimerWidget.setVisibility(View.VISIBLE);
			mCameraLayout.addView(mTimerWidget, rParams);
		}
	}
	
	/**
	 * Cancel messages are not removed here. recycleResource calls stopTakePicture before this
	 * method, and that cancel must still run.
	 */
	private void removeAllMsg()
	{
		if(mPageHandler != null)
		{
			mPageHandler.removeMessages(MSG_CAMERA_OPEN_ERROR);
			mPageHandler.removeMessages(MSG_CAMERA_USING_ERROR);
			mPageHandler.removeMessages(MSG_PREVIEW_FAIL);
			mPageHandler.removeMessages(MSG_PREVIEW_SUCCESS);
			mPageHandler.removeMessages(MSG_RESUME_PREVIEW_SUCCESS);
			mPageHandler.removeMessages(MSG_CAMERA_FOCUS_FINISH);
			mPageHandler.removeMessages(MSG_CAMERA_FOCUS_RESET);
			mPageHandler.removeMessages(MSG_CAN_CLICK_BTN);
			mPageHandler.removeMessages(MSG_SAVE_PIC_END);
			mPageHandler.removeMessages(MSG_REFRESH_FACE_DATA);
			mPageHandler.removeMessages(MSG_TIMER_COUNT_DOWN);
		}
		
	}

	/**
	 * Undoes recycleResource. Clearing exitDetect and detectThread lets the next tracked frame
	 * start a new worker. The callbacks, flash, touch listener and buttons are restored.
	 */
	public void resumeResource()
	{
		exitDetect = false;
		detectThread = null;
		
		if(mBrightnessShareData != null)
		{
			mBrightnessShareData.setBrightnessToMax((Activity)getContext());
		}
		keepScreenWakeUp(true);
		if(mCamera != null)
		{
			mCamera.setFlashMode(mCurrentFlashMode);
			mCamera.setCameraAllCallback(this);
		}
		initCameraSound();
		CameraUtils.setSystemVolume(mContext, CameraConfig.ConfigMap.NoSound.getBoolean()); //是否无声
		if(!isPatchMode) //非补丁模式才添加触屏事件
			setPreviewTouchListener(true);
		if(mCameraLayout != null)
			mCameraLayout.setButtonClickable(isPatchMode ? false : true);
		isDestroy = false;
	}
	
	private boolean isDestroy;
	
	public void recycleResource()
	{
		exitDetect = true;
		// Waits for the detect thread to end, so that a quick resume, which clears exitDetect,
		// cannot leave it looping beside the next one.
		if(detectThread != null)
		{
			try
			{
				detectThread.join();
			}
			catch(InterruptedException e)
			{
				e.printStackTrace();
			}
		}
		detectThread = null;

		// Cancels any countdown before the camera callbacks are detached, so no delayed tick can
		// trigger a capture on a paused page.
		stopTakePicture();
		if(mBrightnessShareData != null)
		{
			mBrightnessShareData.resetToDefault((Activity)getContext()); //重置界面亮度
		}
		keepScreenWakeUp(false);
		if(mCamera != null)
		{
			mCamera.setFlashMode(CameraConfig.FlashMode.Off.getValue());//关闭闪光灯
			// With the callback detached, no more preview frames or picture results reach this
			// page until resumeResource attaches it again.
			mCamera.setCameraAllCallback(null);
		}
		if(mCameraSound != null)
		{
			mCameraSound.clearSound();
		}
		CameraUtils.setSystemVolume(mContext, false); //语音提示方法
		
		removeAllMsg();
		CameraConfig.saveAllConfig();
		setPreviewTouchListener(false);
		if(mFaceGuide != null) //清除人脸识别数据
		{
			mFaceGuide.clear_image();
		}
		isDestroy = true;
	}
	
	/**
	 * Back must be pressed twice within QUIT_DELAY to leave. Example: a press at 0 s shows the
	 * toast, a press at 2 s exits, and a press at 5 s shows it again. Each press resets the timer,
	 * and an open popup is closed instead.
	 */
	protected Toast mQuitToast;
	protected final int QUIT_DELAY = 3 * 1000;
	protected long mQuitTime = 0;
	@Override
	public void onBack()
	{
		boolean closeView = mCameraLayout.closePopView();
		if(!closeView)
		{
			long time = System.currentTimeMillis();
			if(time - mQuitTime > QUIT_DELAY)
			{
				if(mQuitToast == null)
				{
					mQuitToast = Toast.makeText(getContext(), "再按一次返回键将退出" + getContext().getResources().getString(R.string.app_name), Toast.LENGTH_SHORT);
				}
				mQuitToast.show();
			}
			else
			{
				if(mQuitToast != null)
				{
					mQuitToast.cancel();
					mQuitToast = null;
				}
				if(mPageSite != null)
					mPageSite.onBack();
			}
			mQuitTime = time;
		}
	}
	
	@Override
	public void onStop()
	{
	
	}
	
	@Override
	public void onPause()
	{
		// The view is paused before the resources are released.
		if(mCameraView != null)
			mCameraView.onPause();
		recycleResource();
	}
	
	@Override
	public void onDestroy()
	{
	
	}
	
	@Override
	public void onStart()
	{
	
	}
	
	@Override
	public void onResume()
	{
		if(mCameraView != null)
			mCameraView.onResume();
		resumeResource();
	}
	
	@Override
	public void onClose()
	{
		// Closes an open popup first. Otherwise it marks the page as returning, so a rebuilt page
		// restores the last camera, and sets isPageClose so that late focus and save messages are
		// ignored.
		boolean closeView = mCameraLayout.closePopView();
		if(!closeView)
		{
			if(mPageSite != null && mPageSite.m_myParams != null)
			{
				mPageSite.m_myParams.put("isPageBack", true);
			}
			isPageClose = true;
			if(mCameraView != null)
				mCameraView.onPause();
			recycleResource();
		}
	}
	
	//子页面结果
	@Override
	public void onPageResult(int siteID, HashMap<String, Object> params)
	{
		super.onPageResult(siteID, params);
		// Site 6 restores the buttons, the flash and face detection that onClickOpenPhoto turned
		// off. Site 14 refreshes the credit shown in the layout.
		if(siteID == 6)
		{
			mCameraLayout.setButtonClickable(true);
			mCamera.setFlashMode(mCurrentFlashMode);//恢复闪光灯
			pauseFaceDetect = false;
		}
		else if(siteID == 14)
		{
			if(mCameraLayout != null)
			{
				mCameraLayout.updateCredit();
			}
		}
	}

	@Override
	public boolean onActivityResult_2(int requestCode, int resultCode, Intent data)
	{
		// Face detection is paused, and false leaves the result unhandled for other handlers.
		pauseFaceDetect = true;
		return false;
	}
	
	@Override
	public boolean onActivityKeyDown(int keyCode, KeyEvent event)
	{
		// The volume, camera and unknown keys act as the shutter when the buttons are enabled, and
		// are consumed either way, so they never change the volume here. The zoom keys step the
		// camera zoom by one.
		switch(keyCode)
		{
			case KeyEvent.KEYCODE_UNKNOWN:
			case KeyEvent.KEYCODE_VOLUME_UP:
			case KeyEvent.KEYCODE_VOLUME_DOWN:
			case KeyEvent.KEYCODE_CAMERA:
				if(mCameraLayout.isButtonClickable())
					onClickShutter();
				return true;
			case KeyEvent.KEYCODE_FOCUS:
				return true;
			case KeyEvent.KEYCODE_ZOOM_IN: //放大变焦 168
				mCamera.setCameraZoomInOrOut(1);
				return true;
			case KeyEvent.KEYCODE_ZOOM_OUT: //缩小变焦 169
				mCamera.setCameraZoomInOrOut(-1);
				return true;
		}
		return super.onActivityKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onActivityKeyUp(int keyCode, KeyEvent event)
	{
		// The camera and focus keys are consumed on release to match their handling on press.
		switch(keyCode)
		{
			case KeyEvent.KEYCODE_CAMERA:
			case KeyEvent.KEYCODE_FOCUS:
				return true;
		}
		return super.onActivityKeyUp(keyCode, event);
	}

	//常量定义：消息常量
	private final int MSG_CAMERA_OPEN_ERROR = 1;
	/**
	 * The what codes of PageHandler messages. Each must be distinct, since removeMessages and the
	 * switch in handleMessage match them by value.
	 */
	private final int MSG_CAMERA_USING_ERROR = 2;
	private final int MSG_PREVIEW_FAIL = 3;
	private final int MSG_PREVIEW_SUCCESS = 4;
	private final int MSG_RESUME_PREVIEW_SUCCESS = 5;
	private final int MSG_CAMERA_FOCUS_FINISH = 6;
	private final int MSG_CAMERA_FOCUS_RESET = 7;
	private final int MSG_CAN_CLICK_BTN = 8;
	private final int MSG_SAVE_PIC_END = 9;
	private final int MSG_REFRESH_FACE_DATA = 10;
	private final int MSG_TIMER_COUNT_DOWN = 11;
	private final int MSG_CANCEL_TAKE_PICTURE = 12;
	private final int MSG_CAPTURE_VIDEO_FRAME = 13;
}

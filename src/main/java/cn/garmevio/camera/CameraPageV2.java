/*
 * Runs a camera page. It chooses a plain or OpenGL preview view, opens the camera through the
 * CameraWrapper that view supplies, and restores flash, timer, filter, beauty and
 * orientation-patch settings from CameraConfig. Control widgets report through
 * CameraControlListener and the camera through CameraAllCallback. UI work, including the shutter
 * countdown that ends in takePicture, is funnelled through one PageHandler. Photos are rotated,
 * mirrored and cropped, then handed to CameraPageSite. In page mode 3, preview frames also feed a
 * background face tracker, and the GL renderer records video or captures frames. SetData must run
 * once after construction, and onPause and onResume pair recycleResource with resumeResource.
 */
package cn.garmevio.camera;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Paint;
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
import android.view.WindowManager;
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
import cn.garmevio.dynamicSticker.StickersManager;
import cn.garmevio.dynamicSticker.VideoUtil;
import cn.garmevio.facechat.UnSupportDeviceInfo;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;
import cn.garmevio.gldraw.CameraGLSurfaceView;
import cn.garmevio.gldraw.CameraRecordRenderer;
import cn.garmevio.image.PocoFace;
import cn.garmevio.image.PocoTracker;
import cn.garmevio.image.filter;
import cn.garmevio.imagecore.ImageUtils;
import cn.garmevio.resource.VideoFaceRes;
import cn.garmevio.setting.SettingInfoMgr;
import cn.garmevio.statistics.TongJi2;
import cn.garmevio.tianutils.MakeBmpV2;
import cn.garmevio.tianutils.ShareData;
import cn.garmevio.utils.JniUtils;
import cn.garmevio.video.OnRecordListener;
import cn.garmevio.video.RecordManager;
import cn.garmevio.video.encoder.MediaMuxerWrapper;
import cn.garmevio.voice.RecordVoiceUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.IntBuffer;
import java.util.HashMap;

/**
 * Implements the camera, control and renderer callback interfaces itself, so the wrapper, every
 * layout control and the GL renderer all report to this one instance and act on its shared fields.
 */
public class CameraPageV2 extends IPage implements CameraAllCallback, CameraControlListener, CameraRecordRenderer.OnCaptureFrameListener {
    private static final String TAG = "bbb";

    /**
     * Values for mCameraType. SetData picks TYPE_OPEN_GL only when the device check, the
     * actual-beauty setting, API 14 or later and a non-x86 ABI all hold, and downgrades a caller's
     * GL request to TYPE_NORMAL otherwise.
     */
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_OPEN_GL = 1;

    private Context mContext;

    /**
     * The layout's preview container. It holds the camera view and, on top of it, mEmptyMask, and
     * it receives the preview touch listener.
     */
    private FrameLayout mSurfaceView;
    /**
     * An opaque cover over the preview. It is made visible on a camera switch and hidden again by
     * onPreviewFrame once five frames have arrived.
     */
    private TextView mEmptyMask;

    /**
     * mCamera is re-read from mCameraView.getCamera() in openCameraById and initAllWidgetState,
     * because the view owns the wrapper and switching cameras happens inside the view.
     */
    private ICameraView mCameraView;
    private CameraWrapper mCamera;

    //页面个性化参数
    private CameraPageSite mPageSite;

    //相机布局
    private CameraLayout mCameraLayout;

    private CameraTopControl mCameraTopControl;

    private CameraBottomControl mCameraBottomControl;

    private CameraColorSelector mCameraColorSelector;

    private CameraSound mCameraSound;

    private PageHandler mPageHandler;

    /**
     * The wake lock is created lazily by keepScreenWakeUp and dropped to null on release, so the
     * next acquire builds a new one.
     */
    private PowerManager mPowerManager;
    private PowerManager.WakeLock mWakeLock;

    /**
     * Set by onClickCameraSwitch and cleared by the first preview frame that follows, which also
     * resets frameCount and re-enables the buttons.
     */
    private boolean isSwitchCamera;//切换相机

    /**
     * True only in ZiPai mode, as computed by isNeedFaceDetection. It is cleared when the
     * countdown fires the picture and when the quick-settings popup opens.
     */
    private boolean isNeedFaceDetect;//人脸识别
    private FaceGuide mFaceGuide;
    private int mFaceCount;

    /**
     * When true, a tap on the preview that is not a swipe fires the shutter instead of setting
     * focus and metering.
     */
    private boolean touchCapture;

    private CameraTextToast mTimerWidget;

    /**
     * True from a shutter press until onPictureTaken or the cancel message. A second shutter press
     * while it is true cancels the pending shot.
     */
    private boolean doTakePicture;//拍照

    /**
     * Set when the photo picker opens or an activity result arrives, and cleared by onPageResult
     * for site 6. While it is set, preview frames skip face tracking.
     */
    private boolean pauseFaceDetect;

    private boolean isPageClose; //页面销毁后，不再使用handler消息处理

    private BrightnessUtils mBrightnessShareData;

    private boolean isFront;//前置相机标识

    private int mCurrentCameraId;//当前开启相机ID

    public int mCurrentFlashMode;//当前闪光灯模式

    private int mCurrentTimerMode;//当前定时模式

    private PopupWindow mCameraPopSettingMenu;//快捷设置菜单
    private CameraPopSetting mCameraPopSetting;

    /**
     * An index into mFilterTypeArr, not the filter value itself. checkColorFilterId resets any
     * out-of-range index to 0 before the index is used.
     */
    private int mColorFilterId;//颜色滤镜ID

    private Animation colorSelectorAnim;

    /**
     * Static, so it is shared by every instance. It is passed with mFocusFrames to
     * CameraUtils.showFocusFrame when the preview is tapped.
     */
    public static int[] mFocusSizes;//对焦框大小
    private ImageView mFocusFrames[];

    private int mStartMode = -1;//控制相机初始注相机模式
    /**
     * Modes handled here: 0 sets the preview size from the screen and may show the patch button, 2
     * hides the ratio switch and the photo button, and 3 is the sticker and video mode, which
     * records when the GL view is used.
     */
    private int mOpenedFromPage;//控制相机不同的启动方式
    private int mCameraType;//控制相机开启方式

    /**
     * Message codes for PageHandler. removeAllMsg clears codes 1 to 11, but not
     * MSG_CANCEL_TAKE_PICTURE or MSG_CAPTURE_VIDEO_FRAME.
     */
    private static final int MSG_CAMERA_OPEN_ERROR = 1;
    private static final int MSG_CAMERA_USING_ERROR = 2;
    private static final int MSG_PREVIEW_FAIL = 3;
    private static final int MSG_PREVIEW_SUCCESS = 4;
    private static final int MSG_RESUME_PREVIEW_SUCCESS = 5;
    private static final int MSG_CAMERA_FOCUS_FINISH = 6;
    private static final int MSG_CAMERA_FOCUS_RESET = 7;
    private static final int MSG_CAN_CLICK_BTN = 8;//按钮可点击回调
    private static final int MSG_SAVE_PIC_END = 9;

    private static final int MSG_REFRESH_FACE_DATA = 10;
    private static final int MSG_TIMER_COUNT_DOWN = 11;

    private static final int MSG_CANCEL_TAKE_PICTURE = 12;

    private static final int MSG_CAPTURE_VIDEO_FRAME = 13;

    /**
     * The preview's height-to-width factor: previewHeight is this value times the screen width.
     * onClickPreviewRatioSwitch changes it, and onPictureTaken crops photos whenever it differs
     * from 4:3.
     */
    private float currentRatio = CameraConfig.PreviewRatio.Ratio_4_3.getRatio();//当前预览宽高比例

    /**
     * Fixed at construction from the screen width and the initial 4:3 factor. The picture size is
     * requested with these two swapped, height first.
     */
    private int previewWidth = ShareData.getScreenW();
    private int previewHeight = (int) (currentRatio * ShareData.getScreenW());

    /**
     * Seconds left in the current countdown. The handler decrements it once per tick and shoots
     * when it reaches 0.
     */
    private int mTimerCounts = 0;

    /**
     * The last picture orientation reported by onScreenOrientationChanged, 90 until the first
     * report. Both getPictureDegree and the preview-frame rotation build on it.
     */
    private int picturePatchDegree = 90;
    /**
     * Degrees being edited in the patch dialogs. savePatchConfig writes them into the entries for
     * the current camera.
     */
    private int tempPreviewDegree = 0;
    private int tempPictureDegree = 0;

    /**
     * Maps the selector index mColorFilterId to the filter value passed to other pages and to
     * ImageProcessor. Index 0 maps to 0, and the array length bounds the valid indices.
     */
    private int[] mFilterTypeArr = new int[]{
            0,
            1066300,
            1066301,
            1066302,
            1066303,
            1066304,
            1066305,
            1066306,
            1066307,
            1066308,
            1066309
    };

    private boolean isPageBack;//是否点击返回键重新打开相机页
    private boolean isPatchMode;//修正模式标识
    private boolean patchOtherCamera;//显示修正相机

    private Thread detectThread;
    /**
     * The loop flag of the detect thread. It is volatile because the thread reads it while
     * recycleResource and resumeResource write it on the UI side.
     */
    private volatile boolean exitDetect;
    /**
     * A single-slot handover from the preview callback to the detect thread. doDetectFace fills
     * it, and the thread empties it before tracking.
     */
    private volatile byte[] previewDatas;
    /**
     * The rotation index the current tracker was built for. A different index makes doDetectFace
     * build a new tracker.
     */
    private int oldDegree;
    private PocoTracker mPocoTracker;
    private boolean isDestroy;
    /**
     * Frame and view sizes that doDetectFace writes on each frame and the detect thread reads on
     * its next pass. vWidth and vHeight hold the view height and width in that order.
     */
    private int oriWidth;
    private int oriHeight;
    private int vWidth;
    private int vHeight;
    /**
     * The first face from the latest tracking pass, or null when no face was found.
     */
    private PocoFace mPocoFace;

    private RecordManager mRecordManager;
    /**
     * The last recorded video frame, at most 480 by 640. It is sent as the preview image together
     * with the mp4 path.
     */
    private Bitmap mVideoBG;
    /**
     * Counts frames while the mask is visible. It is reset to 0 on a camera switch.
     */
    private int frameCount;
    /**
     * Preview size requested in mode 3, and the size cap for mVideoBG.
     */
    private int videoWidth = 480;
    private int videoHeight = 640;

    private CameraRecordRenderer mCameraRecordRenderer;

    /**
     * onPreviewFrame reads index 0 as the view height and index 1 as the view width when mapping
     * face coordinates.
     */
    private int[] mCameraViewSize;//预览视图尺寸

    private boolean openMoreMenu;//打开更多相机功能

    private boolean mHidePhotoPickerBtn;

    /**
     * 0 when idle and 5 while recording. onClickRecordVideo sets 5; a shutter press in mode 3, or
     * a failed stop, puts it back to 0.
     */
    private int mRecordState = 0;

    /**
     * Loads the camera config, then copies the global actual-beauty and shutter-sound settings
     * into it when they differ, so CameraConfig matches SettingInfoMgr from the start. The layout
     * is built here, but the camera view waits for SetData because its type depends on the
     * parameters.
     */
    public CameraPageV2(Context context, BaseSite baseSite) {
        super(context, baseSite);
        mContext = context;
        mPageSite = (CameraPageSite) baseSite;
        mPageHandler = new PageHandler();
        CameraConfig.getInstance(mContext).initAllConfig();
        if (CameraConfig.ConfigMap.ActualBeauty.getBoolean() != SettingInfoMgr.GetSettingInfo(getContext()).GetActualBeautyState()) {
            CameraConfig.saveConfig(CameraConfig.ConfigMap.ActualBeauty, SettingInfoMgr.GetSettingInfo(getContext()).GetActualBeautyState());
        }
        if (CameraConfig.ConfigMap.NoSound.getBoolean() != SettingInfoMgr.GetSettingInfo(getContext()).GetCameraSoundState()) {
            CameraConfig.saveConfig(CameraConfig.ConfigMap.NoSound, SettingInfoMgr.GetSettingInfo(getContext()).GetCameraSoundState());
        }
        ImageUtils.Init();
        initView();
    }

    /**
     * Reads the page parameters, then adds the view, picks the id, opens the camera, restores
     * widget state and finishes the layout, in that order. openCameraById needs the view from
     * addCameraViewByType, and initAllWidgetState reads the id the wrapper actually opened. The
     * casts expect Integer values for the numeric keys and Boolean values for the flags.
     */
    @Override
    public void SetData(HashMap<String, Object> params) {
        boolean glSupport = false;
        // The same four checks decide both the default type and whether a caller's request for
        // TYPE_OPEN_GL is honoured below.
        boolean supportKuFeatures = UnSupportDeviceInfo.getInstance().isSupport() && SettingInfoMgr.GetSettingInfo(getContext()).GetActualBeautyState() && (Build.VERSION.SDK_INT >= 14) && !Build.CPU_ABI.equals("x86");
        if (supportKuFeatures) {
            glSupport = true;
        }
        mCameraType = glSupport ? TYPE_OPEN_GL : TYPE_NORMAL;
        // -1 means no patch was requested. Only 0 or 1 enter patch mode, and that id overrides the
        // one chosen by initCameraId.
        int patchCamera = -1;
        if (params != null) {
            if (params.containsKey("cameraType")) {
                mCameraType = (Integer) params.get("cameraType");
                if (mCameraType == TYPE_OPEN_GL && !glSupport) {
                    mCameraType = TYPE_NORMAL;
                }
            }
            if (params.containsKey("startMode")) {
                mStartMode = (Integer) params.get("startMode");
            }
            if (params.containsKey("openedFromPage")) {
                mOpenedFromPage = (Integer) params.get("openedFromPage");
            }
            if (params.containsKey("patchCamera")) {
                patchCamera = (Integer) params.get("patchCamera");
            }
            if (params.containsKey("hidePhotoPickerBtn")) {
                mHidePhotoPickerBtn = (Boolean) params.get("hidePhotoPickerBtn");
            }
        }
        // The site's own params, which onClose marks with isPageBack true before the page is left,
        // so a reopened page restores the last camera.
        if (mPageSite != null && mPageSite.m_myParams != null && mPageSite.m_myParams.containsKey("isPageBack")) {
            isPageBack = (Boolean) mPageSite.m_myParams.get("isPageBack");
        }

        addCameraViewByType();

        initCameraId();

        initViewStateByParams();

        // Patch mode with patchOtherCamera set: after this camera is corrected, the dismissal of
        // the final dialog moves on to the other camera.
        if (patchCamera == 0 || patchCamera == 1) {
            isPatchMode = true;
            patchOtherCamera = true;
            mCurrentCameraId = patchCamera;
        }

        openCameraById();

        initAllWidgetState();

        onUiInitFinish();

        // Patch mode starts its first dialog at once and keeps the layout buttons disabled, so
        // only the dialogs drive the page.
        if (isPatchMode) {
            mCameraLayout.setButtonClickable(false);
            onClickCameraPatch();
        }
    }

    /**
     * Starts from the saved camera id and mode. A startMode of 0 forces camera 0 in normal mode;
     * any other value becomes the id and selects ZiPai mode, and the chosen mode is saved. On a
     * page return the saved id wins again, and a saved id 0 with face-guide capture on switches
     * the mode to ZiPai. Example: startMode 1 with no page return gives id 1 in ZiPai mode.
     */
    private void initCameraId() {
        int lastCameraId = CameraConfig.ConfigMap.LastCameraId.getInt();
        mCameraMode = CameraConfig.ConfigMap.CameraMode.getInt();
        mCurrentCameraId = lastCameraId;
        if (mStartMode != -1) {  //指定开启普通相机，自拍相机
            if (mStartMode == 0) {
                mCurrentCameraId = mStartMode;
                mCameraMode = CameraConfig.CameraMode.Mode_Normal.getValue();
            } else {
                mCurrentCameraId = mStartMode;
                mCameraMode = CameraConfig.CameraMode.Mode_ZiPai.getValue();
            }
            CameraConfig.saveConfig(CameraConfig.ConfigMap.CameraMode, mCameraMode);
        }
        if (isPageBack) {
            if (lastCameraId == 0 && CameraConfig.ConfigMap.FaceGuideTakePicture.getBoolean()) { //如果上次保存的是普通相机和自拍拍照状态
                mCameraMode = CameraConfig.CameraMode.Mode_ZiPai.getValue();
            }
            mCurrentCameraId = lastCameraId;
        }
    }

    /**
     * Runs from the constructor. It takes the preview container and control widgets out of
     * CameraLayout and registers this page as the listener of each, before SetData adds the camera
     * view.
     */
    public void initView() {
        mCameraLayout = new CameraLayout(mContext);
        mCameraLayout.addPreviewRatioSwitchBtn(this);
        addView(mCameraLayout);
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
     * The GL view also makes the colour selector visible and registers this page for captured
     * frames. The plain view has no renderer, so mCameraRecordRenderer stays null with it.
     */
    private void addCameraViewByType() {
        if (mCameraType == TYPE_NORMAL) {
            mCameraView = new CameraView(mContext);
        } else if (mCameraType == TYPE_OPEN_GL) {
            mCameraLayout.setCameraColorSelectorVisible(View.VISIBLE);
            mCameraView = new CameraGLSurfaceView(mContext);
            mCameraRecordRenderer = ((CameraGLSurfaceView) mCameraView).getRenderer();
            mCameraRecordRenderer.setOnCaptureFrameListener(this);
        }
        mSurfaceView.addView((View) mCameraView);
    }

    /**
     * Mode 2 hides the ratio switch and the photo button. Mode 3 switches the layout to its
     * light-app form with a video progress bar and hides patch and ratio controls. The
     * hidePhotoPickerBtn flag then hides the photo button in any mode.
     */
    private void initViewStateByParams() {
        if (mOpenedFromPage == 2) {
            mCameraLayout.setPreviewRatioSwitchBtnVisible(false);
            mCameraBottomControl.setOpenPhotoBtnVisible(false);
        } else if (mOpenedFromPage == 3) {
            mCameraLayout.setLightAppType(mOpenedFromPage);
            mCameraLayout.addVideoProgressBar();
            mCameraTopControl.setLightAppType(mOpenedFromPage);
            mCameraTopControl.setCameraPatchBtnVisible(View.GONE);
            mCameraLayout.setPreviewRatioSwitchBtnVisible(false);
            // Recording goes through the GL view's renderer, so the plain view records nothing.
            if (mCameraType == TYPE_OPEN_GL) {
                initMyRecord();
            }
        }

        if(mHidePhotoPickerBtn){
            mCameraBottomControl.setOpenPhotoBtnVisible(false);
        }
    }

    /**
     * Mode 0 asks for the screen-derived preview size and mode 3 for 480 by 640 with the extra
     * true flag; other modes keep the wrapper's size. The picture size is passed height first.
     * Callbacks are attached before openCamera is called.
     */
    private void openCameraById() {
        mCamera = mCameraView.getCamera();
        if (mOpenedFromPage == 0) {
            mCamera.setPreviewSize(previewWidth, previewHeight);
        } else if (mOpenedFromPage == 3) {
            mCamera.setPreviewSize(videoWidth, videoHeight, true);
        }
        mCamera.setPictureSize(previewHeight, previewWidth);
        mCamera.setCameraAllCallback(this);
        mCamera.openCamera(mCurrentCameraId);
    }

    //初始化界面控件相机配置
    private void initAllWidgetState() {
        //恢复相机配置
        mCamera = mCameraView.getCamera();
        // Runs after every open and every switch. It records the id the wrapper really opened as
        // LastCameraId, then reapplies per-camera state: preview patch rotation, flash (whose
        // button is hidden for the front camera), touch listener, filter, beauty, brightness and
        // wake lock.
        mCurrentCameraId = mCamera.getCurrentCameraId();
        CameraConfig.saveConfig(CameraConfig.ConfigMap.LastCameraId, mCurrentCameraId);//保存当前相机id

        // The preview patch for this camera id goes both to the wrapper and, further down, to the
        // view, so both agree on the rotation.
        int preDegree = getPreviewPatchDegree();
        mCamera.setPreviewOrientation(preDegree);//设置预览方向

        isFront = mCamera.isFront();

        mCurrentFlashMode = CameraConfig.ConfigMap.FlashMode.getInt();
        mCamera.setFlashMode(mCurrentFlashMode);
        mCameraTopControl.setDefaultFlashMode(mCurrentFlashMode);
        mCameraTopControl.setCameraFlashBtnVisible(isFront ? View.GONE : View.VISIBLE);
        mCameraTopControl.setCameraSwitchBtnVisible(mCamera.getNumberOfCameras());

        // The patch button is offered in mode 0 on at most three openings, counted in
        // ShowCameraPatchBtn, and is not shown once UsePatchBtn is set; the count still rises in
        // that case. Example: a saved count of 2 shows it and saves 3, after which it is skipped.
        int showCameraPatchBtnTimes = CameraConfig.ConfigMap.ShowCameraPatchBtn.getInt();//一共显示3次
        if (mOpenedFromPage == 0 && showCameraPatchBtnTimes < 3) {
            if (!CameraConfig.ConfigMap.UsePatchBtn.getBoolean()) {
                mCameraTopControl.setCameraPatchBtnVisible(View.VISIBLE);
            }
            CameraConfig.saveConfig(CameraConfig.ConfigMap.ShowCameraPatchBtn, showCameraPatchBtnTimes + 1);
        }

        touchCapture = CameraConfig.ConfigMap.TouchCapture.getBoolean();
        // In patch mode the preview takes no touches, so taps cannot shoot or change filters while
        // the dialogs are shown.
        if (!isPatchMode) {
            setPreviewTouchListener(true);
        }

        mCamera.setSilenceOnTaken(CameraConfig.ConfigMap.NoSound.getBoolean());

        mCurrentTimerMode = CameraConfig.ConfigMap.TimerMode.getInt();

        mCameraView.setPreviewDegree(preDegree);

        mColorFilterId = CameraConfig.ConfigMap.CameraFilterId.getInt();

        // A saved index can be out of range for mFilterTypeArr, so it is clamped before it reaches
        // the view and the selector.
        checkColorFilterId();

        mCameraView.setBeautyEnable(CameraConfig.ConfigMap.ActualBeauty.getBoolean());
        mCameraView.setFilterEnable(true);

        mCameraView.setFilterId(mColorFilterId);

        mCameraColorSelector.initColorFilter(mColorFilterId);
        mCameraColorSelector.setChangeSelector(false);
        // With change mode off, this starts the delayed fade that hides the selector.
        hideColorSelector();


        if (mBrightnessShareData == null) {
            mBrightnessShareData = new BrightnessUtils(getContext());
        }
        // The cast assumes the page's context is an Activity.
        mBrightnessShareData.setBrightnessToMax((Activity) getContext());

        //窗口常亮
        keepScreenWakeUp(true);
        initCameraSound();
    }

    /**
     * Sizes the preview box from the preview dimensions (height first), masks it to currentRatio,
     * adds the empty mask and sets the face-detection flag. mCameraViewSize from here feeds the
     * face-coordinate mapping in onPreviewFrame.
     */
    private void onUiInitFinish() {
        if (mCameraLayout != null) {
            mCameraViewSize = mCameraLayout.adjustPreviewSize(previewHeight, previewWidth);
            mCameraLayout.addMastView();
            mCameraLayout.setPreviewMaskRatio(currentRatio);//camera预览适应比例
            initFocusFrame();
            isNeedFaceDetection();
        }
    }

    /**
     * Passing true creates the lock on first use and acquires it. Passing false releases it and
     * sets the field to null. With false and no lock, nothing happens.
     */
    private void keepScreenWakeUp(boolean isKeeped) {
        if (isKeeped || mWakeLock != null) {
            if (mPowerManager == null || mWakeLock == null) {
                mPowerManager = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
                mWakeLock = mPowerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "keepScreenWakeUp");
                // 多次获取只需一次释放
                mWakeLock.setReferenceCounted(false);
            }
            if (isKeeped) {
                mWakeLock.acquire();
            } else {
                mWakeLock.release();
                mWakeLock = null;
            }
        }
    }

    private void initCameraSound() {
    }

    /**
     * In mode 3, when camera parameters are available, passes the current sticker id to the
     * layout. It then adds the mask view once, above the camera view in mSurfaceView, so the first
     * preview frames stay hidden.
     */
    private void initFocusFrame() {
        if (mCamera != null && mCamera.getCameraParameters() != null) {
            if (mOpenedFromPage == 3) {
                mCameraLayout.setStickerId(StickersManager.getInstance().getStickerId());
            }
        }
        if (mEmptyMask == null) {
            mEmptyMask = new TextView(mContext);
            mEmptyMask.setBackgroundColor(0xfff2f1ed);
            mSurfaceView.addView(mEmptyMask);
        }
    }


    /**
     * Clears the old listener before adding a new one, so a repeat call does not leave two
     * listeners. The anonymous listener keeps its swipe start x and the selector id from
     * touch-down across the events of one gesture.
     */
    private void setPreviewTouchListener(boolean isOpened) {
        if (mSurfaceView != null) {
            mSurfaceView.setOnTouchListener(null);
            if (isOpened) {
                mSurfaceView.setOnTouchListener(new View.OnTouchListener() {
                    float touch_old_x = 0;

                    boolean changeFilterColor = false;

                    int lastId = 0;

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Any touch in mode 3 first closes the sticker panel and restores the
                        // bottom buttons.
                        if (mOpenedFromPage == 3) {
                            hideStickerSelect();
                        }
                        changeFilterColor = false;
                        // Swiping between colour filters works only with the GL view; with the
                        // plain view dx is forced to 0 on release.
                        boolean openBeauty = mCameraType == TYPE_OPEN_GL;
                        boolean move = false;
                        // On touch-down, records where the finger started and which filter the
                        // selector held, shows the selector, and asks the camera to focus at the
                        // touch point.
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            touch_old_x = event.getRawX();
                            if (openBeauty && mCameraColorSelector != null) {
                                lastId = mCameraColorSelector.getCurrentColorId();
                                mCameraColorSelector.setChangeSelector(true);
                                showColorSelector();
                            }
                            if (mCamera != null) {
                                mCamera.setFocusOnTouch(event);
                            }
                        }
                        // setScrollEvent reports whether the selector scrolled on this event. On
                        // release, move tells whether the selector itself handled the gesture, in
                        // which case its id is taken as the filter.
                        if (openBeauty && mCameraColorSelector != null) {
                            move = mCameraColorSelector.setScrollEvent(event);
                        }
                        if (openBeauty && mCameraColorSelector != null) {
                            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                                mCameraColorSelector.setChangeSelector(true);
                                showColorSelector();
                            }
                        }
                        // dx is positive when the finger moved left.
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            float dx = touch_old_x - event.getRawX();
                            if (openBeauty) {
                                mCameraColorSelector.setChangeSelector(false);
                                hideColorSelector();
                                if (move) {
                                    changeFilterColor = true;
                                    mColorFilterId = mCameraColorSelector.getCurrentColorId();
                                }
                            } else {
                                dx = 0;
                            }

                            // The swipe threshold is 30 units at 720p scale. Example: down at x
                            // 500 and up at x 440 gives dx 60. If that clears the threshold and
                            // the selector did not scroll, the index rises by one with
                            // move_one(1). checkColorFilterId then sends a step past either end
                            // back to 0.
                            if (Math.abs(dx) >= ShareData.getRealPixel_720P(30)) {
                                if (lastId == mCameraColorSelector.getCurrentColorId()) {
                                    if (!move) {
                                        if (dx < 0) {
                                            mColorFilterId--;
                                            mCameraColorSelector.move_one(-1);
                                        } else if (dx > 0) {
                                            mColorFilterId++;
                                            mCameraColorSelector.move_one(1);
                                        }
                                    }
                                }
                                checkColorFilterId();
                                mCameraView.setFilterId(mColorFilterId);
                                CameraConfig.saveConfig(CameraConfig.ConfigMap.CameraFilterId, mColorFilterId);
                                changeFilterColor = true;
                            } else if (touchCapture) {
                                if (mFocusFrames != null) {
                                    mFocusFrames[0].setVisibility(View.GONE);
                                    mFocusFrames[1].setVisibility(View.GONE);
                                }
                                onClickShutter();
                                return true;
                            } else {
                                // Otherwise a tap focuses. showFocusFrame returns a status text in
                                // element 0 and the focus and metering areas in elements 1 and 2.
                                // The status is searched for "yes" and "Light", and frames are
                                // shown only for the rear camera.
                                String areas[] = CameraUtils.showFocusFrame(event, mFocusFrames, mFocusSizes, isFront, mCamera.isMeteringSupported());
                                mCamera.setFocusAndMeteringArea(areas[1], areas[2]);

                                if (!isFront && mFocusFrames != null) {//后置显示对焦框
                                    mFocusFrames[0].setVisibility(View.VISIBLE);
                                    mFocusFrames[1].setVisibility(View.VISIBLE);
                                }
                                if (areas[0].indexOf("yes") != -1) {
                                    if (!isFront && mFocusFrames != null) {//后置显示对焦框
                                        mFocusFrames[0].setVisibility(View.VISIBLE);
                                        mFocusFrames[1].setVisibility(View.VISIBLE);
                                    }
                                } else if (areas[0].indexOf("Light") != -1) {//点测光
                                    mCamera.setFocusAndMeteringArea(areas[1], areas[2]);
                                }
                            }
                        }
                        // When a picture can be taken, a touch with more than one pointer hides
                        // the focus frames.
                        if (mCamera.canTakePicture()) {
                            if (mFocusFrames != null && event.getPointerCount() > 1) {//大于1时，手指多点触摸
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

    /**
     * Acts only while the buttons are clickable, or in patch mode, where they stay disabled.
     * Disabling them first blocks a second tap while the site handles back.
     */
    @Override
    public void onClickPageClose() {
        if (isPatchMode || mCameraLayout.isButtonClickable()) {
            mCameraLayout.setButtonClickable(false);
            if (mPageSite != null) {
                mPageSite.onBack();
            }
        }
    }

    @Override
    public void onClickShutter() {
        // In page mode 3 the shutter stops an active recording when mRecordState is 5. Otherwise
        // it asks the renderer for a frame (CAPTURE_FRAME). Either way the state goes back to 0.
        if (!isPatchMode && mOpenedFromPage == 3) {
            if (mRecordState == 5) {
                Log.i(TAG, "停止录像");
                if (mRecordManager != null) {
                    mRecordManager.stopRecord();
                }
            } else {
                Log.i(TAG, "拍照");
                if (mRecordManager != null) {
                    TongJi2.AddCountByRes(getContext(), cn.garmevio.facechat.R.integer.拍照);
                    if (mCameraRecordRenderer != null) {
                        mCameraRecordRenderer.setRecordState(CameraRecordRenderer.CAPTURE_FRAME);
                    }
                }
            }
            mRecordState = 0;
        } else {
            // Outside mode 3, or in patch mode, a press while a shot is pending cancels it.
            // Otherwise the buttons lock and the countdown starts from the timer setting, or from
            // 0 in patch mode, where the first tick shoots at once. Example: a timer of 3 shows 3,
            // 2 and 1 one second apart and shoots a second after 1.
            if (doTakePicture) {
                stopTakePicture();
            } else {
                mCameraLayout.setButtonClickable(false);
                doTakePicture = true;
                if (isPatchMode) {
                    mTimerCounts = 0;
                } else {
                    mTimerCounts = mCurrentTimerMode;
                }
                if (mTimerCounts > 0) {
                    initTimerWidget();
                }
                mPageHandler.sendEmptyMessage(MSG_TIMER_COUNT_DOWN);
            }
        }
    }

    /**
     * Drops the pending countdown tick and posts the cancel. The handler then clears the widget,
     * re-enables the buttons, resets doTakePicture and stops the sound.
     */
    private void stopTakePicture() {
        if (mPageHandler != null) {
            mPageHandler.removeMessages(MSG_TIMER_COUNT_DOWN);
            mPageHandler.sendEmptyMessage(MSG_CANCEL_TAKE_PICTURE);
        }
    }

    /**
     * Does nothing in mode 3. It turns the flash off, cancels a pending shot and pauses face
     * detection before opening the picker with the current filter value; onPageResult for site 6
     * restores the flash and detection.
     */
    @Override
    public void onClickOpenPhoto() {
        if (mOpenedFromPage != 3) {
            mCameraLayout.setButtonClickable(false);
            if (mCamera != null) {
                mCamera.setFlashMode(CameraConfig.FlashMode.Off.getValue());
            }
            stopTakePicture();
            pauseFaceDetect = true;
            if (mPageSite != null) {
                HashMap<String, Object> params = new HashMap<>();
                params.put("color_filter_id", getFilterId());
                mPageSite.openPhotoPicker(params);
            }
        }
    }

    /**
     * Changes only the layout and currentRatio. The camera's preview and picture sizes stay the
     * same, and the ratio takes effect when onPictureTaken crops the photo.
     */
    @Override
    public void onClickPreviewRatioSwitch(boolean isSameWidthHeight) {
        if (mCameraLayout != null) {
            mCameraLayout.adjustPreviewSize(isSameWidthHeight);
            if (isSameWidthHeight) {
                currentRatio = CameraConfig.PreviewRatio.Ratio_1_1.getRatio();
            } else {
                currentRatio = CameraConfig.PreviewRatio.Ratio_4_3.getRatio();
            }
            mCameraLayout.setPreviewMaskRatio(currentRatio);
        }
    }

    /**
     * The mode is saved, so the next open and each resume restore it.
     */
    @Override
    public void onClickFlashSwitch(int flashMode) {
        mCurrentFlashMode = flashMode;
        mCamera.setFlashMode(flashMode);
        CameraConfig.saveConfig(CameraConfig.ConfigMap.FlashMode, flashMode);
    }

    /**
     * Only sets a flag. The next preview frame that reaches the analysis step turns the image into
     * a bitmap and opens the More page.
     */
    @Override
    public void onClickSetting() {
        openMoreMenu = true;
    }

    /**
     * isSwitchCamera is set before the clickable check; the first later preview frame resets the
     * mask count and re-enables the buttons. The mask covers the preview during the switch, the
     * preview size is requested again for the new camera, and initAllWidgetState reapplies
     * per-camera settings.
     */
    @Override
    public void onClickCameraSwitch() {
        isSwitchCamera = true;
        if (isPatchMode || mCameraLayout.isButtonClickable()) {
            mCameraLayout.setButtonClickable(false);
            if(mFaceGuide != null)
                mFaceGuide.clear_image();
            if (mEmptyMask != null) {
                mEmptyMask.setVisibility(View.VISIBLE);
            }
            if (mOpenedFromPage == 0) {
                mCamera.setPreviewSize(previewWidth, previewHeight);
            } else if (mOpenedFromPage == 3) {
                mCamera.setPreviewSize(videoWidth, videoHeight, true);
            }
            mCameraView.switchCamera();
            initAllWidgetState();//重新校正相机镜像
        }
    }

    /**
     * A manual patch is recorded only when patchOtherCamera is false. The dialogs run in order:
     * type 0, then 1 (rotate the preview and shoot), then 2 (rotate the shot), then 3.
     */
    @Override
    public void onClickCameraPatch() {
        if (!patchOtherCamera) {
            CameraConfig.saveConfig(CameraConfig.ConfigMap.UsePatchBtn, true);//记录手动修正过方向
        }
        isPatchMode = true;
        mCameraView.setPatchMode(isPatchMode);
        showPatchDialog(0, null);
    }

    /**
     * Returns the saved preview correction for camera 0 or 1, and 0 for any other id.
     */
    public int getPreviewPatchDegree() {
        return mCurrentCameraId == 0 ? CameraConfig.ConfigMap.PreviewPatch_0.getInt() :
                (mCurrentCameraId == 1 ? CameraConfig.ConfigMap.PreviewPatch_1.getInt() : 0);
    }

    /**
     * Returns the saved picture correction for camera 0 or 1, and 0 for any other id.
     */
    public int getPicturePatchDegree() {
        return mCurrentCameraId == 0 ? CameraConfig.ConfigMap.PicturePatch_0.getInt() :
                (mCurrentCameraId == 1 ? CameraConfig.ConfigMap.PicturePatch_1.getInt() : 0);
    }

    /**
     * Writes both temp degrees into the current camera's entries and saves the whole config. For
     * ids other than 0 and 1 it only saves.
     */
    private void savePatchConfig() {
        if (mCurrentCameraId == 0) {
            CameraConfig.ConfigMap.PreviewPatch_0.value = tempPreviewDegree;
            CameraConfig.ConfigMap.PicturePatch_0.value = tempPictureDegree;
        } else if (mCurrentCameraId == 1) {
            CameraConfig.ConfigMap.PreviewPatch_1.value = tempPreviewDegree;
            CameraConfig.ConfigMap.PicturePatch_1.value = tempPictureDegree;
        }
        CameraConfig.saveAllConfig();
    }

    /**
     * Each type places its dialog at its own offset. Type 1 seeds the temp degrees from the saved
     * ones, so an unchanged value is saved back as is. Type 2 shows the picture taken in patch
     * mode.
     */
    private void showPatchDialog(final int type, Bitmap pic) {
        final PatchDialog patchDialog = new PatchDialog(getContext(), type);
        if (type == 0) {
            WindowManager.LayoutParams layoutParams = patchDialog.getWindow().getAttributes();
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
            layoutParams.x = 0;
            layoutParams.y = ShareData.getRealPixel_720P(200);
            patchDialog.getWindow().setAttributes(layoutParams);
        } else if (type == 1) {
            WindowManager.LayoutParams layoutParams = patchDialog.getWindow().getAttributes();
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            layoutParams.x = 0;
            layoutParams.y = ShareData.getRealPixel_720P(46);
            patchDialog.getWindow().setAttributes(layoutParams);
            tempPreviewDegree = getPreviewPatchDegree();
            tempPictureDegree = getPicturePatchDegree();
        } else if (type == 2) {
            WindowManager.LayoutParams layoutParams = patchDialog.getWindow().getAttributes();
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
            layoutParams.x = 0;
            layoutParams.y = ShareData.getRealPixel_720P(190);
            patchDialog.getWindow().setAttributes(layoutParams);
            patchDialog.setPicture(pic);
        }
        patchDialog.setOnClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Button 1 advances the sequence. Type 0 opens type 1. Type 1 saves and shoots;
                // the result comes back through MSG_SAVE_PIC_END as type 2. Type 2 adds the
                // dialog's rotation to the saved picture patch modulo 360, saves, and opens type
                // 3. Example: rotation 90 on a saved 270 stores 0.
                if (type == 0) {
                    if (which == 0) {
                    } else if (which == 1) {
                        showPatchDialog(1, null);
                    }
                } else if (type == 1) {
                    if (which == 0) {
                        if (mCameraView != null) {
                            tempPreviewDegree = mCameraView.patchPreviewDegree();
                        }
                        patchDialog.setCanQuitPatch(true);
                    } else if (which == 1) {
                        savePatchConfig();
                        Toast.makeText(mContext, "开始拍照", Toast.LENGTH_SHORT).show();
                        onClickShutter();
                    }
                } else if (type == 2) {
                    if (which == 0) {

                    } else if (which == 1) {
                        int rotate = patchDialog.getRotate();
                        rotate = (rotate + getPicturePatchDegree()) % 360;
                        tempPictureDegree = rotate;
                        savePatchConfig();
                        showPatchDialog(3, null);
                    }
                } else if (type == 3) {
                }
            }
        });
        patchDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Only dialogs whose canQuitPatch is true react. Type 3 while patchOtherCamera is
                // set clears the flag and, when the current id differs from getNextCameraId,
                // switches camera and restarts at type 0. Any other quittable dismissal closes the
                // page.
                if (patchDialog.canQuitPatch()) {
                    if (patchOtherCamera && type == 3) {
                        patchOtherCamera = false;
                        if (mCurrentCameraId != mCamera.getNextCameraId()) {//当前页为未手动修正过的相机，进行切换相机
                            onClickCameraSwitch();
                            showPatchDialog(0, null);
                        }
                    } else {
                        onClickPageClose();
                    }
                }
            }
        });
        patchDialog.show();
    }

    /**
     * Applies the selector's index after clamping and saves it for the next open.
     */
    @Override
    public void onClickColorFilterSelector(int id) {
        mColorFilterId = id;
        checkColorFilterId();
        mCameraView.setFilterId(mColorFilterId);
        CameraConfig.saveConfig(CameraConfig.ConfigMap.CameraFilterId, mColorFilterId);
    }

    /**
     * With the 11 entries shown, an index of -1 or 11 becomes 0.
     */
    private void checkColorFilterId() {
        if (mColorFilterId < 0 || mColorFilterId >= mFilterTypeArr.length) {
            mColorFilterId = 0;
        }
    }

    /**
     * Cancels any running fade. Unless the user is changing the selection, it fades the selector
     * to transparent over 2 s after a 2 s wait, reusing one animation; fillAfter keeps the
     * selector hidden when the fade ends.
     */
    private void hideColorSelector() {
        if (mCameraColorSelector != null) {
            mCameraColorSelector.setAnimation(null);
            showColorSelector();
            if (!mCameraColorSelector.isChangeSelector()) {
                if (colorSelectorAnim == null) {
                    colorSelectorAnim = new AlphaAnimation(1, 0);
                    colorSelectorAnim.setFillAfter(true);
                    colorSelectorAnim.setDuration(2000);
                    colorSelectorAnim.setStartOffset(2000);
                } else {
                    colorSelectorAnim.reset();
                }
                mCameraColorSelector.setAnimation(colorSelectorAnim);
                colorSelectorAnim.start();
            }
        }
    }

    /**
     * Acts only while a change is in progress: it stops the fade and sets the background back to
     * full opacity.
     */
    private void showColorSelector() {
        if (mCameraColorSelector != null && mCameraColorSelector.isChangeSelector()) {
            if (colorSelectorAnim != null) {
                colorSelectorAnim.cancel();
                mCameraColorSelector.getBackground().setAlpha(255);
            }

        }
    }

    /**
     * Clamps the index first, so it never reads past the array, then returns the mapped filter
     * value.
     */
    private int getFilterId() {
        checkColorFilterId();
        return mFilterTypeArr[mColorFilterId];
    }

    @Override
    public void onClickTouchOutsize() {
        hideStickerSelect();
    }

    /**
     * Restores the bottom buttons after the sticker panel closes. The photo button stays hidden
     * when the caller asked for that.
     */
    private void hideStickerSelect() {
        mCameraLayout.showStickerSelectBtn(false);
        mCameraBottomControl.showShutterBtn(true);
        mCameraBottomControl.showCloseBtn(true);
        mCameraBottomControl.showPhotoBtn(!mHidePhotoPickerBtn);
    }

    @Override
    public void onClickVoiceGuide(final int voiceMode) {
        CameraConfig.saveConfig(CameraConfig.ConfigMap.VoiceGuide, voiceMode);
        showOpenSoundTip(voiceMode == 1, true);
    }

    /**
     * Shows or hides the shutter, close and photo buttons together as the sticker panel toggles.
     */
    @Override
    public void onClickSticker(boolean show) {
        mCameraBottomControl.showShutterBtn(show);
        mCameraBottomControl.showCloseBtn(show);
        mCameraBottomControl.showPhotoBtn(show);
    }

    /**
     * The GL filter data is reset only when the manager accepted the selection and the view is the
     * GL view.
     */
    @Override
    public void onSelectSticker(int position, VideoFaceRes stickerRes) {
        boolean isSelected = StickersManager.getInstance().setStickerRes(position, stickerRes);
        if (isSelected) {
            if (mCameraView instanceof CameraGLSurfaceView) {
                ((CameraGLSurfaceView) mCameraView).resetFilterData();
            }
        }
    }

    /**
     * Starts only from state 0 and only when a record manager exists, which initMyRecord creates
     * in mode 3 with the GL view. The state becomes 5 even if startRecord throws, so the next
     * shutter press calls stopRecord.
     */
    @Override
    public void onClickRecordVideo() {
        if (mRecordState == 0) {
            Log.i(TAG, "开始录像");
            if (mRecordManager != null) {
                TongJi2.AddCountByRes(getContext(), cn.garmevio.facechat.R.integer.录像);
                try {
                    mRecordManager.startRecord(false);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                mRecordState = 5;
            }
        }
    }

    @Override
    public void onUserLogin() {
        if (mPageSite != null) {
            mPageSite.userLogin();
        }
    }

    /**
     * Toggles the quick-settings popup: a second call dismisses it. Face detection is off while
     * the popup is open. On dismissal the detection flag is recomputed from the camera mode, and
     * the buttons are re-enabled unless the page is in patch mode.
     */
    private void openSettingDialog() {
        if (mCameraPopSettingMenu != null) {
            mCameraPopSettingMenu.dismiss();
            mCameraPopSettingMenu = null;
        } else {
            Object btnState[] = new Object[]{
                    CameraConfig.ConfigMap.TimerMode.getInt(),
                    CameraConfig.ConfigMap.TouchCapture.getBoolean(),
                    CameraConfig.ConfigMap.FaceGuideTakePicture.getBoolean(),
                    CameraConfig.ConfigMap.ActualBeauty.getBoolean()
            };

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
            mCameraPopSettingMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    isNeedFaceDetection();
                    mCameraLayout.setButtonClickable(!isPatchMode);
                }
            });

        }
    }

    /**
     * Each quick setting updates the live field, the popup's own button and CameraConfig together.
     * Beauty also updates the global setting and the selector's visibility, then closes the popup.
     */
    private CameraPopSetting.OnQuickSettingClickListener mOnQuickSettingListener = new CameraPopSetting.OnQuickSettingClickListener() {
        @Override
        public void onQuickSettingCaptureTimer(int captureMode) {
            CameraConfig.saveConfig(CameraConfig.ConfigMap.TimerMode, captureMode);
            mCurrentTimerMode = captureMode;
        }

        @Override
        public void onQuickSettingTouchCaptureMode(boolean openTouchCapture) {
            mCameraPopSetting.setTouchCaptureState(openTouchCapture);
            touchCapture = openTouchCapture;
            CameraConfig.saveConfig(CameraConfig.ConfigMap.TouchCapture, openTouchCapture);
        }

        @Override
        public void onQuickSettingVoiceTip(boolean openVoiceTip) {
            mCameraPopSetting.setVoiceTipState(openVoiceTip);
            // The voice tip stores the boolean face-guide option and VoiceGuide as 1 or 0.
            CameraConfig.saveConfig(CameraConfig.ConfigMap.FaceGuideTakePicture, openVoiceTip);
            CameraConfig.saveConfig(CameraConfig.ConfigMap.VoiceGuide, openVoiceTip ? 1 : 0);
            showOpenSoundTip(openVoiceTip, true);
        }

        @Override
        public void onQuickSettingBeauty(boolean openBeauty) {
            mCameraPopSetting.setBeautyState(openBeauty);
            mCameraView.setBeautyEnable(openBeauty);
            CameraConfig.saveConfig(CameraConfig.ConfigMap.ActualBeauty, openBeauty);
            SettingInfoMgr.GetSettingInfo(getContext()).SetActualBeautyState(openBeauty);
            mCameraLayout.setCameraColorSelectorVisible(openBeauty ? View.VISIBLE : View.GONE);
            mCameraPopSettingMenu.dismiss();
        }

        @Override
        public void onQuickSettingMore() {
            mCameraPopSettingMenu.dismiss();
        }
    };

    /**
     * Turns face detection back on and counts the event. Turning the tip on warns when CameraUtils
     * recorded an old volume of 0 after setting the volume, or shows the on toast when asked. The
     * first use ever (UseVoiceGuideTimes 0) plays an intro sound with a 5.5 s delay setting.
     * Turning it off stops sound and shows the off toast.
     */
    private void showOpenSoundTip(boolean isOn, boolean showToast) {
        isNeedFaceDetect = true;
        TongJi2.AddCountByRes(getContext(), cn.garmevio.facechat.R.integer.拍照_语音导航);
        if (isOn) {
            boolean isSysVoiceOpen = CameraUtils.sHasSetVolume;
            if (CameraUtils.old_volume1 == 0 && isSysVoiceOpen) {
                Toast.makeText(getContext(), "您的手机处于静音状态，请调大音量", Toast.LENGTH_SHORT).show();
            } else if (showToast) {
                Toast.makeText(getContext(), "自拍语音模式开启", Toast.LENGTH_SHORT).show();
            }
            int times = CameraConfig.ConfigMap.UseVoiceGuideTimes.getInt();
            CameraConfig.saveConfig(CameraConfig.ConfigMap.UseVoiceGuideTimes, times + 1);
            if (times == 0 && mCameraSound != null) {
                mCameraSound.soundPlayDelay = 5500;
                mCameraSound.playSound(0, 6);
            }
        } else {
            if (mCameraSound != null) {
                mCameraSound.stopSound();
            }
            Toast.makeText(getContext(), "自拍语音模式关闭", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Stores pictureDegree for the next photo and frame and rotates the layout's widgets to
     * toDegree.
     */
    @Override
    public void onScreenOrientationChanged(int orientation, int pictureDegree, float fromDegree, float toDegree) {
        picturePatchDegree = pictureDegree;
        if (mCameraLayout != null) {
            mCameraLayout.setRotate((int) toDegree);
        }
    }

    /**
     * Routed through the handler, so the focus sound and the frame reset run on the handler's
     * thread.
     */
    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        Message.obtain(mPageHandler, MSG_CAMERA_FOCUS_FINISH, success).sendToTarget();
    }

    /**
     * The error code goes in both args. The handler shows it and leaves the page.
     */
    @Override
    public void onError(int error, Camera camera) {
        Log.i(TAG, "error:" + error);
        if (mPageHandler != null) {
            mPageHandler.obtainMessage(MSG_CAMERA_USING_ERROR, error, error).sendToTarget();
        }
    }

    /**
     * Builds "model,build id,release,sdk" in lower case, with spaces and hyphens removed from the
     * model. Example: model "AB-1 X", id "Q1", release "9" and SDK "28" give "ab1x,q1,9,28".
     * onPictureTaken searches this string for "kftt".
     */
    public String getMachineMode() {
        String s_mode = Build.MODEL;
        s_mode = s_mode.replace(" ", "");
        s_mode = s_mode.replace("-", "");
        s_mode += ",";
        s_mode += Build.ID + ",";
        s_mode += Build.VERSION.RELEASE + ",";
        s_mode += Build.VERSION.SDK;
        s_mode = s_mode.toLowerCase();

        return s_mode;
    }

    /**
     * Decodes the JPEG, mirrors it left to right pixel by pixel (column x goes to width-1-x) and
     * re-encodes it at quality 100. The work runs on the calling thread and touches every pixel,
     * so its cost grows with resolution.
     */
    public byte[] kfttFixJpgOrientation(byte[] file) {

        Bitmap b1 = BitmapFactory.decodeByteArray(file, 0, file.length);

        Bitmap b2 = Bitmap.createBitmap(b1.getWidth(), b1.getHeight(), Bitmap.Config.ARGB_8888);

        for (int yy = 0; yy < b1.getHeight(); ++yy) {
            for (int xx = 0; xx < b1.getWidth(); ++xx) {
                int c = b1.getPixel(xx, yy);
                b2.setPixel(b1.getWidth() - xx - 1, yy, c);
            }
        }

        b1.recycle();

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        b2.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        return baos.toByteArray();
    }

    /**
     * Re-enables the buttons and clears the pending flag first. In patch mode the shot is rotated,
     * mirrored for the front camera, cropped to the ratio within 1024 pixels, and sent through
     * MSG_SAVE_PIC_END to open dialog 2. Otherwise the photo goes into an ImageFile2, which
     * reaches the site one second later.
     */
    @Override
    public void onPictureTaken(byte[] imgData, Camera camera) {
        mCameraLayout.setButtonClickable(!isPatchMode);
        doTakePicture = false;//拍照结束

        byte[] pictureDatas = imgData;

        // Combines the device orientation with the camera's saved picture patch; see
        // getPictureDegree.
        int degree = getPictureDegree();

        if (getMachineMode().indexOf("kftt") != -1)//kftt 机型需水平翻转图片
        {
            pictureDatas = kfttFixJpgOrientation(imgData);
        }
        if (CameraConfig.ConfigMap.DebugMode.getBoolean() && mCamera != null) {
            String size = mCamera.getCameraParameters().getPreviewSize().width + " X " + mCamera.getCameraParameters().getPreviewSize().height;
            Toast.makeText(mContext, "预览大小：" + size, Toast.LENGTH_LONG).show();
        }
        if (isPatchMode) {
            // A top of 0 crops from the start of the long side, and a maximum of 1024 keeps the
            // preview dialog's bitmap small.
            byte[] picture = rotateAndCropPicture(pictureDatas, isFront, degree, currentRatio, 0, 1024);
            mPageHandler.obtainMessage(MSG_SAVE_PIC_END, picture).sendToTarget();
        } else {
            // Only non-4:3 ratios are cropped here, using the PhotoSize setting. A 4:3 shot keeps
            // the camera's bytes.
            if (currentRatio != CameraConfig.PreviewRatio.Ratio_4_3.getRatio()) {//裁剪图片
                pictureDatas = CameraUtils.cutBitmap(pictureDatas, currentRatio, 0, false, CameraConfig.ConfigMap.PhotoSize.getInt());
            }
            final ImageFile2 imgFile = new ImageFile2();
            try {
                // A failure here is only logged; the ImageFile2 is still handed to the site.
                imgFile.SetData(mContext, pictureDatas, degree, isFront ? 1 : 0, -1);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The ratio is captured now, so switching ratio during the 1 s delay does not change
            // the layout mode sent. An unknown ratio falls back to 4:3.
            final float ratio = currentRatio;
            mPageHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    int layout_mode = LayoutMode.LAYOUT_4_3;
                    if (ratio == CameraConfig.PreviewRatio.Ratio_1_1.getRatio()) {
                        layout_mode = LayoutMode.LAYOUT_1_1;
                    } else if (ratio == CameraConfig.PreviewRatio.Ratio_4_3.getRatio()) {
                        layout_mode = LayoutMode.LAYOUT_4_3;
                    } else if (ratio == CameraConfig.PreviewRatio.Ratio_16_9.getRatio()) {
                        layout_mode = LayoutMode.LAYOUT_16_9;
                    }
                    if (mPageSite != null) {
                        HashMap<String, Object> params = new HashMap<>();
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

    /**
     * For the front camera the orientation is mirrored (360 - d) and the patch subtracted; for the
     * rear camera the patch is added; both are taken modulo 360. Example: orientation 90 with
     * patch 270 gives 0 on the front camera, (360 - 90) - 270, and 0 on the rear camera, (90 +
     * 270) % 360.
     */
    private int getPictureDegree() {
        int degree = picturePatchDegree;
        int patchDegree = getPicturePatchDegree();
        if (isFront) {//前置逻辑
            degree = (360 - degree) % 360;
            if (patchDegree != 0) {
                degree = degree - patchDegree;
                degree = (degree + 360) % 360;
            }
        } else {
            if (patchDegree != 0) {
                degree += patchDegree;
                degree %= 360;
            }
        }
        return degree;
    }

    /**
     * 修复bitmap的旋转、镜像和裁剪
     *
     * @param data      原始数据
     * @param hMirror   水平镜像
     * @param degree    旋转角度
     * @param ratio     裁剪圖片保留origin圖片區域和resource圖片比例
     * @param top       裁剪起始位置相较于图片的顶部(距离=top/previewHeight * 裁剪目标图片的heigth)
     * @param maxSize   解码的最大尺寸
     */
    private byte[] rotateAndCropPicture(byte[] data, boolean hMirror, int degree, float ratio, int top, int maxSize) {

        // A bounds-only decode comes first to pick the sample size: the longer side divided by
        // maxSize, at least 1. Example: 3264 by 2448 with maxSize 1024 gives 3. Rotation and the
        // optional mirror share one matrix, and the mirror is applied after the rotation.
        byte[] res = null;
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inJustDecodeBounds = true;
        opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
        BitmapFactory.decodeByteArray(data, 0, data.length, opt);
        opt.inJustDecodeBounds = false;
        int bigOne;
        if (opt.outWidth > opt.outHeight) {
            bigOne = opt.outWidth;
        } else {
            bigOne = opt.outHeight;
        }
        float srcRatio = opt.outHeight * 1.0f / opt.outWidth;
        if (srcRatio < 1) {
            srcRatio = 1 / srcRatio;
        }
        if (ratio > srcRatio) {
            if (opt.outWidth > opt.outHeight) {
                bigOne = opt.outWidth;
            } else {
                bigOne = opt.outHeight;
            }
            int sampleSize = bigOne / maxSize;
            if (sampleSize <= 0) {
                sampleSize = 1;
            }
            int cw = opt.outWidth / sampleSize;
            int ch = opt.outHeight / sampleSize;
            int memUse = (cw * ch * 4);
            if (memUse > (Runtime.getRuntime().maxMemory() * 0.25f)) {
                if (opt.outWidth > opt.outHeight) {
                    bigOne = opt.outWidth;
                } else {
                    bigOne = opt.outHeight;
                }
            }
        }

        if (bigOne > maxSize) {
            opt.inSampleSize = bigOne / maxSize;
        }
        if (opt.inSampleSize < 1) {
            opt.inSampleSize = 1;
        }
        Bitmap bitmap = ImageUtils.DecodeJpg(data, opt.inSampleSize);
        if (bitmap != null && !bitmap.isRecycled()) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degree);
            if (hMirror) {
                matrix.postScale(-1f, 1f);
            }
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            if (bitmap != null && !bitmap.isRecycled()) {
                float srcRatio1 = 1.0f;
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                int x = 0;
                int y = 0;
                // top becomes a fraction of previewHeight, applied along the long side. The short
                // side is kept, and the long side becomes the short side times the ratio. Example:
                // a rotated 816 by 1088 bitmap with ratio 1 and top 0 keeps y 0 and crops the
                // height to 816, a square.
                float topScale = top * 1.0f / previewHeight;
                if (height > width) {
                    srcRatio1 = height * 1.0f / width;
                    y = (int) (height * topScale);
                    height = (int) (width * ratio);
                } else if (height < width) {
                    srcRatio1 = width * 1.0f / height;
                    x = (int) (width * topScale);
                    width = (int) (height * ratio);
                }
                // Exact float equality means that only a bitmap already at the requested ratio is
                // encoded whole. Any other bitmap has its crop origin and size clamped to fit
                // before cutting.
                if (srcRatio1 == ratio) {
                    res = ImageUtils.JpgEncode(bitmap, 100);
                } else {
                    if (x > bitmap.getWidth()) {
                        x = 0;
                    }
                    if (y > bitmap.getHeight()) {
                        y = 0;
                    }
                    if (x + width > bitmap.getWidth()) {
                        width = bitmap.getWidth() - x;
                    }
                    if (y + height > bitmap.getHeight()) {
                        height = bitmap.getHeight() - y;
                    }
                    // The rotated bitmap is recycled once the crop exists. If the crop fails, the
                    // method returns null.
                    Bitmap temp = Bitmap.createBitmap(bitmap, x, y, width, height);
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                    if (temp != null && !temp.isRecycled()) {
                        res = ImageUtils.JpgEncode(temp, 100);
                    }
                }
            }
        }
        return res;
    }

    /**
     * Detection runs only in ZiPai mode. The other conditions, such as pauses and patch mode, are
     * checked in onPreviewFrame.
     */
    public void isNeedFaceDetection() {
        isNeedFaceDetect = (mCameraMode == CameraConfig.CameraMode.Mode_ZiPai.getValue());
    }

    /**
     * Converts NV21 to a bitmap by compressing it to a JPEG at quality 100 and decoding that JPEG.
     * It returns null if decoding fails.
     */
    public static Bitmap NV21ToRGBABitmap(byte[] nv21, int width, int height) {
        YuvImage yuvImage = new YuvImage(nv21, ImageFormat.NV21, width, height, null);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        yuvImage.compressToJpeg(new Rect(0, 0, width, height), 100, baos);
        byte[] jpgData = baos.toByteArray();
        return BitmapFactory.decodeByteArray(jpgData, 0, jpgData.length);
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // isFirstInit is set only here, so the success message is posted once per page instance,
        // on the first frame.
        if (!isFirstInit) {
            isFirstInit = true;
            mPageHandler.sendEmptyMessage(MSG_PREVIEW_SUCCESS);
        }

        // The first frame after a switch resets the mask count so the new camera's first frames
        // stay hidden too.
        if (isSwitchCamera) {
            frameCount = 0;
            mCameraLayout.setButtonClickable(!isPatchMode);
            isSwitchCamera = false;
        }
        mCameraView.onPreviewSuccess();
        // With the mask visible, frames one to five only count, the sixth hides the mask, and
        // analysis begins with the seventh. Each analysed frame replays the open animation, and
        // patch mode skips analysis.
        if (mEmptyMask != null && mEmptyMask.getVisibility() != View.GONE) {
            //前几帧保持遮罩，之后隐藏
            if (frameCount >= 5) {
                mEmptyMask.setVisibility(View.GONE);
            }
            frameCount++;
        } else {
            mCameraLayout.openCameraAnim();
            if (!isPatchMode) {
                // The More page also takes its frame here when face detection is off.
                if ((isNeedFaceDetect && !pauseFaceDetect) || openMoreMenu) {
                    // NV21 holds 1.5 bytes per pixel, so this key is width times height and is
                    // looked up in the wrapper's size table. Example: 640 by 480 is 460800 bytes,
                    // which gives key 307200. An unknown key falls back to the current preview
                    // size.
                    int key = (int) (data.length / 1.5f);//预览尺寸
                    Camera.Size previewSize = mCamera.getPreviewDataLenghts().get(key);
                    if (previewSize == null) {
                        previewSize = mCamera.getCameraParameters().getPreviewSize();
                    }
                    int previewSizeWidth = previewSize.width;
                    int previewSizeHeight = previewSize.height;
                    // The sizes are normalised so that the width is the longer side.
                    if (previewSize.width < previewSize.height) {
                        previewSizeWidth = previewSize.height;
                        previewSizeHeight = previewSize.width;
                    }
                    // rotateDegree shifts the orientation back by 90 degrees. degree counts
                    // quarter turns, mirrored for the front camera. Example: an orientation of 90
                    // gives rotateDegree 0, then degree 1 for the rear camera and 3 for the front
                    // camera.
                    int rotateDegree = (picturePatchDegree - 90 + 360) % 360;
                    int degree;
                    if (isFront) {
                        degree = (360 - ((rotateDegree + 90) % 360)) % 360 / 90;
                    } else {
                        degree = (rotateDegree + 90) % 360 / 90;
                    }
                    int cameraViewRealHeight = 0;
                    int cameraViewRealWidth = 0;
                    if (mCameraViewSize != null && mCameraViewSize.length > 1) {
                        cameraViewRealHeight = mCameraViewSize[0];
                        cameraViewRealWidth = mCameraViewSize[1];
                    }
                    // Without a laid-out size, the height is the screen width and the width
                    // follows the preview's aspect. Example: screen width 1080 with a 640 by 480
                    // preview gives 1440.
                    if (cameraViewRealHeight == 0 || cameraViewRealWidth == 0) {
                        cameraViewRealHeight = ShareData.getScreenW();
                        cameraViewRealWidth = (int) ((float) cameraViewRealHeight * previewSizeWidth / previewSizeHeight);
                    }
                    // The frame is copied before it is handed on, so the consumer keeps its own
                    // bytes after this callback returns. The More request takes priority over
                    // tracking and is consumed by one frame.
                    if(openMoreMenu){
                        openMoreMenu = false;
                        byte[] temp = new byte[data.length];
                        System.arraycopy(data, 0, temp, 0, data.length);
                        createBmp(temp, previewSizeWidth, previewSizeHeight, rotateDegree, isFront);
                    }else if (mOpenedFromPage == 3) {
                        byte[] temp = new byte[data.length];
                        System.arraycopy(data, 0, temp, 0, data.length);
                        doDetectFace(temp, previewSizeWidth, previewSizeHeight, cameraViewRealWidth, cameraViewRealHeight, degree);
                        isDestroy = true;
                    }
                } else {
                    // When detection is off, the face guide is cleared and dropped.
                    if (mFaceGuide != null) {
                        mFaceGuide.clear_image();
                        mFaceGuide = null;
                    }
                }
            }
        }
    }

    /**
     * Converts the NV21 frame with JniUtils into a bitmap that is height pixels wide and width
     * pixels high. The front camera at 0 or 180 degrees gets a further half turn and is mirrored.
     * Anything rotated, mirrored, or not 480 by 640 is redrawn by CreateFixBitmapV2 at that size,
     * and the result goes to the More page as bmpBg.
     */
    private void createBmp(byte[] data, int width, int height, int rotation, boolean isFront){
        int pixels[] = new int[width * height];
        JniUtils.yuv2rgb(width, height, pixels.length, data, pixels);
        if (isFront && rotation % 180 == 0) {
            rotation = (rotation + 180) % 360;
        }
        boolean hMirror = isFront ? true : false;
        Bitmap bitmap = Bitmap.createBitmap(pixels, height, width, Bitmap.Config.ARGB_8888);
        if (rotation != 0 || hMirror || 480 != height || 640 != width) {// 需要翻转
            Bitmap temp = MakeBmpV2.CreateFixBitmapV2(bitmap,rotation,hMirror? 1 : 0,34,480,640, Bitmap.Config.ARGB_8888);
            bitmap.recycle();
            bitmap = temp;
        }
        if(mPageSite != null) {
            HashMap<String,Object> params = new HashMap<>();
            params.put("bmpBg", bitmap);
            mPageSite.openMorePage(params);
        }
    }

    /**
     * Publishes the latest frame and sizes for the detect thread. The tracker is rebuilt whenever
     * the rotation index changes. The thread starts once and runs until recycleResource stops and
     * joins it; resumeResource clears the reference so that the next call starts a new one.
     */
    private void doDetectFace(byte[] data, int previewSizeWidth, int previewSizeHeight, int viewWidth, int viewHeight, int degree) {
        previewDatas = data;
        oriWidth = previewSizeWidth;
        oriHeight = previewSizeHeight;
        vWidth = viewHeight;
        vHeight = viewWidth;
        if (mPocoTracker == null || degree != oldDegree) {
            oldDegree = degree;
            mPocoTracker = new PocoTracker(getContext(), degree, 640, isFront);
        }
        if (detectThread == null) {
            detectThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Runs until exitDetect is set. mPocoTracker and the sizes are read fresh on
                    // each pass, so changes made by doDetectFace apply to the next frame.
                    while (!exitDetect) {
                        byte[] frame = previewDatas;
                        if (mPocoTracker == null || frame == null) {
                            continue;
                        }
                        // Clearing the slot before tracking means each handed-over frame is tracked
                        // once. Frames that arrive while tracking runs overwrite one another, so
                        // only the latest is picked up on the next pass.
                        previewDatas = null;
                        PocoFace faces[]= mPocoTracker.track(frame, oriWidth, oriHeight, isFront);
                        if (faces == null || faces.length == 0) {
                            mPocoFace = null;
                        } else {
                            // Only the first face is kept. The message carries its own copy,
                            // separate from mPocoFace, which the next pass replaces.
                            mPocoFace = new PocoFace(faces[0]);
                        }
                        if (mPageHandler != null) {
                            mPageHandler.obtainMessage(MSG_REFRESH_FACE_DATA, vWidth, vHeight, mPocoFace == null ? null : new PocoFace(mPocoFace)).sendToTarget();
                        }
                    }
                }
            }, "detectFace");
            detectThread.start();
        }
    }

    /**
     * Converts an NV21 frame into a bitmap that is height pixels wide and rotates or mirrors it
     * when asked. It then applies the default beauty and the current colour filter, draws the
     * stickers at the given face's points, and opens the video preview page with the result.
     */
    private void captureFrame(byte[] data, int width, int height, int rotation, int flip, PocoFace pocoFace) {
        int pixels[] = new int[width * height];
        JniUtils.yuv2rgb(width, height, pixels.length, data, pixels);
        // Mutable, as the filters below work in place even when it is neither rotated nor mirrored.
        Bitmap bitmap = Bitmap.createBitmap(height, width, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, height, 0, 0, height, width);
        // flip is passed through as CreateFixBitmapV2's mirror argument; 0 with no rotation keeps
        // the converted bitmap.
        if (rotation != 0 || flip != 0) {// 需要翻转
            Bitmap temp = MakeBmpV2.CreateFixBitmapV2(bitmap, rotation, flip, 34, height, width, Bitmap.Config.ARGB_8888);
            bitmap.recycle();
            bitmap = temp;
        }
        filter.crazyBeautyDefault(bitmap, 0);
        ImageProcessor.ConversionImgFilter(getContext(), bitmap, getFilterId());
        // Face points are set only for this draw and cleared afterwards, so later sticker drawing
        // does not use this face.
        FacePoints fp = null;
        if (pocoFace != null) {
            fp = new FacePoints(pocoFace, height, width);
        }
        VideoUtil.setFacePointData(fp);
        if (bitmap != null && !bitmap.isRecycled()) {
            VideoUtil.drawStickers(new Canvas(bitmap), false, true, true);
        }
        VideoUtil.setFacePointData(null);
        if (mPageSite != null && bitmap != null && !bitmap.isRecycled()) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("pic_bmp", bitmap);
            mPageSite.openVideoPreviewPage(params);
        }
    }

    /**
     * faceRects must hold at least 20 ints: five rectangles of left, top, width and height in
     * srcWidth by srcHeight space. Each one is scaled into viewWidth by viewHeight and turned for
     * rotation (0, 90, 180 or 270). Any other rotation leaves the rectangle at zero, which the
     * filter below drops.
     */
    private Rect[] toRealFacesData(int faceRects[], int srcWidth, int srcHeight, int viewWidth, int viewHeight, int rotation, boolean isFront) {
        // Example: with srcWidth 640 and viewWidth 1080, ratioX is 1.6875, so a face left of 100
        // maps to 168.
        float ratioX = viewWidth * 1.0f / srcWidth;
        float ratioY = viewHeight * 1.0f / srcHeight;
        Rect rs[] = new Rect[5];
        int arrsSize = 0;
        for (int i = 0; i < rs.length; i++) {
            int oleft = (int) (faceRects[i * 4 + 0] * ratioX);
            int otop = (int) (faceRects[i * 4 + 1] * ratioY);
            int owidth = (int) (faceRects[i * 4 + 2] * ratioX);
            int oheight = (int) (faceRects[i * 4 + 3] * ratioY);
            int left = 0;
            int top = 0;
            int right = 0;
            int bottom = 0;
            // Cases 0 and 180 keep the face's width along x. Cases 90 and 270 swap the sides, so
            // the source height becomes the on-screen width.
            switch (rotation) {
                case 0:
                    if (isFront) {
                        left = oleft;
                    } else {
                        left = viewHeight - oleft - owidth;
                    }
                    top = otop;
                    right = left + owidth;
                    bottom = top + oheight;
                    break;
                case 90:
                    left = otop;
                    if (isFront) {
                        top = viewWidth - (int) (oleft * 1.17f) - owidth;
                    } else {
                        top = (int) (oleft * 0.93f);
                    }
                    right = left + oheight;
                    bottom = top + owidth;
                    break;
                case 180:
                    if (isFront) {
                        left = viewHeight - oleft - owidth;
                    } else {
                        left = oleft;
                    }
                    top = viewWidth - (int) (otop * 1.17f) - oheight;
                    right = left + owidth;
                    bottom = top + oheight;
                    break;
                case 270:
                    left = viewHeight - otop - oheight;
                    if (isFront) {
                        top = (int) (oleft * 0.97f);
                    } else {
                        top = viewWidth - (int) (oleft * 1.15f) - owidth;
                    }
                    right = left + oheight;
                    bottom = top + owidth;
                    break;
            }
            // Keeps a rectangle only if left and top are positive, its height is positive and it
            // is at least a third of the screen width wide. Example: on a 1080-wide screen, a
            // 300-wide face is dropped because 300 is less than 360.
            if (left > 0 && top > 0 && (bottom - top) > 0 && (right - left) >= ShareData.getScreenW() / 3) {
                rs[arrsSize] = new Rect(left, top, right, bottom);
                arrsSize++;
            }
        }
        // Survivors stay in their original order. With no survivors the method returns null, not
        // an empty array.
        Rect[] res = null;
        if (arrsSize > 0) {
            res = new Rect[arrsSize];
            for (int i = 0; i < arrsSize; i++) {
                res[i] = rs[i];
            }
        }
        return res;
    }

    /**
     * For previews within 0.1 of 4:3, FaceGuide.topoffset becomes the screen height minus the
     * preview's scaled height minus a 220-unit bar at 720p scale; other ratios use 0. Example: a
     * 1080 by 1920 screen at exactly 4:3 leaves 480 minus the bar. The value is static, so every
     * FaceGuide shares it.
     */
    private void fixFaceDetectPos() {
        float ratio = CameraConfig.PreviewRatio.Ratio_4_3.getRatio();
        if (mCamera != null) {
            ratio = (float) mCamera.getCameraParameters().getPreviewSize().width / mCamera.getCameraParameters().getPreviewSize().height;
        }

        int barHeight = ShareData.getRealPixel_720P(220);
        if (Math.abs(ratio - 1.333) < 0.1) {
            FaceGuide.topoffset = (int) (ShareData.getScreenH() - ShareData.getScreenW() * ratio - barHeight);
        } else {
            FaceGuide.topoffset = 0;
        }
    }

    /**
     * Unless a shot is pending, counts the event, plays the cue with a 10 s delay setting, and
     * shoots 3.2 s later through the handler.
     */
    private void takePictureAfterFaceDetectSuccess() {
        if (!doTakePicture) {
            TongJi2.AddCountByRes(getContext(), cn.garmevio.facechat.R.integer.拍照_语音导航_自动拍);
            mCameraSound.soundPlayDelay = 10000;
            mCameraSound.playSound(0, 1);
            mPageHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mCamera.takePicture();
                }
            }, 3200);
        }
    }

    @Override
    public void onShutter() {
    }

    /**
     * Marks that the first preview frame has arrived. Only onPreviewFrame sets it, and nothing
     * clears it.
     */
    private boolean isFirstInit;

    /**
     * Built with the default constructor in the page's constructor, so it uses that thread's
     * looper. Every message and posted runnable here runs on that thread.
     */
    private class PageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CAMERA_OPEN_ERROR:
                case MSG_CAMERA_USING_ERROR:
                    // An error code of 200 shows the permission message. Both error kinds leave
                    // the page.
                    if (msg.arg1 == 200) {
                        Toast.makeText(getContext(), "相机权限未开启", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getContext(), "相机出错了error:" + msg.arg1, Toast.LENGTH_LONG).show();
                    }
                    if (mPageSite != null) {
                        mPageSite.onBack();
                    }
                    break;
                case MSG_PREVIEW_FAIL:
                    Toast.makeText(getContext(), "打开预览失败..", Toast.LENGTH_LONG).show();
                    break;
                case MSG_PREVIEW_SUCCESS:
                    // After the first frame, the detection flag and the face-guide offset are
                    // recomputed and the frame is counted as front or rear.
                    isNeedFaceDetection();
                    fixFaceDetectPos();
                    if (isFront) {
                        TongJi2.AddCountByRes(getContext(), cn.garmevio.facechat.R.integer.拍照_前置镜头);
                    } else {
                        TongJi2.AddCountByRes(getContext(), cn.garmevio.facechat.R.integer.拍照_后置镜头);
                    }
                    break;
                case MSG_CAMERA_FOCUS_FINISH:
                    // Ignored once the page is closed. Otherwise the focus frames hide 300 ms
                    // later, and a successful focus plays a sound unless the camera is set to
                    // silent.
                    if (!isPageClose) {
                        mPageHandler.sendEmptyMessageDelayed(MSG_CAMERA_FOCUS_RESET, 300);
                        boolean isFocused = (Boolean) msg.obj;
                        if (!CameraConfig.ConfigMap.NoSound.getBoolean() && isFocused && mCameraSound != null) {
                            mCameraSound.playSound(0, 12);
                        }
                    }
                    break;
                case MSG_CAMERA_FOCUS_RESET:
                    if (mFocusFrames != null) {
                        mFocusFrames[0].setVisibility(View.GONE);
                        mFocusFrames[1].setVisibility(View.GONE);
                    }
                    break;
                case MSG_CAN_CLICK_BTN:
                    mCameraLayout.setButtonClickable(isPatchMode ? false : true);
                    break;
                case MSG_SAVE_PIC_END:
                    // A patch-mode shot: the bytes are decoded when present (null stays null) and
                    // shown in dialog 2.
                    if (!isPageClose) {
                        if (isPatchMode) {
                            byte[] res = (byte[]) msg.obj;
                            Bitmap bitmap = null;
                            if (res != null) {
                                bitmap = BitmapFactory.decodeByteArray(res, 0, res.length);
                            }
                            showPatchDialog(2, bitmap);
                        }
                    }
                    break;
                case MSG_REFRESH_FACE_DATA:
                    // Forwards the tracked face to the sticker manager; null means that no face
                    // was found.
                    PocoFace pocoFace = (PocoFace) msg.obj;
                    StickersManager.getInstance().setFaceData(pocoFace);
                    break;
                case MSG_TIMER_COUNT_DOWN:
                    // A count of 0 turns off face detection and takes the picture. Otherwise it
                    // shows the count when a timer is set, plays a cue for 3, 2 and 1 when the
                    // timer is over 1 second and sound is on, decrements, and schedules the next
                    // tick in 1 s.
                    if (mTimerCounts == 0) {
                        mTimerCounts = 0;
                        if (mTimerWidget != null) {
                            mTimerWidget.setText("");
                            mTimerWidget.setVisibility(View.GONE);
                        }
                        isNeedFaceDetect = false;
                        if (mCamera != null) {
                            mCamera.takePicture();
                        }
                    } else {
                        if (mTimerWidget != null && mCurrentTimerMode > 0) {
                            mTimerWidget.setText(mTimerCounts + "");
                            if (mTimerWidget.getVisibility() != View.VISIBLE) {
                                mTimerWidget.setVisibility(View.VISIBLE);
                            }
                        }
                        if (mCurrentTimerMode > 1 && !CameraConfig.ConfigMap.NoSound.getBoolean()) {
                            if (mCameraSound != null) {
                                if (mTimerCounts == 3) {
                                    mCameraSound.playSound(0, 11);
                                    mCameraSound.playId = -1;
                                    mCameraSound.soundIsBusy = false;
                                } else if (mTimerCounts == 2) {
                                    mCameraSound.playSound(1, 11);
                                    mCameraSound.playId = -1;
                                    mCameraSound.soundIsBusy = false;
                                } else if (mTimerCounts == 1) {
                                    mCameraSound.playSound(2, 11);
                                    mCameraSound.playId = -1;
                                    mCameraSound.soundIsBusy = false;
                                }
                            }
                        }
                        mTimerCounts--;
                        mPageHandler.sendEmptyMessageDelayed(MSG_TIMER_COUNT_DOWN, 1000);
                    }
                    break;
                // Undoes a pending shot: hides the countdown, re-enables the buttons outside patch
                // mode, clears doTakePicture and stops any sound.
                case MSG_CANCEL_TAKE_PICTURE:
                    if (mTimerWidget != null) {
                        mTimerWidget.setText("");
                        mTimerWidget.setVisibility(View.GONE);
                    }
                    mCameraLayout.setButtonClickable(isPatchMode ? false : true);
                    doTakePicture = false;
                    if (mCameraSound != null) mCameraSound.stopSound();
                    break;
                case MSG_CAPTURE_VIDEO_FRAME:
                    // The message object's text is the frame's file path.
                    if (mPageSite != null && msg.obj != null) {
                        Log.i(TAG, "pic:" + msg.obj.toString());
                        HashMap<String, Object> params = new HashMap<>();
                        params.put("pic_path", msg.obj.toString());
                        mPageSite.openVideoPreviewPage(params);
                    }
                    break;
            }
        }
    }

    /**
     * Created once and reused. It is centred horizontally, with a top margin of half the 4:3
     * preview height minus a 166-unit 720p offset. Example: screen width 1080 gives a preview
     * height of 1440, so the margin is (1440 minus the offset) / 2.
     */
    private void initTimerWidget() {
        if (mTimerWidget == null) {
            RelativeLayout.LayoutParams rParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            rParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            rParams.topMargin = (int) ((ShareData.getScreenW() * 4.0f/3 - ShareData.getRealPixel_720P(166)) / 2);
            mTimerWidget = new CameraTextToast(getContext());
            mTimerWidget.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 44);
            mTimerWidget.setVisibility(View.VISIBLE);
            mCameraLayout.addView(mTimerWidget, rParams);
        }
    }

    /**
     * Clears messages by code only. Posted runnables, such as the delayed photo hand-off and
     * prepareRecord, stay queued.
     */
    private void removeAllMsg() {
        if (mPageHandler != null) {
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
     * The counterpart of recycleResource. It lets the next frame start a new detect thread and
     * restores brightness, the wake lock, the flash and the camera callbacks. Outside patch mode
     * it restores the touch listener and the button state as well.
     */
    public void resumeResource() {
        exitDetect = false;
        detectThread = null;
        if (mBrightnessShareData != null) {
            mBrightnessShareData.setBrightnessToMax((Activity) getContext());
        }
        keepScreenWakeUp(true);
        if (mCamera != null) {
            mCamera.setFlashMode(mCurrentFlashMode);
            mCamera.setCameraAllCallback(this);
        }
        initCameraSound();
        if (!isPatchMode) {//直接进入修正模式不给相机布局触摸事件
            setPreviewTouchListener(true);
        }
        if (mCameraLayout != null) {
            mCameraLayout.setButtonClickable(!isPatchMode);
        }
        isDestroy = false;
    }

    /**
     * Stops detection and cancels a pending shot. It restores brightness, releases the wake lock,
     * turns the flash off and detaches the camera callbacks, then clears queued messages, saves
     * the config and removes the touch listener.
     */
    public void recycleResource() {
        exitDetect = true;
        // Waits for the detect thread to end, so that a quick resume, which clears exitDetect,
        // cannot leave it looping beside the next one.
        if (detectThread != null) {
            try {
                detectThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        detectThread = null;
        stopTakePicture();
        if (mBrightnessShareData != null) {
            mBrightnessShareData.resetToDefault((Activity) getContext());
        }
        keepScreenWakeUp(false);
        if (mCamera != null) {
            mCamera.setFlashMode(CameraConfig.FlashMode.Off.getValue());
            mCamera.setCameraAllCallback(null);
        }
        if (mCameraSound != null) {
            mCameraSound.clearSound();
        }
        removeAllMsg();
        CameraConfig.saveAllConfig();
        setPreviewTouchListener(false);
        if (mFaceGuide != null) {
            mFaceGuide.clear_image();
        }
        isDestroy = true;
    }

    /**
     * State for the double-press exit. The toast is made once and dropped after an exit, and
     * mQuitTime holds the time of the last press in milliseconds.
     */
    protected Toast mQuitToast;
    protected final int QUIT_DELAY = 3 * 1000;
    protected long mQuitTime = 0;

    /**
     * An open pop view takes the press first. A press more than 3 s after the previous one shows
     * the toast; a press within 3 s exits through the site. mQuitTime updates on every press, so
     * it starts at 0 and the first press only shows the toast. Example: presses at 0 s and 2 s
     * exit; presses at 0 s and 4 s show the toast twice.
     */
    @Override
    public void onBack() {
        if (!mCameraLayout.closePopView()) {
            long now_time = System.currentTimeMillis();
            if (now_time - mQuitTime > QUIT_DELAY) {
                if (mQuitToast == null) {
                    mQuitToast = Toast.makeText(getContext(), "再按一次返回键将退出" + getContext().getResources().getString(R.string.app_name), Toast.LENGTH_SHORT);
                }
                mQuitToast.show();
            } else {
                if (mQuitToast != null) {
                    mQuitToast.cancel();
                    mQuitToast = null;
                }
                if (mPageSite != null) {
                    mPageSite.onBack();
                }
            }
            mQuitTime = now_time;
        }
    }

    @Override
    public void onStop() {
    }

    /**
     * Pauses the view and releases the recorder before recycleResource. onResume prepares the
     * recorder again.
     */
    @Override
    public void onPause() {
        if (mCameraView != null) {
            mCameraView.onPause();
        }
        if (mRecordManager != null) {
            mRecordManager.releaseAll(true);
        }
        recycleResource();
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onStart() {
    }

    /**
     * prepareRecord does nothing when no record manager was created, that is, outside mode 3 with
     * the GL view.
     */
    @Override
    public void onResume() {
        if (mCameraView != null) {
            mCameraView.onResume();
        }
        resumeResource();
        prepareRecord(0);
    }

    /**
     * An open pop view takes the close instead. Otherwise it releases the recorder and marks
     * isPageBack in the site's params for the next opening. isPageClose makes pending focus and
     * save messages ignored, and the page is then released as in onPause.
     */
    @Override
    public void onClose() {
        if (!mCameraLayout.closePopView()) {
            if (mRecordManager != null) {
                mRecordManager.releaseAll(true);
            }
            if (mPageSite != null && mPageSite.m_myParams != null) {
                mPageSite.m_myParams.put("isPageBack", true);
            }
            isPageClose = true;
            if (mCameraView != null) {
                mCameraView.onPause();
            }
            recycleResource();
        }
    }

    /**
     * Site 6 undoes what onClickOpenPhoto set: it re-enables the buttons, restores the flash mode
     * and resumes face detection. Site 14 refreshes the layout's credit display.
     */
    @Override
    public void onPageResult(int siteID, HashMap<String, Object> params) {
        super.onPageResult(siteID, params);
        if (siteID == 6) {
            mCameraLayout.setButtonClickable(true);
            mCamera.setFlashMode(mCurrentFlashMode);
            pauseFaceDetect = false;
        } else if (siteID == 14 && mCameraLayout != null) {
            mCameraLayout.updateCredit();
        }
    }

    /**
     * Pauses face detection and returns false.
     */
    @Override
    public boolean onActivityResult_2(int requestCode, int resultCode, Intent data) {
        pauseFaceDetect = true;
        return false;
    }

    /**
     * Volume, camera and unknown keys fire the shutter when the buttons are clickable. Zoom keys
     * step the zoom by one in either direction, and the focus key is consumed without action. Any
     * other key goes to the base class.
     */
    @Override
    public boolean onActivityKeyDown(int keyCode, KeyEvent event) {//result = true拦截子布局事件
        boolean result = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_UNKNOWN:
            case KeyEvent.KEYCODE_VOLUME_UP://音量+
            case KeyEvent.KEYCODE_VOLUME_DOWN://音量-
            case KeyEvent.KEYCODE_CAMERA://点击快门
                if (mCameraLayout.isButtonClickable()) {
                    onClickShutter();
                }
                break;
            case KeyEvent.KEYCODE_FOCUS:
                break;
            case KeyEvent.KEYCODE_ZOOM_IN://对焦键+
                mCamera.setCameraZoomInOrOut(1);
                break;
            case KeyEvent.KEYCODE_ZOOM_OUT://对焦键-
                mCamera.setCameraZoomInOrOut(-1);
                break;
            default:
                result = super.onActivityKeyDown(keyCode, event);
                break;
        }
        return result;
    }

    /**
     * Key-ups of the camera and focus keys are consumed; all others go to the base class.
     */
    @Override
    public boolean onActivityKeyUp(int keyCode, KeyEvent event) {
        //result = true拦截子布局事件
        boolean result = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_CAMERA:
            case KeyEvent.KEYCODE_FOCUS://点击对焦
                break;
            default:
                result = super.onActivityKeyUp(keyCode, event);
                break;
        }
        return result;
    }

    /**
     * The normal or ZiPai value from CameraConfig. It is sent with each photo and decides whether
     * face detection runs.
     */
    private int mCameraMode;

    /**
     * Used only in mode 3 with the GL view. It warns when audio recording is not enabled but
     * continues. The listener maps recorder events to renderer states and progress, and
     * preparation starts at once.
     */
    private void initMyRecord() {
        if (!RecordVoiceUtils.isRecordVoiceEnable()) {
            Toast.makeText(mContext, "请检查录音权限是否开启", Toast.LENGTH_SHORT).show();
        }
        mRecordManager = RecordManager.getInstance(getContext());
        mRecordManager.initDefaultPath();
        mRecordManager.setMessageHandler(mPageHandler);
        mCameraRecordRenderer = ((CameraGLSurfaceView) mCameraView).getRenderer();
        mRecordManager.setOnRecordListener(new OnRecordListener() {
            @Override
            public void onPrepare(MediaMuxerWrapper muxerWrapper) {
                mCameraRecordRenderer.setMediaMuxerWrapper(muxerWrapper);
                mCameraRecordRenderer.setRecordState(CameraRecordRenderer.RECORD_IDLE);
                mCameraRecordRenderer.setRecordState(CameraRecordRenderer.RECORD_PREPARE);
            }

            @Override
            public void onStart(MediaMuxerWrapper muxerWrapper) {
                mCameraRecordRenderer.setDrawEndingEnable(false);
                mCameraRecordRenderer.setRecordState(CameraRecordRenderer.RECORD_START);
            }

            @Override
            public void onResume() {
                mCameraRecordRenderer.setRecordState(CameraRecordRenderer.RECORD_RESUME);
            }

            @Override
            public void onProgressChange(int progress) {
                if (mCameraLayout != null) {
                    mCameraLayout.setVideoProgress(progress);
                }
            }

            @Override
            public void onPause() {
                mCameraRecordRenderer.setRecordState(CameraRecordRenderer.RECORD_PAUSE);
            }

            @Override
            public void onStop(boolean isSucceed, String path) {
                // A successful stop without a path puts the renderer into its ending state. A
                // successful stop with a path opens the preview page with mVideoBG. A failed stop
                // resets the state and the progress, then prepares again after 100 ms.
                if (isSucceed) {
                    if (path == null) {
                        mCameraRecordRenderer.setDrawEndingEnable(true);
                        mCameraRecordRenderer.setRecordState(CameraRecordRenderer.RECORD_ENDING);
                    } else {
                        if (mPageSite != null) {
                            HashMap<String, Object> params = new HashMap<>();
                            params.put("type", 1);
                            params.put("bmp", mVideoBG);
                            params.put("mp4_path", path);
                            mPageSite.openVideoPreviewPage(params);
                        }
                    }
                } else {
                    mRecordState = 0;
                    if (mCameraLayout != null) {
                        mCameraLayout.setVideoProgress(0);
                    }
                    prepareRecord(100);
                }
            }
        });
        prepareRecord(0);
    }

    /**
     * Posts the prepare call to the handler. An IOException is only logged.
     */
    private void prepareRecord(int delay) {
        mPageHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mRecordManager != null) {
                    try {
                        mRecordManager.prepare();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, delay);
    }

    /**
     * Empty or zero-sized frames are ignored. A video frame becomes mVideoBG; a still frame gets a
     * watermark on the handler thread and opens the preview page.
     */
    @Override
    public void onCaptureFrame(boolean isVideoFrame, final IntBuffer data, final int width, final int height) {
        if (data == null || width == 0 || height == 0) {
            return;
        }
        final Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bmp.copyPixelsFromBuffer(data);
        if (bmp == null || bmp.isRecycled()) {
            return;
        }
        if (isVideoFrame) {

            // Frames larger than 480 by 640 on either side are scaled to exactly that size and the
            // original is recycled; smaller frames are kept as they are.
            if (bmp.getWidth() > videoWidth || bmp.getHeight() > videoHeight) {
                mVideoBG = Bitmap.createScaledBitmap(bmp, videoWidth, videoHeight, true);
                bmp.recycle();
            } else {
                mVideoBG = bmp;
            }

        } else {

            mPageHandler.post(new Runnable() {
                @Override
                public void run() {
                    Bitmap video_watermark = BitmapFactory.decodeResource(getContext().getResources(), cn.garmevio.facechat.R.drawable.video_watermark);
                    if (video_watermark != null && !video_watermark.isRecycled()) {
                        // The watermark is scaled to a third of the frame width and placed at the
                        // left, with its top three quarters of its scaled height above the bottom
                        // edge. Example: a 720-wide frame with a 240-wide watermark gives a scale
                        // of about 0.99.
                        float scale = bmp.getWidth() * 0.33f / video_watermark.getWidth();
                        float top = bmp.getHeight() - video_watermark.getHeight() * scale * 0.75f;
                        Matrix matrix = new Matrix();
                        matrix.postScale(scale, scale);
                        matrix.postTranslate(0, top);
                        Paint paint = new Paint();
                        paint.setAntiAlias(true);
                        paint.setFilterBitmap(true);
                        Canvas canvas = new Canvas(bmp);
                        canvas.drawBitmap(video_watermark, matrix, paint);

                        if (video_watermark != null && !video_watermark.isRecycled()) {
                            video_watermark.recycle();
                        }
                    }

                    if (mPageSite != null) {
                        HashMap<String, Object> params = new HashMap<>();
                        params.put("type", 0);
                        params.put("bmp", bmp);
                        mPageSite.openVideoPreviewPage(params);
                    }
                }
            });
        }
    }

}

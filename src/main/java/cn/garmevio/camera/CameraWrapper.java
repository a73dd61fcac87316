package cn.garmevio.camera;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.util.Log;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The camera of a preview view (SurfaceView or OpenGL). It opens android.hardware.Camera on the
 * calling thread, so its callbacks come back on that thread's Looper, and hands the preview
 * frames (NV21), pictures, focus, errors and screen orientation to the CameraAllCallback.
 */
public class CameraWrapper
{
	private static final String TAG = "CameraWrapper";

	/**
	 * Where the preview goes: a plain view gives its holder, an OpenGL view its texture; the other
	 * is null. requestView asks the view to lay out again once the camera is set up.
	 */
	public interface CameraSurfaceView
	{
		SurfaceHolder getSurfaceHolder();

		SurfaceTexture getSurfaceTexture();

		void requestView();
	}

	private Context mContext;
	private CameraSurfaceView mSurfaceView;
	private CameraAllCallback mCameraAllCallback;

	private Camera mCamera;
	private Camera.Parameters mParameters;
	private Camera.CameraInfo mCameraInfo = new Camera.CameraInfo();
	private int mCameraId = -1;
	private boolean isPreviewing;
	private boolean isSurfaceSet; //当前相机已拿到预览Surface
	private boolean isTakingPicture;

	private int mPreviewWidth; //期望预览尺寸
	private int mPreviewHeight;
	private boolean mVideoMode;
	private int mPictureWidth; //期望照片尺寸
	private int mPictureHeight;
	private int mPatchDegree; //预览补丁角度
	private int mDisplayOrientation;
	private boolean mSilence;

	private HashMap<Integer, Camera.Size> mPreviewDataLengths = new HashMap<Integer, Camera.Size>();

	private OrientationEventListener mOrientationListener;
	private int mOrientation = -1;
	private float mControlDegree;

	public CameraWrapper(Context context, CameraSurfaceView surfaceView)
	{
		mContext = context;
		mSurfaceView = surfaceView;
		mOrientationListener = new OrientationEventListener(context)
		{
			@Override
			public void onOrientationChanged(int orientation)
			{
				if(orientation == ORIENTATION_UNKNOWN)
					return;
				// Rounds to the nearest quarter: 44 gives 0, 46 gives 90, 350 gives 0.
				int rounded = ((orientation + 45) / 90 * 90) % 360;
				if(rounded != mOrientation)
				{
					mOrientation = rounded;
					notifyOrientation();
				}
			}
		};
	}

	/**
	 * The turn a picture needs at the current orientation, given before the page's own front-camera
	 * mirroring: for a back camera with sensor 90 held upright it is 90; the front camera with
	 * sensor 270 also gives 90, which the page turns into 270.
	 */
	private void notifyOrientation()
	{
		int o = mOrientation < 0 ? 0 : mOrientation;
		int pictureDegree;
		if(isFront())
		{
			pictureDegree = (360 - mCameraInfo.orientation + o) % 360;
		}
		else
		{
			pictureDegree = (mCameraInfo.orientation + o) % 360;
		}
		float from = mControlDegree;
		mControlDegree = (360 - o) % 360; //控件反向旋转保持正立
		if(mCameraAllCallback != null)
		{
			mCameraAllCallback.onScreenOrientationChanged(o, pictureDegree, from, mControlDegree);
		}
	}

	public void setCameraAllCallback(CameraAllCallback callback)
	{
		mCameraAllCallback = callback;
	}

	public void setPreviewSize(int width, int height)
	{
		setPreviewSize(width, height, false);
	}

	/**
	 * Takes effect on the next open or switch. The order of the sides does not matter. In video
	 * mode the smallest camera size holding the whole request is chosen, so recorded frames are
	 * only scaled down.
	 */
	public void setPreviewSize(int width, int height, boolean videoMode)
	{
		mPreviewWidth = width;
		mPreviewHeight = height;
		mVideoMode = videoMode;
	}

	public void setPictureSize(int width, int height)
	{
		mPictureWidth = width;
		mPictureHeight = height;
	}

	/**
	 * Opens camera id here and now, sets it up and starts the preview (it shows once a surface is
	 * given). A camera that cannot be opened is reported as onError(200).
	 */
	public void openCamera(int id)
	{
		releaseCamera();
		mCameraId = id;
		try
		{
			mCamera = Camera.open(id);
			Camera.getCameraInfo(id, mCameraInfo);
			initParameters();
		}
		catch(Exception e)
		{
			Log.e(TAG, "open camera " + id + " failed", e);
			if(mCamera != null)
			{
				mCamera.release();
				mCamera = null;
			}
			if(mCameraAllCallback != null)
			{
				mCameraAllCallback.onError(200, null);
			}
			return;
		}
		applyDisplayOrientation();
		mCamera.setErrorCallback(mErrorCallback);
		mCamera.setPreviewCallback(mPreviewCallback);
		if(mCameraInfo.canDisableShutterSound)
		{
			mCamera.enableShutterSound(!mSilence);
		}
		setPreviewSurface();
		startCameraPreview();
		mOrientationListener.enable();
		if(mSurfaceView != null)
		{
			mSurfaceView.requestView();
		}
	}

	private void initParameters()
	{
		Camera.Parameters params = mCamera.getParameters();
		List<Camera.Size> previewSizes = params.getSupportedPreviewSizes();
		mPreviewDataLengths.clear();
		for(Camera.Size size : previewSizes)
		{
			mPreviewDataLengths.put(size.width * size.height, size);
		}
		Camera.Size preview = chooseSize(previewSizes, mPreviewWidth, mPreviewHeight, mVideoMode);
		if(preview != null)
		{
			params.setPreviewSize(preview.width, preview.height);
		}
		Camera.Size picture = chooseSize(params.getSupportedPictureSizes(), mPictureWidth, mPictureHeight, false);
		if(picture != null)
		{
			params.setPictureSize(picture.width, picture.height);
		}
		params.setPreviewFormat(ImageFormat.NV21);
		List<String> focusModes = params.getSupportedFocusModes();
		String continuous = mVideoMode ? Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO : Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE;
		if(focusModes != null && focusModes.contains(continuous))
		{
			params.setFocusMode(continuous);
		}
		else if(focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO))
		{
			params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
		}
		mCamera.setParameters(params);
		mParameters = mCamera.getParameters();
	}

	/**
	 * Camera sizes are landscape, so the request is compared long side to long side. Sizes of the
	 * request's shape (within 0.05) come first; among them the nearest in pixel count wins, or in
	 * video mode the smallest that holds the request. Example: 480x640 in video mode from
	 * {320x240, 640x480, 1280x960} gives 640x480.
	 */
	private static Camera.Size chooseSize(List<Camera.Size> sizes, int width, int height, boolean atLeast)
	{
		if(sizes == null || sizes.isEmpty() || width <= 0 || height <= 0)
			return null;
		int longSide = Math.max(width, height);
		int shortSide = Math.min(width, height);
		float ratio = (float)longSide / shortSide;
		Camera.Size best = null;
		float bestRatioDiff = Float.MAX_VALUE;
		long bestScore = Long.MAX_VALUE;
		for(Camera.Size size : sizes)
		{
			int sLong = Math.max(size.width, size.height);
			int sShort = Math.min(size.width, size.height);
			float ratioDiff = Math.abs((float)sLong / sShort - ratio);
			if(ratioDiff < 0.05f)
				ratioDiff = 0;
			long score;
			if(atLeast && sLong >= longSide && sShort >= shortSide)
				score = (long)sLong * sShort;
			else if(atLeast)
				score = Integer.MAX_VALUE + Math.abs((long)sLong * sShort - (long)longSide * shortSide);
			else
				score = Math.abs((long)sLong * sShort - (long)longSide * shortSide);
			if(ratioDiff < bestRatioDiff || (ratioDiff == bestRatioDiff && score < bestScore))
			{
				best = size;
				bestRatioDiff = ratioDiff;
				bestScore = score;
			}
		}
		return best;
	}

	/**
	 * The usual turn for the screen's rotation (mirrored for the front camera) plus the patch.
	 */
	private void applyDisplayOrientation()
	{
		int rotation = ((WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
		int degrees = 0;
		switch(rotation)
		{
			case Surface.ROTATION_90: degrees = 90; break;
			case Surface.ROTATION_180: degrees = 180; break;
			case Surface.ROTATION_270: degrees = 270; break;
		}
		int result;
		if(mCameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT)
		{
			result = (mCameraInfo.orientation + degrees) % 360;
			result = (360 - result) % 360;
		}
		else
		{
			result = (mCameraInfo.orientation - degrees + 360) % 360;
		}
		mDisplayOrientation = (result + mPatchDegree) % 360;
		if(mCamera != null)
		{
			mCamera.setDisplayOrientation(mDisplayOrientation);
		}
	}

	/**
	 * The turn the preview is shown with, patch included (0, 90, 180 or 270). An OpenGL view
	 * applies it itself, since it does not reach a texture.
	 */
	public int getDisplayOrientation()
	{
		return mDisplayOrientation;
	}

	private void setPreviewSurface()
	{
		if(mCamera == null || isSurfaceSet || mSurfaceView == null)
			return;
		try
		{
			SurfaceHolder holder = mSurfaceView.getSurfaceHolder();
			SurfaceTexture texture = mSurfaceView.getSurfaceTexture();
			if(holder != null && holder.getSurface() != null && holder.getSurface().isValid())
			{
				mCamera.setPreviewDisplay(holder);
				isSurfaceSet = true;
			}
			else if(texture != null)
			{
				mCamera.setPreviewTexture(texture);
				isSurfaceSet = true;
			}
		}
		catch(Exception e)
		{
			Log.e(TAG, "set preview surface failed", e);
		}
	}

	private void startCameraPreview()
	{
		if(mCamera != null && !isPreviewing)
		{
			mCamera.startPreview();
			isPreviewing = true;
		}
	}

	private void releaseCamera()
	{
		if(mCamera != null)
		{
			mOrientationListener.disable();
			mCamera.setPreviewCallback(null);
			mCamera.setErrorCallback(null);
			if(isPreviewing)
			{
				mCamera.stopPreview();
			}
			mCamera.release();
			mCamera = null;
			mParameters = null;
		}
		isPreviewing = false;
		isSurfaceSet = false;
		isTakingPicture = false;
	}

	/**
	 * The surface exists (again): the camera is reopened if it was let go, and given the surface.
	 * A surface can only be swapped while the preview is stopped.
	 */
	public void onSurfaceViewCreate()
	{
		if(mCamera == null)
		{
			if(mCameraId != -1)
			{
				openCamera(mCameraId);
			}
			return;
		}
		if(isSurfaceSet)
		{
			if(isPreviewing)
			{
				mCamera.stopPreview();
				isPreviewing = false;
			}
			isSurfaceSet = false;
		}
		setPreviewSurface();
		startCameraPreview();
	}

	public void onSurfaceViewChange()
	{
		setPreviewSurface();
		startCameraPreview();
	}

	/**
	 * The surface is gone: the camera is let go, and the next onSurfaceViewCreate or startPreview
	 * opens the same camera again.
	 */
	public void onSurfaceViewDestory()
	{
		releaseCamera();
	}

	public void startPreview()
	{
		if(mCamera == null)
		{
			if(mCameraId != -1)
			{
				openCamera(mCameraId);
			}
			return;
		}
		startCameraPreview();
		mOrientationListener.enable();
	}

	public void stopPreview()
	{
		if(mCamera != null && isPreviewing)
		{
			mCamera.cancelAutoFocus();
			mCamera.stopPreview();
			isPreviewing = false;
		}
		mOrientationListener.disable();
	}

	/**
	 * Opens the next camera (by id, wrapping) in place of the current one.
	 */
	public void switchCamera()
	{
		openCamera(getNextCameraId());
	}

	public int getCurrentCameraId()
	{
		return mCameraId;
	}

	public int getNextCameraId()
	{
		int count = getNumberOfCameras();
		if(count <= 0)
			return 0;
		return (mCameraId + 1) % count;
	}

	public int getNumberOfCameras()
	{
		return Camera.getNumberOfCameras();
	}

	public boolean isFront()
	{
		return mCameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
	}

	public void setPreviewOrientation(int patchDegree)
	{
		mPatchDegree = patchDegree % 360;
		applyDisplayOrientation();
	}

	/**
	 * Turns the preview a further quarter; returns the new patch (90 after 0, 0 after 270).
	 */
	public int patchPreviewDegree()
	{
		setPreviewOrientation(mPatchDegree + 90);
		return mPatchDegree;
	}

	/**
	 * Takes CameraConfig.FlashMode values; a mode the camera lacks is left out.
	 */
	public void setFlashMode(int flashMode)
	{
		if(mCamera == null)
			return;
		String mode = Camera.Parameters.FLASH_MODE_OFF;
		if(flashMode == CameraConfig.FlashMode.Auto.getValue())
		{
			mode = Camera.Parameters.FLASH_MODE_AUTO;
		}
		else if(flashMode == CameraConfig.FlashMode.Torch.getValue())
		{
			mode = Camera.Parameters.FLASH_MODE_TORCH;
		}
		List<String> modes = mParameters.getSupportedFlashModes();
		if(modes != null && modes.contains(mode) && !mode.equals(mParameters.getFlashMode()))
		{
			mParameters.setFlashMode(mode);
			applyParameters();
		}
	}

	public void setSilenceOnTaken(boolean silence)
	{
		mSilence = silence;
		if(mCamera != null && mCameraInfo.canDisableShutterSound)
		{
			mCamera.enableShutterSound(!silence);
		}
	}

	/**
	 * The parameters in force, or null while no camera is open.
	 */
	public Camera.Parameters getCameraParameters()
	{
		return mParameters;
	}

	private void applyParameters()
	{
		try
		{
			mCamera.setParameters(mParameters);
		}
		catch(Exception e)
		{
			Log.e(TAG, "set parameters failed", e);
		}
		mParameters = mCamera.getParameters();
	}

	/**
	 * A new touch drops a focus still running, so the next one can start.
	 */
	public void setFocusOnTouch(MotionEvent event)
	{
		if(mCamera != null && event.getAction() == MotionEvent.ACTION_DOWN)
		{
			mCamera.cancelAutoFocus();
		}
	}

	public boolean isMeteringSupported()
	{
		return mParameters != null && mParameters.getMaxNumMeteringAreas() > 0;
	}

	/**
	 * Areas are "left,top,right,bottom" in -1000..1000 (CameraUtils.showFocusFrame). Sets what the
	 * camera supports, then focuses once; the result goes to onAutoFocus.
	 */
	public void setFocusAndMeteringArea(String focusArea, String meteringArea)
	{
		if(mCamera == null)
			return;
		boolean focus = mParameters.getMaxNumFocusAreas() > 0 && mParameters.getSupportedFocusModes() != null
				&& mParameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_AUTO);
		if(focus && focusArea != null)
		{
			mParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
			mParameters.setFocusAreas(toAreas(focusArea));
		}
		if(isMeteringSupported() && meteringArea != null)
		{
			mParameters.setMeteringAreas(toAreas(meteringArea));
		}
		mCamera.cancelAutoFocus();
		applyParameters();
		if(focus && isPreviewing)
		{
			try
			{
				mCamera.autoFocus(mAutoFocusCallback);
			}
			catch(Exception e)
			{
				Log.e(TAG, "auto focus failed", e);
			}
		}
	}

	private static List<Camera.Area> toAreas(String area)
	{
		String[] v = area.split(",");
		Rect rect = new Rect(Integer.parseInt(v[0].trim()), Integer.parseInt(v[1].trim()), Integer.parseInt(v[2].trim()), Integer.parseInt(v[3].trim()));
		List<Camera.Area> areas = new ArrayList<Camera.Area>();
		areas.add(new Camera.Area(rect, 1000));
		return areas;
	}

	public boolean canTakePicture()
	{
		return mCamera != null && isPreviewing && !isTakingPicture;
	}

	/**
	 * Shutter, then the JPEG to onShutter and onPictureTaken; the preview is started again after.
	 */
	public void takePicture()
	{
		if(!canTakePicture())
			return;
		isTakingPicture = true;
		mCamera.takePicture(mShutterCallback, null, mJpegCallback);
	}

	/**
	 * Moves the zoom step levels, held within what the camera offers.
	 */
	public void setCameraZoomInOrOut(int step)
	{
		if(mCamera == null || !mParameters.isZoomSupported())
			return;
		int zoom = Math.max(0, Math.min(mParameters.getMaxZoom(), mParameters.getZoom() + step));
		if(zoom != mParameters.getZoom())
		{
			mParameters.setZoom(zoom);
			applyParameters();
		}
	}

	/**
	 * The supported preview sizes by pixel count (width*height, a frame's length / 1.5).
	 */
	public HashMap<Integer, Camera.Size> getPreviewDataLenghts()
	{
		return mPreviewDataLengths;
	}

	private Camera.PreviewCallback mPreviewCallback = new Camera.PreviewCallback()
	{
		@Override
		public void onPreviewFrame(byte[] data, Camera camera)
		{
			if(mCameraAllCallback != null && data != null)
			{
				mCameraAllCallback.onPreviewFrame(data, camera);
			}
		}
	};

	private Camera.ErrorCallback mErrorCallback = new Camera.ErrorCallback()
	{
		@Override
		public void onError(int error, Camera camera)
		{
			if(mCameraAllCallback != null)
			{
				mCameraAllCallback.onError(error, camera);
			}
		}
	};

	private Camera.AutoFocusCallback mAutoFocusCallback = new Camera.AutoFocusCallback()
	{
		@Override
		public void onAutoFocus(boolean success, Camera camera)
		{
			if(mCameraAllCallback != null)
			{
				mCameraAllCallback.onAutoFocus(success, camera);
			}
		}
	};

	private Camera.ShutterCallback mShutterCallback = new Camera.ShutterCallback()
	{
		@Override
		public void onShutter()
		{
			if(mCameraAllCallback != null)
			{
				mCameraAllCallback.onShutter();
			}
		}
	};

	private Camera.PictureCallback mJpegCallback = new Camera.PictureCallback()
	{
		@Override
		public void onPictureTaken(byte[] data, Camera camera)
		{
			// Taking a picture stops the preview and may drop the frame callback.
			isTakingPicture = false;
			isPreviewing = false;
			if(mCameraAllCallback != null)
			{
				mCameraAllCallback.onPictureTaken(data, camera);
			}
			if(mCamera != null)
			{
				mCamera.setPreviewCallback(mPreviewCallback);
			}
			startCameraPreview();
		}
	};
}

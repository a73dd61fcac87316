package cn.garmevio.gldraw;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;

import cn.garmevio.camera.CameraWrapper;
import cn.garmevio.camera.ICameraView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * The GL camera of the video page (camera.CameraPageV2): the camera fills a texture that
 * CameraRecordRenderer draws on every new frame, with the colour filter and the stickers, and
 * records. Preview frames (NV21) still reach the page straight from the camera through
 * CameraWrapper. Calls from the UI thread reach the renderer through queueEvent (on the GL thread,
 * where they wait for the surface when there is none yet).
 */
public class CameraGLSurfaceView extends GLSurfaceView implements ICameraView
{
	private static final int EGL_OPENGL_ES2_BIT = 4;
	private static final int EGL_RECORDABLE_ANDROID = 0x3142;

	private CameraWrapper mCameraWrapper;
	private CameraRecordRenderer mRenderer;
	private float mPreviewRatio = 4F / 3F;
	private int mDelayDestroyTime = 500;
	private boolean mFilterEnable = true;
	private int mFilterId;

	public CameraGLSurfaceView(Context context) {
		super(context);
		mRenderer = new CameraRecordRenderer(context, this);
		// The camera draws into the renderer's texture; there is no holder.
		mCameraWrapper = new CameraWrapper(context, new CameraWrapper.CameraSurfaceView() {
			@Override
			public SurfaceHolder getSurfaceHolder() {
				return null;
			}

			@Override
			public SurfaceTexture getSurfaceTexture() {
				return mRenderer.getSurfaceTexture();
			}

			@Override
			public void requestView() {
				requestLayout();
			}
		});
		setEGLContextClientVersion(2);
		setEGLConfigChooser(new RecordableConfigChooser());
		setRenderer(mRenderer);
		setRenderMode(RENDERMODE_WHEN_DIRTY);
	}

	/**
	 * An RGBA8888 config for OpenGL ES 2 that a video encoder's surface also takes; any RGB888 one
	 * when the device has none.
	 */
	private static class RecordableConfigChooser implements GLSurfaceView.EGLConfigChooser {
		@Override
		public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
			int[] recordable = {
					EGL10.EGL_RED_SIZE, 8,
					EGL10.EGL_GREEN_SIZE, 8,
					EGL10.EGL_BLUE_SIZE, 8,
					EGL10.EGL_ALPHA_SIZE, 8,
					EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT,
					EGL_RECORDABLE_ANDROID, 1,
					EGL10.EGL_NONE};
			int[] plain = {
					EGL10.EGL_RED_SIZE, 8,
					EGL10.EGL_GREEN_SIZE, 8,
					EGL10.EGL_BLUE_SIZE, 8,
					EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT,
					EGL10.EGL_NONE};
			EGLConfig[] configs = new EGLConfig[1];
			int[] numConfigs = new int[1];
			if (egl.eglChooseConfig(display, recordable, configs, 1, numConfigs) && numConfigs[0] > 0) {
				return configs[0];
			}
			if (egl.eglChooseConfig(display, plain, configs, 1, numConfigs) && numConfigs[0] > 0) {
				return configs[0];
			}
			throw new IllegalArgumentException("no EGL config for OpenGL ES 2");
		}
	}

	public CameraRecordRenderer getRenderer() {
		return mRenderer;
	}

	/**
	 * The chosen sticker changed: the renderer drops the last one's textures.
	 */
	public void resetFilterData() {
		queueEvent(new Runnable() {
			@Override
			public void run() {
				mRenderer.resetFilterData();
			}
		});
	}

	/**
	 * The renderer made its texture (GL thread): the camera is given it on the UI thread, and the
	 * texture of an earlier context goes once the camera has left it.
	 */
	void onSurfaceTextureCreated(final SurfaceTexture oldTexture) {
		post(new Runnable() {
			@Override
			public void run() {
				mCameraWrapper.onSurfaceViewCreate();
				if (oldTexture != null) {
					oldTexture.release();
				}
			}
		});
	}

	@Override
	public void setPreviewRatio(float ratio) {
		mPreviewRatio = ratio;
	}

	@Override
	public CameraWrapper getCamera() {
		return mCameraWrapper;
	}

	/**
	 * The page calls setPreviewDegree after this, which gives the renderer the new facing.
	 */
	@Override
	public void switchCamera() {
		mCameraWrapper.switchCamera();
	}

	/**
	 * FullFrameRect has no beauty stage; the colour filter is what this view offers.
	 */
	@Override
	public void setBeautyEnable(boolean enable) {
	}

	/**
	 * The patch turns the camera's own display orientation (CameraWrapper.setPreviewOrientation,
	 * which the page calls first), and the SurfaceTexture's matrix carries that turn, the patch
	 * included, into the texture. So the renderer's colour stage has no turn left (0); it is given
	 * the camera's facing, for its mirror of the front camera.
	 */
	@Override
	public void setPreviewDegree(int patchDegree) {
		final boolean isFront = mCameraWrapper.isFront();
		queueEvent(new Runnable() {
			@Override
			public void run() {
				mRenderer.setPreviewDegree(0, isFront);
			}
		});
	}

	/**
	 * Nothing changes in the drawing: the camera turns (patchPreviewDegree).
	 */
	@Override
	public void setPatchMode(boolean patchMode) {
	}

	@Override
	public int patchPreviewDegree() {
		return mCameraWrapper.patchPreviewDegree();
	}

	/**
	 * Off, the colour filter is the plain one (0) whatever setFilterId gave.
	 */
	@Override
	public void setFilterEnable(boolean enable) {
		mFilterEnable = enable;
		applyFilterId();
	}

	/**
	 * The GL stickers take the face from StickersManager, where the page puts it.
	 */
	@Override
	public void setFaceData(Object... faceData) {
	}

	@Override
	public void onPreviewSuccess() {
	}

	/**
	 * Colour filter 0..10 (0 none; 1..10 the flowers, as beautify.ImageProcessor).
	 */
	@Override
	public void setFilterId(int filterId) {
		mFilterId = filterId;
		applyFilterId();
	}

	private void applyFilterId() {
		final int filterId = mFilterEnable ? mFilterId : 0;
		queueEvent(new Runnable() {
			@Override
			public void run() {
				mRenderer.setFilterId(filterId);
			}
		});
	}

	/**
	 * How long after onPause the preview stops (500 ms unless set).
	 */
	@Override
	public void setDelayDestroyTime(int delayDestroyTime) {
		mDelayDestroyTime = delayDestroyTime;
	}

	@Override
	public void onResume() {
		super.onResume();
		mCameraWrapper.startPreview();
	}

	/**
	 * The renderer frees its GL objects while the context is still there; pausing then lets the
	 * context go, and a new one (onSurfaceCreated) makes them again.
	 */
	@Override
	public void onPause() {
		releaseRenderer();
		super.onPause();
		postDelayed(new Runnable() {
			@Override
			public void run() {
				mCameraWrapper.stopPreview();
			}
		}, mDelayDestroyTime);
	}

	@Override
	public void onDestroy() {
		recycleAll();
	}

	@Override
	public void recycleAll() {
		releaseRenderer();
	}

	private void releaseRenderer() {
		queueEvent(new Runnable() {
			@Override
			public void run() {
				mRenderer.release();
			}
		});
	}

	/**
	 * Leaving the window lets the camera go, so the next page can open it.
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		mCameraWrapper.onSurfaceViewDestory();
	}
}

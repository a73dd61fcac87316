package cn.garmevio.camera;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * OpenGL camera preview: the camera fills a texture that the filter (beauty and colour) draws
 * on every new frame. Preview frames (NV21) still reach the page straight from the camera
 * through CameraWrapper, whether or not anything is drawn.
 */
public class CameraGLView extends GLSurfaceView implements ICameraView, CameraWrapper.CameraSurfaceView, GLSurfaceView.Renderer, SurfaceTexture.OnFrameAvailableListener
{
	private static final float SMOOTH_DEGREE = 0.6f; //美颜磨皮程度
	private static final float WHITE_DEGREE = 0.3f; //美颜美白程度

	private CameraWrapper mCameraWrapper;
	private ICameraFilter mFilter;
	private volatile SurfaceTexture mSurfaceTexture;
	private int mTextureId;
	private FloatBuffer mCubeBuffer;
	private FloatBuffer mTextureBuffer;
	private float mPreviewRatio = 4F / 3F;
	private int mDelayDestroyTime = 500;

	/**
	 * filterClass is made with its no-argument constructor.
	 */
	public CameraGLView(Context context, Class<? extends ICameraFilter> filterClass)
	{
		super(context);
		try
		{
			mFilter = filterClass.newInstance();
		}
		catch(Exception e)
		{
			throw new IllegalArgumentException("cannot make filter " + filterClass, e);
		}
		mCubeBuffer = ByteBuffer.allocateDirect(8 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		mTextureBuffer = ByteBuffer.allocateDirect(8 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		mCameraWrapper = new CameraWrapper(context, this);
		setEGLContextClientVersion(2);
		setRenderer(this);
		setRenderMode(RENDERMODE_WHEN_DIRTY);
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config)
	{
		int[] textures = new int[1];
		GLES20.glGenTextures(1, textures, 0);
		GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textures[0]);
		GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
		GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
		mTextureId = textures[0];
		final SurfaceTexture oldTexture = mSurfaceTexture;
		SurfaceTexture texture = new SurfaceTexture(mTextureId);
		texture.setOnFrameAvailableListener(this);
		mSurfaceTexture = texture;
		mFilter.init();
		mCubeBuffer.clear();
		mCubeBuffer.put(mFilter.getTextureCube()).position(0);
		// The camera belongs to the main thread; it moves to the new texture there. A texture of
		// an earlier GL context goes once the camera has left it.
		post(new Runnable()
		{
			@Override
			public void run()
			{
				mCameraWrapper.onSurfaceViewCreate();
				if(oldTexture != null)
				{
					oldTexture.release();
				}
			}
		});
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height)
	{
		GLES20.glViewport(0, 0, width, height);
		mFilter.onOutputSizeChanged(width, height);
	}

	@Override
	public void onDrawFrame(GL10 gl)
	{
		GLES20.glClearColor(0f, 0f, 0f, 1f);
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
		SurfaceTexture texture = mSurfaceTexture;
		if(texture == null)
			return;
		texture.updateTexImage();
		int degree = mCameraWrapper.getDisplayOrientation();
		mFilter.setRotation(degree);
		mFilter.setSwitchCamera(mCameraWrapper.isFront());
		mTextureBuffer.clear();
		mTextureBuffer.put(mFilter.getTextureRotation(degree)).position(0);
		mFilter.draw(mTextureId, mCubeBuffer, mTextureBuffer);
	}

	@Override
	public void onFrameAvailable(SurfaceTexture surfaceTexture)
	{
		requestRender();
	}

	@Override
	public SurfaceHolder getSurfaceHolder()
	{
		return null;
	}

	@Override
	public SurfaceTexture getSurfaceTexture()
	{
		return mSurfaceTexture;
	}

	@Override
	public void requestView()
	{
		requestLayout();
	}

	@Override
	public void setPreviewRatio(float ratio)
	{
		mPreviewRatio = ratio;
	}

	@Override
	public CameraWrapper getCamera()
	{
		return mCameraWrapper;
	}

	@Override
	public void switchCamera()
	{
		mCameraWrapper.switchCamera();
	}

	@Override
	public void setBeautyEnable(boolean enable)
	{
		mFilter.setBeautyParam(enable ? SMOOTH_DEGREE : 0f, enable ? WHITE_DEGREE : 0f);
		requestRender();
	}

	@Override
	public void setPreviewDegree(int patchDegree)
	{
		mFilter.setPreviewDegree(patchDegree);
	}

	@Override
	public void setPatchMode(boolean patchMode)
	{
		mFilter.setPatchMode(patchMode);
		requestRender();
	}

	@Override
	public int patchPreviewDegree()
	{
		int degree = mCameraWrapper.patchPreviewDegree();
		mFilter.setPatchDegree(degree);
		requestRender();
		return degree;
	}

	@Override
	public void setFilterEnable(boolean enable)
	{
		mFilter.setFilterEnable(enable);
		requestRender();
	}

	@Override
	public void setFaceData(Object... faceData)
	{
		mFilter.setFaceData(faceData);
	}

	@Override
	public void onPreviewSuccess()
	{
	}

	@Override
	public void setFilterId(int filterId)
	{
		mFilter.setFilterId(filterId);
		requestRender();
	}

	/**
	 * How long after onPause the preview stops (500 ms unless set).
	 */
	@Override
	public void setDelayDestroyTime(int delayDestroyTime)
	{
		mDelayDestroyTime = delayDestroyTime;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// A stop still pending from a quick pause would end the preview started here.
		removeCallbacks(mStopPreview);
		mCameraWrapper.startPreview();
	}

	private final Runnable mStopPreview = new Runnable()
	{
		@Override
		public void run()
		{
			mCameraWrapper.stopPreview();
		}
	};

	@Override
	public void onPause()
	{
		super.onPause();
		postDelayed(mStopPreview, mDelayDestroyTime);
	}

	@Override
	public void onDestroy()
	{
		recycleAll();
	}

	/**
	 * Stops drawing and frees the filter's GL objects on the GL thread.
	 */
	@Override
	public void recycleAll()
	{
		mFilter.setExit(true);
		queueEvent(new Runnable()
		{
			@Override
			public void run()
			{
				mFilter.destroy();
			}
		});
	}

	/**
	 * Back in the window (a popup over the page has closed): the camera it let go is opened
	 * again; the new GL surface takes it over once it is made.
	 */
	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		mCameraWrapper.onSurfaceViewCreate();
	}

	/**
	 * Leaving the window lets the camera go, so the next page can open it.
	 */
	@Override
	protected void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
		mCameraWrapper.onSurfaceViewDestory();
	}
}

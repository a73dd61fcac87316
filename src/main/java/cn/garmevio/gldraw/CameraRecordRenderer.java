package cn.garmevio.gldraw;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.util.Log;
import android.view.Surface;

import cn.garmevio.video.encoder.MediaMuxerWrapper;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * Draws the GL camera (CameraGLSurfaceView) with FullFrameRect: each camera frame once for the
 * screen and, while recording, once more at VIDEO_WIDTH x VIDEO_HEIGHT into the video encoder's
 * surface (MediaMuxerWrapper), then the ending, after which the file is finished. On request it
 * reads one drawn frame back for the page (OnCaptureFrameListener).
 *
 * Record states, as the page sets them (setRecordState) and the draw loop moves them on:
 * 0 idle (the encoder's surface is let go), 1 prepare (a surface is made on the encoder's input),
 * 2 prepared, 3 start and 4 resume (frames go to the encoder), 5 recording, 6 pause (frames stop
 * going), 7 ending (the last recorded frame is read back as the video's picture, then the ending is
 * drawn for ENDING_TIME ms when enabled, then the encoder is told to finish), 8 stopped.
 * 10 asks for one frame of the screen, read back after it is drawn; the record state stays.
 */
public class CameraRecordRenderer implements GLSurfaceView.Renderer, SurfaceTexture.OnFrameAvailableListener
{
	private static final String TAG = "CameraRecordRenderer";

	/**
	 * One frame read back: RGBA pixels, rows top first, width * height from the buffer's position.
	 * isVideoFrame: the last frame of a recording, else the screen's.
	 */
	public interface OnCaptureFrameListener
	{
		void onCaptureFrame(boolean isVideoFrame, IntBuffer data, int width, int height);
	}

	/**
	 * Size of the recorded video (FullFrameRect draws the record pass at this size).
	 */
	public static final int VIDEO_WIDTH = 480;
	public static final int VIDEO_HEIGHT = 640;

	public static final int RECORD_IDLE = 0;
	public static final int RECORD_PREPARE = 1;
	public static final int RECORD_PREPARED = 2;
	public static final int RECORD_START = 3;
	public static final int RECORD_RESUME = 4;
	public static final int RECORD_RECORDING = 5;
	public static final int RECORD_PAUSE = 6;
	public static final int RECORD_ENDING = 7;
	public static final int RECORD_STOPPED = 8;
	public static final int CAPTURE_FRAME = 10;

	// Length of the ending (as the CPU recorder's, video.MyRecordVideo).
	private static final int ENDING_TIME = 2500;

	private Context mContext;
	private CameraGLSurfaceView mView;

	// GL thread only.
	private FullFrameRect mFullScreen;
	private int mTextureId;
	private volatile SurfaceTexture mSurfaceTexture;
	private final float[] mSTMatrix = new float[16];
	private final float[] mTexMatrix = new float[16];
	private final float[] mMirrorMatrix = new float[16];
	private int mViewWidth;
	private int mViewHeight;
	private int mFilterId;
	private int mPreviewDegree;
	private boolean mIsFront;
	private EGLDisplay mEGLDisplay = EGL14.EGL_NO_DISPLAY;
	private EGLSurface mEncoderSurface = EGL14.EGL_NO_SURFACE;
	private MediaMuxerWrapper mSurfaceWrapper;
	private long mEndingStartTime;
	private int mEndingFrameCount;
	private IntBuffer mRecordFrame;

	// Set on the UI thread.
	private OnCaptureFrameListener mOnCaptureFrameListener;
	private MediaMuxerWrapper mMediaMuxerWrapper;
	private int mRecordState = RECORD_IDLE;
	private boolean mCaptureFrame;
	private boolean mDrawEndingEnable;

	public CameraRecordRenderer(Context context, CameraGLSurfaceView view) {
		mContext = context;
		mView = view;
		// Texture coordinates s -> 1 - s: the picture mirrored left to right.
		Matrix.setIdentityM(mMirrorMatrix, 0);
		Matrix.translateM(mMirrorMatrix, 0, 1, 0, 0);
		Matrix.scaleM(mMirrorMatrix, 0, -1, 1, 1);
	}

	public synchronized void setOnCaptureFrameListener(OnCaptureFrameListener listener) {
		mOnCaptureFrameListener = listener;
	}

	/**
	 * The recording the next states apply to (RecordManager's onPrepare).
	 */
	public synchronized void setMediaMuxerWrapper(MediaMuxerWrapper muxerWrapper) {
		mMediaMuxerWrapper = muxerWrapper;
	}

	/**
	 * See the class comment. Taken up by the next drawn frame.
	 */
	public synchronized void setRecordState(int state) {
		if (state == CAPTURE_FRAME) {
			mCaptureFrame = true;
		} else {
			mRecordState = state;
		}
		mView.requestRender();
	}

	/**
	 * Whether state 7 draws the ending before the file is finished.
	 */
	public synchronized void setDrawEndingEnable(boolean enable) {
		mDrawEndingEnable = enable;
	}

	/**
	 * The camera's texture, null until the GL surface exists.
	 */
	SurfaceTexture getSurfaceTexture() {
		return mSurfaceTexture;
	}

	/**
	 * GL thread. Colour filter 0..10 (FullFrameRect.changeColorFilter), kept for a new surface.
	 */
	void setFilterId(int filterId) {
		mFilterId = filterId;
		if (mFullScreen != null) {
			mFullScreen.changeColorFilter(filterId);
		}
	}

	/**
	 * GL thread. The turn left to the colour stage and the camera's facing, kept for a new surface.
	 */
	void setPreviewDegree(int degree, boolean isFront) {
		mPreviewDegree = degree;
		mIsFront = isFront;
		if (mFullScreen != null) {
			mFullScreen.setPreviewDegree(degree, isFront);
		}
	}

	/**
	 * GL thread. The sticker changed: its textures go (FullFrameRect.resetFilterData).
	 */
	void resetFilterData() {
		if (mFullScreen != null) {
			mFullScreen.resetFilterData();
		}
	}

	/**
	 * GL thread, with the context still current: frees what was made in it.
	 */
	void release() {
		releaseEncoderSurface();
		if (mFullScreen != null) {
			mFullScreen.release(true);
			mFullScreen = null;
		}
		if (mTextureId != 0) {
			GLES20.glDeleteTextures(1, new int[]{mTextureId}, 0);
			mTextureId = 0;
		}
	}

	@Override
	public void onSurfaceCreated(GL10 gl, javax.microedition.khronos.egl.EGLConfig config) {
		// A new context: its objects are made anew. The encoder's surface, if release did not
		// get to it, goes too (the display is the same).
		releaseEncoderSurface();
		mEGLDisplay = EGL14.eglGetCurrentDisplay();
		mFullScreen = new FullFrameRect(mContext);
		mFullScreen.changeColorFilter(mFilterId);
		mTextureId = mFullScreen.createTexture();
		SurfaceTexture oldTexture = mSurfaceTexture;
		SurfaceTexture texture = new SurfaceTexture(mTextureId);
		texture.setOnFrameAvailableListener(this);
		mSurfaceTexture = texture;
		synchronized (this) {
			// A recording made for the last context can't go on; one prepared is made again.
			if (mRecordState == RECORD_PREPARED) {
				mRecordState = RECORD_PREPARE;
			} else if (mRecordState != RECORD_PREPARE && mRecordState != RECORD_IDLE) {
				mRecordState = RECORD_STOPPED;
			}
		}
		mView.onSurfaceTextureCreated(oldTexture);
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		mViewWidth = width;
		mViewHeight = height;
		GLES20.glViewport(0, 0, width, height);
		if (mFullScreen != null) {
			mFullScreen.setViewSize(width, height);
			mFullScreen.setPreviewDegree(mPreviewDegree, mIsFront);
		}
	}

	@Override
	public void onFrameAvailable(SurfaceTexture surfaceTexture) {
		mView.requestRender();
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		SurfaceTexture texture = mSurfaceTexture;
		if (mFullScreen == null || texture == null) {
			return;
		}
		texture.updateTexImage();
		texture.getTransformMatrix(mSTMatrix);
		// FullFrameRect's colour stage mirrors the front camera (setPreviewDegree), so it is given
		// the front camera unmirrored: the screen and the recording then show it as a mirror does,
		// as the face points (PocoFace) are.
		if (mIsFront) {
			Matrix.multiplyMM(mTexMatrix, 0, mSTMatrix, 0, mMirrorMatrix, 0);
		} else {
			System.arraycopy(mSTMatrix, 0, mTexMatrix, 0, 16);
		}

		int state;
		boolean capture;
		boolean drawEnding;
		MediaMuxerWrapper muxerWrapper;
		OnCaptureFrameListener listener;
		synchronized (this) {
			state = mRecordState;
			capture = mCaptureFrame;
			mCaptureFrame = false;
			drawEnding = mDrawEndingEnable;
			muxerWrapper = mMediaMuxerWrapper;
			listener = mOnCaptureFrameListener;
		}

		// The screen.
		GLES20.glViewport(0, 0, mViewWidth, mViewHeight);
		GLES20.glClearColor(0f, 0f, 0f, 1f);
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
		mFullScreen.setDrawType(false);
		mFullScreen.setDrawEnding(false);
		mFullScreen.drawFrame(mTextureId, mTexMatrix);
		if (capture && listener != null) {
			listener.onCaptureFrame(false, readPixels(mViewWidth, mViewHeight), mViewWidth, mViewHeight);
		}

		// The recording.
		switch (state) {
			case RECORD_IDLE:
				releaseEncoderSurface();
				break;
			case RECORD_PREPARE:
				if (ensureEncoderSurface(muxerWrapper)) {
					moveState(state, RECORD_PREPARED);
				}
				break;
			case RECORD_START:
			case RECORD_RESUME:
				moveState(state, RECORD_RECORDING);
				drawRecord(muxerWrapper, false, false);
				break;
			case RECORD_RECORDING:
				drawRecord(muxerWrapper, false, false);
				break;
			case RECORD_ENDING:
				drawEnding(drawEnding, muxerWrapper, listener);
				break;
			default:
				break;
		}
		if (state != RECORD_ENDING) {
			mEndingStartTime = 0;
		}

		// Sticker frames step by the clock, once a frame.
		mFullScreen.loadNextTexture(true);
	}

	private synchronized void moveState(int from, int to) {
		if (mRecordState == from) {
			mRecordState = to;
		}
	}

	/**
	 * The first frame of state 7 is the last recorded one, read back for the video's picture; the
	 * ending follows, then the encoder is told the stream has ended.
	 */
	private void drawEnding(boolean drawEnding, MediaMuxerWrapper muxerWrapper, OnCaptureFrameListener listener) {
		if (mEndingStartTime == 0) {
			mEndingStartTime = System.currentTimeMillis();
			mEndingFrameCount = 0;
			if (drawRecord(muxerWrapper, false, true) && listener != null) {
				listener.onCaptureFrame(true, mRecordFrame, VIDEO_WIDTH, VIDEO_HEIGHT);
			}
			mRecordFrame = null;
			return;
		}
		if (drawEnding && System.currentTimeMillis() - mEndingStartTime < ENDING_TIME) {
			mFullScreen.setEndingFrameCount(mEndingFrameCount++);
			drawRecord(muxerWrapper, true, false);
			return;
		}
		releaseEncoderSurface();
		if (muxerWrapper != null) {
			muxerWrapper.stopRecording();
		}
		moveState(RECORD_ENDING, RECORD_STOPPED);
	}

	/**
	 * One frame into the encoder's surface, timed now: the camera, or with ending the ending.
	 * readBack keeps its pixels in mRecordFrame. Returns false when there is no surface to draw
	 * into.
	 */
	private boolean drawRecord(MediaMuxerWrapper muxerWrapper, boolean ending, boolean readBack) {
		if (!ensureEncoderSurface(muxerWrapper)) {
			return false;
		}
		EGLContext context = EGL14.eglGetCurrentContext();
		EGLSurface drawSurface = EGL14.eglGetCurrentSurface(EGL14.EGL_DRAW);
		EGLSurface readSurface = EGL14.eglGetCurrentSurface(EGL14.EGL_READ);
		if (!EGL14.eglMakeCurrent(mEGLDisplay, mEncoderSurface, mEncoderSurface, context)) {
			Log.e(TAG, "encoder surface not current: 0x" + Integer.toHexString(EGL14.eglGetError()));
			return false;
		}
		GLES20.glViewport(0, 0, VIDEO_WIDTH, VIDEO_HEIGHT);
		GLES20.glClearColor(0f, 0f, 0f, 1f);
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
		mFullScreen.setDrawType(true);
		mFullScreen.setDrawEnding(ending);
		mFullScreen.drawFrame(mTextureId, mTexMatrix);
		if (readBack) {
			mRecordFrame = readPixels(VIDEO_WIDTH, VIDEO_HEIGHT);
		}
		EGLExt.eglPresentationTimeANDROID(mEGLDisplay, mEncoderSurface, System.nanoTime());
		EGL14.eglSwapBuffers(mEGLDisplay, mEncoderSurface);
		mFullScreen.setDrawType(false);
		mFullScreen.setDrawEnding(false);
		EGL14.eglMakeCurrent(mEGLDisplay, drawSurface, readSurface, context);
		return true;
	}

	/**
	 * The encoder's surface is on muxerWrapper's input, made now if needed (states set in quick
	 * succession may reach the draw loop as the last one only). False without a recording.
	 */
	private boolean ensureEncoderSurface(MediaMuxerWrapper muxerWrapper) {
		if (mEncoderSurface != EGL14.EGL_NO_SURFACE && mSurfaceWrapper == muxerWrapper) {
			return true;
		}
		releaseEncoderSurface();
		if (muxerWrapper != null && makeEncoderSurface(muxerWrapper.getInputSurface())) {
			mSurfaceWrapper = muxerWrapper;
			return true;
		}
		return false;
	}

	/**
	 * A window surface on the encoder's input, in this context's config (CameraGLSurfaceView asks
	 * for a recordable one).
	 */
	private boolean makeEncoderSurface(Surface surface) {
		if (surface == null || mEGLDisplay == EGL14.EGL_NO_DISPLAY) {
			return false;
		}
		EGLContext context = EGL14.eglGetCurrentContext();
		int[] configId = new int[1];
		EGL14.eglQueryContext(mEGLDisplay, context, EGL14.EGL_CONFIG_ID, configId, 0);
		int[] attribs = {EGL14.EGL_CONFIG_ID, configId[0], EGL14.EGL_NONE};
		EGLConfig[] configs = new EGLConfig[1];
		int[] numConfigs = new int[1];
		if (!EGL14.eglChooseConfig(mEGLDisplay, attribs, 0, configs, 0, 1, numConfigs, 0) || numConfigs[0] == 0) {
			Log.e(TAG, "no EGL config for the encoder");
			return false;
		}
		int[] surfaceAttribs = {EGL14.EGL_NONE};
		mEncoderSurface = EGL14.eglCreateWindowSurface(mEGLDisplay, configs[0], surface, surfaceAttribs, 0);
		if (mEncoderSurface == null || mEncoderSurface == EGL14.EGL_NO_SURFACE) {
			Log.e(TAG, "encoder surface not made: 0x" + Integer.toHexString(EGL14.eglGetError()));
			mEncoderSurface = EGL14.EGL_NO_SURFACE;
			return false;
		}
		return true;
	}

	private void releaseEncoderSurface() {
		if (mEncoderSurface != EGL14.EGL_NO_SURFACE) {
			EGL14.eglDestroySurface(mEGLDisplay, mEncoderSurface);
			mEncoderSurface = EGL14.EGL_NO_SURFACE;
		}
		mSurfaceWrapper = null;
	}

	/**
	 * The current framebuffer's pixels, rows turned top first (GL gives them bottom first).
	 */
	private static IntBuffer readPixels(int width, int height) {
		ByteBuffer buffer = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.nativeOrder());
		GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
		IntBuffer source = buffer.asIntBuffer();
		int[] pixels = new int[width * height];
		for (int row = 0; row < height; row++) {
			source.position((height - 1 - row) * width);
			source.get(pixels, row * width, width);
		}
		return IntBuffer.wrap(pixels);
	}
}

package cn.garmevio.pgles;

import android.opengl.GLES20;
import android.util.Log;

/**
 * An off-screen target: a framebuffer whose colour is an RGBA texture of a fixed size, which a
 * later pass samples as GL_TEXTURE_2D. Made, bound and destroyed on the GL thread.
 */
public class PGLFramebuffer {
	private static final String TAG = "PGLFramebuffer";

	private int mWidth;
	private int mHeight;
	private int[] mFramebuffer = new int[1];
	private int[] mTexture = new int[1];

	public PGLFramebuffer(int width, int height) {
		mWidth = width;
		mHeight = height;
		GLES20.glGenTextures(1, mTexture, 0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTexture[0]);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
		GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
				GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);

		GLES20.glGenFramebuffers(1, mFramebuffer, 0);
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFramebuffer[0]);
		GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
				GLES20.GL_TEXTURE_2D, mTexture[0], 0);
		int status = GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER);
		if (status != GLES20.GL_FRAMEBUFFER_COMPLETE) {
			// Logged, not thrown: drawing into an incomplete target shows nothing but harms nothing.
			Log.e(TAG, "framebuffer " + width + "x" + height + " not complete: 0x" + Integer.toHexString(status));
		}
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
	}

	/**
	 * Makes this the target and the viewport its size (the caller binds framebuffer 0 again and
	 * draws at the same size, so nothing restores the viewport). clear empties it to transparent
	 * black first.
	 */
	public void bind(boolean clear) {
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFramebuffer[0]);
		GLES20.glViewport(0, 0, mWidth, mHeight);
		if (clear) {
			GLES20.glClearColor(0f, 0f, 0f, 0f);
			GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
		}
	}

	public int get_textureid() {
		return mTexture[0];
	}

	public void destroy() {
		GLES20.glDeleteTextures(1, mTexture, 0);
		GLES20.glDeleteFramebuffers(1, mFramebuffer, 0);
		mTexture[0] = 0;
		mFramebuffer[0] = 0;
	}
}

package cn.garmevio.gldraw;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Small GL helpers: programs built from GLSL text in res/raw, textures, error checks. Every call
 * needs the GL thread with a current context.
 */
public final class GlUtil
{
	public static final String TAG = "GlUtil";

	private GlUtil() {
	}

	/**
	 * Compiles and links the two shaders (R.raw ids). Returns 0 when either does not compile or the
	 * program does not link; the log says why.
	 */
	public static int createProgram(Context context, int vertexRawId, int fragmentRawId) {
		String vertexSource = readRawText(context, vertexRawId);
		String fragmentSource = readRawText(context, fragmentRawId);
		if (vertexSource == null || fragmentSource == null) {
			return 0;
		}
		int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
		if (vertexShader == 0) {
			return 0;
		}
		int fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
		if (fragmentShader == 0) {
			GLES20.glDeleteShader(vertexShader);
			return 0;
		}
		int program = GLES20.glCreateProgram();
		checkGlError("glCreateProgram");
		if (program == 0) {
			Log.e(TAG, "Could not create program");
			return 0;
		}
		GLES20.glAttachShader(program, vertexShader);
		GLES20.glAttachShader(program, fragmentShader);
		GLES20.glLinkProgram(program);
		int[] linkStatus = new int[1];
		GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
		// The shaders stay alive as long as the program holds them.
		GLES20.glDeleteShader(vertexShader);
		GLES20.glDeleteShader(fragmentShader);
		if (linkStatus[0] != GLES20.GL_TRUE) {
			Log.e(TAG, "Could not link program: " + GLES20.glGetProgramInfoLog(program));
			GLES20.glDeleteProgram(program);
			return 0;
		}
		return program;
	}

	private static int loadShader(int shaderType, String source) {
		int shader = GLES20.glCreateShader(shaderType);
		checkGlError("glCreateShader type=" + shaderType);
		if (shader == 0) {
			return 0;
		}
		GLES20.glShaderSource(shader, source);
		GLES20.glCompileShader(shader);
		int[] compiled = new int[1];
		GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
		if (compiled[0] == 0) {
			Log.e(TAG, "Could not compile shader " + shaderType + ": " + GLES20.glGetShaderInfoLog(shader));
			GLES20.glDeleteShader(shader);
			return 0;
		}
		return shader;
	}

	private static String readRawText(Context context, int rawId) {
		InputStream in = null;
		try {
			in = context.getResources().openRawResource(rawId);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			return out.toString("UTF-8");
		} catch (Exception e) {
			Log.e(TAG, "Could not read shader " + rawId, e);
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * A new texture on target (GL_TEXTURE_2D or GL_TEXTURE_EXTERNAL_OES), linear filtering, clamped
	 * to the edge. It is left bound.
	 */
	public static int createTexture(int target) {
		int[] textures = new int[1];
		GLES20.glGenTextures(1, textures, 0);
		checkGlError("glGenTextures");
		GLES20.glBindTexture(target, textures[0]);
		GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
		GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
		checkGlError("glTexParameter");
		return textures[0];
	}

	/**
	 * As createTexture(target), filled with bmp (row 0 of the bitmap at texture t = 0). A null bmp
	 * (a frame that did not decode) gives the texture empty.
	 */
	public static int createTexture(int target, Bitmap bmp) {
		int texture = createTexture(target);
		if (bmp != null && !bmp.isRecycled()) {
			GLUtils.texImage2D(target, 0, bmp, 0);
			checkGlError("texImage2D");
		}
		return texture;
	}

	/**
	 * Logs a pending GL error with op. It does not throw: the draw loop goes on with the next frame.
	 */
	public static void checkGlError(String op) {
		int error = GLES20.glGetError();
		if (error != GLES20.GL_NO_ERROR) {
			Log.e(TAG, op + ": glError 0x" + Integer.toHexString(error));
		}
	}
}

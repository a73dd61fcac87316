package cn.garmevio.pgles;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.util.Log;

import cn.garmevio.beautify.ImageProcessor;
import cn.garmevio.camera.ICameraFilter;

import java.nio.FloatBuffer;

/**
 * The camera preview filter of the OpenGL camera view: draws the camera's external texture with
 * skin smoothing, whitening and one of the colour filters 1..10 (the same matrices as photos).
 * Every GL call runs on the GL thread; the setters only store values that draw reads.
 */
public class PFBeautyWrap implements ICameraFilter
{
	private static final String TAG = "PFBeautyWrap";

	public static int QUALCOMMFLAG = 0; //1:高通平台,片元着色器用高精度
	public static int patchDegree = 0; //补丁模式下的预览补丁角度

	private static final float[] CUBE = {
			-1.0f, -1.0f,
			1.0f, -1.0f,
			-1.0f, 1.0f,
			1.0f, 1.0f,
	};

	/**
	 * Texture corners for the CUBE corners (bottom-left, bottom-right, top-left, top-right), with
	 * t = 0 at the picture's top row, for the picture turned 0, 90, 180 and 270 degrees clockwise.
	 */
	private static final float[][] TEXTURE_ROTATION = {
			{0.0f, 1.0f, 1.0f, 1.0f, 0.0f, 0.0f, 1.0f, 0.0f},
			{1.0f, 1.0f, 1.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f},
			{1.0f, 0.0f, 0.0f, 0.0f, 1.0f, 1.0f, 0.0f, 1.0f},
			{0.0f, 0.0f, 0.0f, 1.0f, 1.0f, 0.0f, 1.0f, 1.0f},
	};

	private static final String VERTEX_SHADER =
			"attribute vec4 position;\n" +
			"attribute vec4 inputTextureCoordinate;\n" +
			"varying vec2 textureCoordinate;\n" +
			"void main()\n" +
			"{\n" +
			"    gl_Position = position;\n" +
			"    textureCoordinate = inputTextureCoordinate.xy;\n" +
			"}\n";

	/**
	 * Smoothing mixes in a 9-tap blur where it differs little from the pixel (skin, not edges);
	 * whitening lifts the tones along a log curve; the colour matrix works on 0..1 values.
	 */
	private static final String FRAGMENT_SHADER =
			"#extension GL_OES_EGL_image_external : require\n" +
			"precision %s float;\n" +
			"varying vec2 textureCoordinate;\n" +
			"uniform samplerExternalOES inputImageTexture;\n" +
			"uniform vec2 singleStepOffset;\n" +
			"uniform float smoothDegree;\n" +
			"uniform float whiteDegree;\n" +
			"uniform float filterEnable;\n" +
			"uniform mat4 colorMatrix;\n" +
			"uniform vec4 colorOffset;\n" +
			"void main()\n" +
			"{\n" +
			"    vec4 color = texture2D(inputImageTexture, textureCoordinate);\n" +
			"    vec3 sum = color.rgb;\n" +
			"    sum += texture2D(inputImageTexture, textureCoordinate + singleStepOffset * vec2(-2.0, -2.0)).rgb;\n" +
			"    sum += texture2D(inputImageTexture, textureCoordinate + singleStepOffset * vec2(0.0, -3.0)).rgb;\n" +
			"    sum += texture2D(inputImageTexture, textureCoordinate + singleStepOffset * vec2(2.0, -2.0)).rgb;\n" +
			"    sum += texture2D(inputImageTexture, textureCoordinate + singleStepOffset * vec2(-3.0, 0.0)).rgb;\n" +
			"    sum += texture2D(inputImageTexture, textureCoordinate + singleStepOffset * vec2(3.0, 0.0)).rgb;\n" +
			"    sum += texture2D(inputImageTexture, textureCoordinate + singleStepOffset * vec2(-2.0, 2.0)).rgb;\n" +
			"    sum += texture2D(inputImageTexture, textureCoordinate + singleStepOffset * vec2(0.0, 3.0)).rgb;\n" +
			"    sum += texture2D(inputImageTexture, textureCoordinate + singleStepOffset * vec2(2.0, 2.0)).rgb;\n" +
			"    vec3 blur = sum / 9.0;\n" +
			"    float edge = smoothstep(0.04, 0.16, distance(color.rgb, blur));\n" +
			"    vec3 rgb = mix(color.rgb, blur, smoothDegree * (1.0 - edge));\n" +
			"    rgb = mix(rgb, log(rgb * 3.0 + 1.0) / log(4.0), whiteDegree);\n" +
			"    vec4 outColor = vec4(rgb, color.a);\n" +
			"    if(filterEnable > 0.5)\n" +
			"    {\n" +
			"        outColor = colorMatrix * outColor + colorOffset;\n" +
			"    }\n" +
			"    gl_FragColor = clamp(outColor, 0.0, 1.0);\n" +
			"}\n";

	private int mProgram;
	private int mPositionHandle;
	private int mTexCoordHandle;
	private int mTextureHandle;
	private int mStepHandle;
	private int mSmoothHandle;
	private int mWhiteHandle;
	private int mFilterEnableHandle;
	private int mColorMatrixHandle;
	private int mColorOffsetHandle;

	private int mOutputWidth;
	private int mOutputHeight;
	private int mRotation;
	private boolean isFront;
	private float mSmoothDegree;
	private float mWhiteDegree;
	private boolean mPatchMode;
	private int mPreviewDegree;
	private Object[] mFaceData;
	private boolean isExit;
	private int mFilterId;
	private boolean mFilterEnable;

	private final float[] mColorMatrix = new float[16];
	private final float[] mColorOffset = new float[4];

	@Override
	public void init()
	{
		String fragment = String.format(FRAGMENT_SHADER, QUALCOMMFLAG == 1 ? "highp" : "mediump");
		mProgram = createProgram(VERTEX_SHADER, fragment);
		mPositionHandle = GLES20.glGetAttribLocation(mProgram, "position");
		mTexCoordHandle = GLES20.glGetAttribLocation(mProgram, "inputTextureCoordinate");
		mTextureHandle = GLES20.glGetUniformLocation(mProgram, "inputImageTexture");
		mStepHandle = GLES20.glGetUniformLocation(mProgram, "singleStepOffset");
		mSmoothHandle = GLES20.glGetUniformLocation(mProgram, "smoothDegree");
		mWhiteHandle = GLES20.glGetUniformLocation(mProgram, "whiteDegree");
		mFilterEnableHandle = GLES20.glGetUniformLocation(mProgram, "filterEnable");
		mColorMatrixHandle = GLES20.glGetUniformLocation(mProgram, "colorMatrix");
		mColorOffsetHandle = GLES20.glGetUniformLocation(mProgram, "colorOffset");
	}

	private static int createProgram(String vertexSource, String fragmentSource)
	{
		int vertex = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
		int fragment = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
		int program = GLES20.glCreateProgram();
		GLES20.glAttachShader(program, vertex);
		GLES20.glAttachShader(program, fragment);
		GLES20.glLinkProgram(program);
		int[] status = new int[1];
		GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
		if(status[0] != GLES20.GL_TRUE)
		{
			Log.e(TAG, "link program: " + GLES20.glGetProgramInfoLog(program));
		}
		GLES20.glDeleteShader(vertex);
		GLES20.glDeleteShader(fragment);
		return program;
	}

	private static int loadShader(int type, String source)
	{
		int shader = GLES20.glCreateShader(type);
		GLES20.glShaderSource(shader, source);
		GLES20.glCompileShader(shader);
		int[] status = new int[1];
		GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
		if(status[0] != GLES20.GL_TRUE)
		{
			Log.e(TAG, "compile shader: " + GLES20.glGetShaderInfoLog(shader));
		}
		return shader;
	}

	@Override
	public void onOutputSizeChanged(int width, int height)
	{
		mOutputWidth = width;
		mOutputHeight = height;
	}

	@Override
	public void draw(int textureId, final FloatBuffer cubeBuffer, final FloatBuffer textureBuffer)
	{
		if(isExit || mProgram == 0)
			return;
		GLES20.glUseProgram(mProgram);

		cubeBuffer.position(0);
		GLES20.glVertexAttribPointer(mPositionHandle, 2, GLES20.GL_FLOAT, false, 0, cubeBuffer);
		GLES20.glEnableVertexAttribArray(mPositionHandle);
		textureBuffer.position(0);
		GLES20.glVertexAttribPointer(mTexCoordHandle, 2, GLES20.GL_FLOAT, false, 0, textureBuffer);
		GLES20.glEnableVertexAttribArray(mTexCoordHandle);

		// One screen pixel in texture units; a quarter turn lays the screen's sides across the
		// texture's.
		float w = mOutputWidth > 0 ? mOutputWidth : 1;
		float h = mOutputHeight > 0 ? mOutputHeight : 1;
		if(mRotation % 180 != 0)
		{
			GLES20.glUniform2f(mStepHandle, 1f / h, 1f / w);
		}
		else
		{
			GLES20.glUniform2f(mStepHandle, 1f / w, 1f / h);
		}
		// The patch screen shows the plain picture.
		GLES20.glUniform1f(mSmoothHandle, mPatchMode ? 0f : mSmoothDegree);
		GLES20.glUniform1f(mWhiteHandle, mPatchMode ? 0f : mWhiteDegree);
		boolean filterOn = !mPatchMode && mFilterEnable && setColorMatrix(mFilterId);
		GLES20.glUniform1f(mFilterEnableHandle, filterOn ? 1f : 0f);
		GLES20.glUniformMatrix4fv(mColorMatrixHandle, 1, false, mColorMatrix, 0);
		GLES20.glUniform4fv(mColorOffsetHandle, 1, mColorOffset, 0);

		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
		GLES20.glUniform1i(mTextureHandle, 0);

		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

		GLES20.glDisableVertexAttribArray(mPositionHandle);
		GLES20.glDisableVertexAttribArray(mTexCoordHandle);
		GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
	}

	/**
	 * Loads ImageProcessor's 4x5 matrix of filter id (rows R, G, B, A; offsets in 0..255) as a
	 * column-major mat4 and an offset in 0..1. False for 0 and unknown ids.
	 */
	private boolean setColorMatrix(int id)
	{
		if(id < 1 || id >= ImageProcessor.COLOR_MATRICES.length || ImageProcessor.COLOR_MATRICES[id] == null)
			return false;
		float[] m = ImageProcessor.COLOR_MATRICES[id];
		for(int row = 0; row < 4; row++)
		{
			for(int col = 0; col < 4; col++)
			{
				mColorMatrix[col * 4 + row] = m[row * 5 + col];
			}
			mColorOffset[row] = m[row * 5 + 4] / 255f;
		}
		return true;
	}

	/**
	 * The turn (0, 90, 180, 270) the picture is drawn with.
	 */
	@Override
	public void setRotation(int rotationDegree)
	{
		mRotation = rotationDegree;
	}

	/**
	 * true when the camera shown is the front one: its picture is mirrored.
	 */
	@Override
	public void setSwitchCamera(boolean isSwitchCamera)
	{
		isFront = isSwitchCamera;
	}

	/**
	 * Texture corners for a turn of degree, mirrored left to right on screen for the front camera.
	 */
	@Override
	public float[] getTextureRotation(int degree)
	{
		float[] coords = TEXTURE_ROTATION[((degree % 360 + 360) % 360) / 90].clone();
		if(isFront)
		{
			// Swaps each left corner with its right one.
			coords = new float[]{
					coords[2], coords[3], coords[0], coords[1],
					coords[6], coords[7], coords[4], coords[5]};
		}
		return coords;
	}

	@Override
	public float[] getTextureCube()
	{
		return CUBE.clone();
	}

	@Override
	public void destroy()
	{
		if(mProgram != 0)
		{
			GLES20.glDeleteProgram(mProgram);
			mProgram = 0;
		}
	}

	/**
	 * Both 0..1; 0 turns each off.
	 */
	@Override
	public void setBeautyParam(float smoothDegree, float whiteDegree)
	{
		mSmoothDegree = smoothDegree;
		mWhiteDegree = whiteDegree;
	}

	@Override
	public void setPatchDegree(int degree)
	{
		patchDegree = degree;
	}

	@Override
	public void setPatchMode(boolean patchMode)
	{
		mPatchMode = patchMode;
	}

	/**
	 * The saved preview patch of the camera shown.
	 */
	@Override
	public void setPreviewDegree(int degree)
	{
		mPreviewDegree = degree;
	}

	@Override
	public void setFaceData(Object... faceData)
	{
		mFaceData = faceData;
	}

	/**
	 * Once exiting, draw does nothing.
	 */
	@Override
	public void setExit(boolean isExit)
	{
		this.isExit = isExit;
	}

	@Override
	public void setFilterId(int id)
	{
		mFilterId = id;
	}

	@Override
	public void setFilterEnable(boolean enable)
	{
		mFilterEnable = enable;
	}
}

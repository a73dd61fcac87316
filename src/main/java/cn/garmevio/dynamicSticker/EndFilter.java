package cn.garmevio.dynamicSticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import cn.garmevio.facechat.R;
import cn.garmevio.gldraw.CameraRecordRenderer;
import cn.garmevio.gldraw.GlUtil;
import cn.garmevio.glfilter.CameraFilter;

import java.nio.FloatBuffer;

/**
 * The ending of a recorded video (FullFrameRect draws it only into the recording): the camera's
 * picture as frosted glass with the logo animation over it, the logo across the width and centred
 * top to bottom, as the CPU recorder's ending (video.MyRecordVideo). The frame count of the ending
 * picks the logo: logo0001..logo0009, FRAMES_PER_LOGO frames each, then the last one stays.
 */
public class EndFilter extends CameraFilter {

    private static final int[] LOGO_IDS = {
            R.drawable.logo0001,
            R.drawable.logo0002,
            R.drawable.logo0003,
            R.drawable.logo0004,
            R.drawable.logo0005,
            R.drawable.logo0006,
            R.drawable.logo0007,
            R.drawable.logo0008,
            R.drawable.logo0009,
    };
    // About 63 frames for the 2.5 s ending at 25 frames a second: 7 for each of the 9 logos.
    private static final int FRAMES_PER_LOGO = 7;
    // Texture distance between the blur's samples.
    private static final float BLUR = 1f / 120;

    // Set in getGLSLValues, called from the superclass constructor: no initialisers.
    private int muLogoTextureLoc;
    private int muLogoTopLoc;
    private int muLogoHeightLoc;
    private int muBlurLoc;

    private int mEndingFrameCount;
    private int mLogoTexture;
    private int mLogoIndex = -1;
    // The logo's height as a part of the recording's height.
    private float mLogoHeight;

    public EndFilter(Context context) {
        super(context);
    }

    @Override
    protected int createProgram(Context context) {
        return GlUtil.createProgram(context, R.raw.vertex_end, R.raw.fragment_end);
    }

    @Override
    protected void getGLSLValues() {
        super.getGLSLValues();
        muLogoTextureLoc = GLES20.glGetUniformLocation(mProgramHandle, "uLogoTexture");
        muLogoTopLoc = GLES20.glGetUniformLocation(mProgramHandle, "uLogoTop");
        muLogoHeightLoc = GLES20.glGetUniformLocation(mProgramHandle, "uLogoHeight");
        muBlurLoc = GLES20.glGetUniformLocation(mProgramHandle, "uBlur");
    }

    /**
     * Frames of the ending drawn before this one (0 for its first).
     */
    public void setEndingFrameCount(int frameCount) {
        mEndingFrameCount = frameCount;
    }

    /**
     * textureId is the camera's texture and texMatrix its SurfaceTexture matrix.
     */
    @Override
    public void onDraw(float[] mvpMatrix, FloatBuffer vertexBuffer, int firstVertex, int vertexCount, int coordsPerVertex, int vertexStride, float[] texMatrix, FloatBuffer texBuffer, int textureId, int texStride) {
        loadLogo();
        super.onDraw(mvpMatrix, vertexBuffer, firstVertex, vertexCount, coordsPerVertex, vertexStride, texMatrix, texBuffer, textureId, texStride);
    }

    /**
     * Loads the logo of this frame into the logo texture when it changes. A logo that does not
     * decode leaves the last one.
     */
    private void loadLogo() {
        int index = Math.min(mEndingFrameCount / FRAMES_PER_LOGO, LOGO_IDS.length - 1);
        if (index == mLogoIndex) {
            return;
        }
        mLogoIndex = index;
        Bitmap logo = BitmapFactory.decodeResource(mContext.getResources(), LOGO_IDS[index]);
        if (logo == null) {
            return;
        }
        if (mLogoTexture == 0) {
            mLogoTexture = GlUtil.createTexture(GLES20.GL_TEXTURE_2D, logo);
        } else {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mLogoTexture);
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, logo, 0);
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        // Scaled to the recording's width: its height in parts of the recording's height.
        mLogoHeight = (float) logo.getHeight() / logo.getWidth()
                * CameraRecordRenderer.VIDEO_WIDTH / CameraRecordRenderer.VIDEO_HEIGHT;
        logo.recycle();
    }

    @Override
    protected void bindGLSLValues(float[] mvpMatrix, FloatBuffer vertexBuffer, int coordsPerVertex, int vertexStride, float[] texMatrix, FloatBuffer texBuffer, int texStride) {
        super.bindGLSLValues(mvpMatrix, vertexBuffer, coordsPerVertex, vertexStride, texMatrix, texBuffer, texStride);
        GLES20.glUniform1i(muLogoTextureLoc, 1);
        GLES20.glUniform1f(muLogoTopLoc, 0.5f + mLogoHeight / 2);
        GLES20.glUniform1f(muLogoHeightLoc, mLogoTexture == 0 ? 0 : mLogoHeight);
        GLES20.glUniform1f(muBlurLoc, BLUR);
    }

    /**
     * The camera on unit 0, the logo on unit 1.
     */
    @Override
    protected void bindTexture(int textureId) {
        super.bindTexture(textureId);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mLogoTexture);
    }

    @Override
    protected void unbindTexture() {
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        super.unbindTexture();
    }

    @Override
    public void releaseProgram() {
        super.releaseProgram();
        if (mLogoTexture != 0) {
            GLES20.glDeleteTextures(1, new int[]{mLogoTexture}, 0);
            mLogoTexture = 0;
        }
        mLogoIndex = -1;
    }
}

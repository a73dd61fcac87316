package cn.garmevio.glfilter;

import android.content.Context;
import android.opengl.GLES20;

import cn.garmevio.facechat.R;
import cn.garmevio.gldraw.GlUtil;

import java.nio.FloatBuffer;

/**
 * The colour stage: draws the camera picture from a framebuffer texture (GL_TEXTURE_2D) through a
 * colour matrix. This one leaves the colours as they are; each flower filter sets its own matrix,
 * the same numbers beautify.ImageProcessor applies to photos.
 */
public class DefaultFilter extends AbstractFilter {

    /**
     * The size this filter draws at (the view's: FullFrameRect sizes its colour filter only with
     * setViewSize).
     */
    protected int mRecordWidth;
    protected int mRecordHeight;

    // Set in getGLSLValues, called from the superclass constructor: no initialisers.
    private int muMVPMatrixLoc;
    private int muColorMatrixLoc;
    private int muColorOffsetLoc;

    // The shader's mat4 (column after column) and offset of the 4x5 matrix; identity to start.
    private float[] mColorMatrix = new float[]{
            1, 0, 0, 0,
            0, 1, 0, 0,
            0, 0, 1, 0,
            0, 0, 0, 1};
    private float[] mColorOffset = new float[4];

    public DefaultFilter(Context context) {
        super(context);
    }

    /**
     * matrix: 4 rows of 5 (R, G, B, A, offset) as in beautify.ImageProcessor, offsets in 0..255.
     */
    protected void setColorMatrix(float[] matrix) {
        for (int row = 0; row < 4; row++) {
            for (int col = 0; col < 4; col++) {
                mColorMatrix[col * 4 + row] = matrix[row * 5 + col];
            }
            mColorOffset[row] = matrix[row * 5 + 4] / 255f;
        }
    }

    @Override
    protected int createProgram(Context context) {
        return GlUtil.createProgram(context, R.raw.vertex_default, R.raw.fragment_default);
    }

    @Override
    protected void getGLSLValues() {
        super.getGLSLValues();
        muMVPMatrixLoc = GLES20.glGetUniformLocation(mProgramHandle, "uMVPMatrix");
        muColorMatrixLoc = GLES20.glGetUniformLocation(mProgramHandle, "uColorMatrix");
        muColorOffsetLoc = GLES20.glGetUniformLocation(mProgramHandle, "uColorOffset");
    }

    @Override
    public int getTextureTarget() {
        return GLES20.GL_TEXTURE_2D;
    }

    @Override
    public void setViewSize(int width, int height) {
        mWidth = width;
        mHeight = height;
        mRecordWidth = width;
        mRecordHeight = height;
    }

    @Override
    public void setDrawType(boolean isRecord) {
        mIsRecord = isRecord;
    }

    /**
     * Nothing is kept between frames.
     */
    @Override
    public void resetFilterData() {
    }

    @Override
    public void loadNextTexture(boolean load) {
    }

    /**
     * texBuffer places the framebuffer's picture (FullFrameRect's turn and mirror); texMatrix
     * belongs to the camera texture and is not used here.
     */
    @Override
    public void onDraw(float[] mvpMatrix, FloatBuffer vertexBuffer, int firstVertex, int vertexCount, int coordsPerVertex, int vertexStride, float[] texMatrix, FloatBuffer texBuffer, int textureId, int texStride) {
        useProgram();
        bindTexture(textureId);
        bindGLSLValues(mvpMatrix, vertexBuffer, coordsPerVertex, vertexStride, texMatrix, texBuffer, texStride);
        drawArrays(firstVertex, vertexCount);
        unbindGLSLValues();
        unbindTexture();
        disuseProgram();
    }

    @Override
    protected void bindGLSLValues(float[] mvpMatrix, FloatBuffer vertexBuffer, int coordsPerVertex, int vertexStride, float[] texMatrix, FloatBuffer texBuffer, int texStride) {
        GLES20.glUniformMatrix4fv(muMVPMatrixLoc, 1, false, mvpMatrix, 0);
        // A subclass with its own shader may lack these; location -1 is ignored by GL.
        GLES20.glUniformMatrix4fv(muColorMatrixLoc, 1, false, mColorMatrix, 0);
        GLES20.glUniform4fv(muColorOffsetLoc, 1, mColorOffset, 0);
        GLES20.glEnableVertexAttribArray(maPositionLoc);
        GLES20.glVertexAttribPointer(maPositionLoc, coordsPerVertex, GLES20.GL_FLOAT, false, vertexStride, vertexBuffer);
        GLES20.glEnableVertexAttribArray(maTextureCoordLoc);
        GLES20.glVertexAttribPointer(maTextureCoordLoc, 2, GLES20.GL_FLOAT, false, texStride, texBuffer);
    }

    @Override
    protected void bindTexture(int textureId) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
    }

    @Override
    protected void drawArrays(int firstVertex, int vertexCount) {
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, firstVertex, vertexCount);
    }

    @Override
    protected void unbindTexture() {
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    @Override
    public void releaseProgram() {
        GLES20.glDeleteProgram(mProgramHandle);
        mProgramHandle = -1;
    }
}

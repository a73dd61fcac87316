/*
 * First preview stage: samples the camera's external OES texture through the res/raw camera
 * shaders and draws it as a triangle strip. onDraw fixes each frame's order: program, texture on
 * unit 0, uniforms and attributes, draw, then the unbinds in reverse. Unlike DefaultFilter, it
 * passes texMatrix on to the shader.
 */
package cn.garmevio.glfilter;

import android.content.Context;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import cn.garmevio.facechat.R;
import cn.garmevio.gldraw.GlUtil;

import java.nio.FloatBuffer;

/**
 * Draws the camera's external (OES) texture as it is: uTexMatrix is the SurfaceTexture's matrix,
 * which puts the frame upright the way the camera shows it.
 */
public class CameraFilter extends AbstractFilter {

    // Set in getGLSLValues, called from the superclass constructor: no initialisers.
    private int muMVPMatrixLoc;
    private int muTexMatrixLoc;

    public CameraFilter(Context context) {
        super(context);
    }

    @Override
    protected int createProgram(Context context) {
        // Returns 0 when either shader fails to compile or the program fails to link; GlUtil's log
        // gives the reason.
        return GlUtil.createProgram(context, R.raw.vertex_camera, R.raw.fragment_camera);
    }

    @Override
    protected void getGLSLValues() {
        // The superclass lookups run first; a uniform the shader lacks comes back as -1, and GL
        // ignores uploads to it.
        super.getGLSLValues();
        muMVPMatrixLoc = GLES20.glGetUniformLocation(mProgramHandle, "uMVPMatrix");
        muTexMatrixLoc = GLES20.glGetUniformLocation(mProgramHandle, "uTexMatrix");
    }

    @Override
    public int getTextureTarget() {
        return GLES11Ext.GL_TEXTURE_EXTERNAL_OES;
    }

    @Override
    public void setViewSize(int width, int height) {
        // Only the view size is kept; unlike DefaultFilter, no separate record size is updated.
        mWidth = width;
        mHeight = height;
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

    @Override
    public void onDraw(float[] mvpMatrix, FloatBuffer vertexBuffer, int firstVertex, int vertexCount, int coordsPerVertex, int vertexStride, float[] texMatrix, FloatBuffer texBuffer, int textureId, int texStride) {
        // Every later GL step needs this program in use, and the unbinding afterwards runs in the
        // reverse order of the binding.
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
        // uTexMatrix gets the SurfaceTexture matrix; positions take coordsPerVertex floats, while
        // texture coordinates are always two floats each.
        GLES20.glUniformMatrix4fv(muMVPMatrixLoc, 1, false, mvpMatrix, 0);
        GLES20.glUniformMatrix4fv(muTexMatrixLoc, 1, false, texMatrix, 0);
        GLES20.glEnableVertexAttribArray(maPositionLoc);
        GLES20.glVertexAttribPointer(maPositionLoc, coordsPerVertex, GLES20.GL_FLOAT, false, vertexStride, vertexBuffer);
        GLES20.glEnableVertexAttribArray(maTextureCoordLoc);
        GLES20.glVertexAttribPointer(maTextureCoordLoc, 2, GLES20.GL_FLOAT, false, texStride, texBuffer);
    }

    @Override
    protected void bindTexture(int textureId) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
    }

    @Override
    protected void drawArrays(int firstVertex, int vertexCount) {
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, firstVertex, vertexCount);
    }

    @Override
    protected void unbindTexture() {
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
    }

    @Override
    public void releaseProgram() {
        GLES20.glDeleteProgram(mProgramHandle);
        // After deletion the handle is set to -1, so it no longer names the deleted program.
        mProgramHandle = -1;
    }
}

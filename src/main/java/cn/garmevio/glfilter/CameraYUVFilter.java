/*
 * Draws a camera frame stored as one byte array, a full-size Y plane followed by interleaved UV
 * bytes, using a shader that samples two textures. Each onDraw moves any queued frame into yuvData
 * and copies its two planes into yBuffer and uvBuffer. It then uploads them as a luminance texture
 * and a half-size luminance-alpha texture on units 0 and 1, draws a triangle strip, unbinds
 * everything and deletes both textures. The textures are therefore rebuilt on every frame, and the
 * whole draw is skipped while yBuffer is null.
 */
package cn.garmevio.glfilter;

import android.content.Context;
import android.opengl.GLES20;

import cn.garmevio.facechat.R;
import cn.garmevio.gldraw.GlDrawUtils;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class CameraYUVFilter extends AbstractFilter {
    /**
     * Full-screen quad in triangle-strip order: bottom-left, top-left, bottom-right, top-right in
     * clip space.
     */
    private static float VERTEX_COORDS[] = {-1.0f, -1.0f, -1.0f, 1.0f, 1.0f, -1.0f, 1.0f, 1.0f};
    /**
     * Paired with the vertices above, screen x runs along t from 1 to 0 and screen y along s from
     * 0 to 1, which turns the image a quarter turn.
     */
    private static float TEXTURE_COORDS[] = {0.0f, 1.0f, 1.0f, 1.0f, 0.0f, 0.0f, 1.0f, 0.0f};
    private int positionHandle;
    private int texCoordHandle;
    private int yTextureHandle;
    private int uvTextureHandle;
    /**
     * GL texture ids created by createYuvTextures and deleted again by releaseTextures within the
     * same onDraw call.
     */
    private int yTexture;
    private int uvTexture;
    /**
     * Size of the Y plane in pixels; the UV texture uses half of each.
     */
    private int width;
    private int height;

    private ByteBuffer vertexBuffer;
    private ByteBuffer textureBuffer;
    /**
     * Staging buffers for the texture upload; put throws BufferOverflowException if their capacity
     * is below the plane lengths computed in updateBuffers.
     */
    private ByteBuffer yBuffer;
    private ByteBuffer uvBuffer;
    /**
     * The frame last drawn, kept so that it is uploaded again when no new frame has been queued.
     */
    private byte[] yuvData;
    private byte[] pendingYuvData;

    public CameraYUVFilter(Context context) {
        super(context);
        createVertexBuffers(VERTEX_COORDS, TEXTURE_COORDS);
    }

    /**
     * Linear filtering and clamp-to-edge wrapping on both axes, so the half-size UV texture is
     * interpolated up to the quad.
     */
    private int createTexture(int width, int height, int format, Buffer data) {
        return GlDrawUtils.createTexture(width, height, GLES20.GL_LINEAR, GLES20.GL_LINEAR, GLES20.GL_CLAMP_TO_EDGE, GLES20.GL_CLAMP_TO_EDGE, format, data);
    }

    /**
     * The null checks make this run once; a later call with other arrays keeps the first contents.
     * Four bytes per float, in native order so GL reads the floats correctly.
     */
    private void createVertexBuffers(float[] vertexCoords, float[] textureCoords) {
        if (null == vertexBuffer) {
            vertexBuffer = ByteBuffer.allocateDirect(vertexCoords.length * 4);
            vertexBuffer.order(ByteOrder.nativeOrder());
            vertexBuffer.asFloatBuffer().put(vertexCoords);
            vertexBuffer.position(0);
        }

        if (null == textureBuffer) {
            textureBuffer = ByteBuffer.allocateDirect(textureCoords.length * 4);
            textureBuffer.order(ByteOrder.nativeOrder());
            textureBuffer.asFloatBuffer().put(textureCoords);
            textureBuffer.position(0);
        }
    }

    /**
     * For a 640x480 frame of 460800 bytes, length/6 is 76800, giving yLength 307200 (640*480) and
     * uvLength 153600. A length that is not a multiple of 6 loses its trailing bytes.
     */
    private void updateBuffers() {
        if (null != pendingYuvData && pendingYuvData.length > 0) {
            yuvData = pendingYuvData;
            pendingYuvData = null;
        }

        if (null != yuvData && yuvData.length > 0) {
            // Y plane takes the first 2/3 of the frame, interleaved UV the remaining 1/3
            int yLength = (yuvData.length / 6) * 4;
            int uvLength = (yuvData.length / 6) * 2;
            // clear() resets position to 0 and limit to capacity so that each frame overwrites the
            // buffers from the start.
            synchronized (this) {
                yBuffer.clear();
                uvBuffer.clear();
                yBuffer.put(yuvData, 0, yLength);
                uvBuffer.put(yuvData, yLength, uvLength);
            }
        }
    }

    @Override
    protected int createProgram(Context context) {
        return GlDrawUtils.createProgram(context, R.raw.vertex_camera_yuv, R.raw.fragment_camera_yuv);
    }

    @Override
    public void setViewSize(int width, int height) {

    }

    public void setEnabled(boolean bEnable) {

    }

    public void setVisible(boolean bEnable) {

    }

    public void init() {

    }

    /**
     * Clearing both frame references means updateBuffers copies nothing until a new frame is
     * queued.
     */
    @Override
    public void releaseProgram() {
        GLES20.glDeleteProgram(mProgramHandle);
        mProgramHandle = -1;
        pendingYuvData = null;
        yuvData = null;
    }

    @Override
    protected void unbindGLSLValues() {
        GLES20.glDisableVertexAttribArray(positionHandle);
        GLES20.glDisableVertexAttribArray(texCoordHandle);
    }

    protected void releaseTextures() {
        // Runs at the end of every draw, so the ids created that frame do not pile up.
        GLES20.glDeleteTextures(2, new int[]{yTexture, uvTexture}, 0);
    }

    @Override
    protected void getGLSLValues() {
        super.getGLSLValues();
        // These names must match the attributes and uniforms declared in the raw shader resources.
        positionHandle = GLES20.glGetAttribLocation(mProgramHandle, "a_position");
        texCoordHandle = GLES20.glGetAttribLocation(mProgramHandle, "a_texCoord");
        yTextureHandle = GLES20.glGetUniformLocation(mProgramHandle, "y_texture");
        uvTextureHandle = GLES20.glGetUniformLocation(mProgramHandle, "uv_texture");
    }

    @Override
    protected void bindGLSLValues(float[] modelMatrix, FloatBuffer vertexBuffer, int coordsPerVertex, int vertexStride, float[] textureMatrix, FloatBuffer textureBuffer, int texStride) {
        GLES20.glEnableVertexAttribArray(positionHandle);
        GLES20.glVertexAttribPointer(positionHandle, coordsPerVertex, GLES20.GL_FLOAT, false, vertexStride, vertexBuffer);

        GLES20.glEnableVertexAttribArray(texCoordHandle);
        GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, texStride, textureBuffer);
    }

    @Override
    protected void drawArrays(int offset, int count) {
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, offset, count);
    }

    @Override
    protected void bindTexture(int textureId) {
        // textureId is ignored. glUniform1i sets the current program, so useProgram must run
        // first; onDraw keeps that order.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, yTexture);
        GLES20.glUniform1i(yTextureHandle, 0);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, uvTexture);
        GLES20.glUniform1i(uvTextureHandle, 1);
    }

    @Override
    protected void unbindTexture() {
        // Unit 1 is cleared before unit 0 so that unit 0 is left active afterwards.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    @Override
    public int getTextureTarget() {
        return GLES20.GL_TEXTURE_2D;
    }

    @Override
    public void setDrawType(boolean isRecord) {
        mIsRecord = isRecord;
    }

    /**
     * No sticker data to drop.
     */
    @Override
    public void resetFilterData() {
    }

    @Override
    public void loadNextTexture(boolean load) {
    }

    @Override
    public void onDraw(float[] modelMatrix, FloatBuffer modelBuffer, int offset, int count, int coordsPerVertex, int vertexStride, float[] textureMatrix, FloatBuffer textureBuffer, int textureId, int texStride) {
        if (null != yBuffer) {
            updateBuffers();
            GlDrawUtils.checkGlError("draw start");
            useProgram();
            createYuvTextures();
            bindTexture(textureId);
            bindGLSLValues(modelMatrix, modelBuffer, coordsPerVertex, vertexStride, textureMatrix, textureBuffer, texStride);
            drawArrays(offset, count);
            unbindGLSLValues();
            unbindTexture();
            releaseTextures();
            disuseProgram();
        }
    }

    /**
     * Positions are reset because the earlier put calls left them at the end. A 640x480 frame
     * gives a 320x240 UV texture at two bytes per texel, 153600 bytes, which matches uvLength.
     */
    public void createYuvTextures() {
        yBuffer.position(0);
        uvBuffer.position(0);
        yTexture = createTexture(width, height, GLES20.GL_LUMINANCE, yBuffer);
        uvTexture = createTexture(width / 2, height / 2, GLES20.GL_LUMINANCE_ALPHA, uvBuffer);
    }
}

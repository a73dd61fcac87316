/*
 * The contract a renderer drives a filter through: view size, record mode, a single onDraw with
 * geometry, matrices and texture, program release, and blend, color and texture queries.
 */
package cn.garmevio.glfilter;

import java.nio.FloatBuffer;

public interface IFilter{

    void resetFilterData();
    void setViewSize( int width, int height);
    void setDrawType(boolean isRecord);
    void onDraw(float[] mvpMatrix, FloatBuffer vertexBuffer, int firstVertex, int vertexCount,int coordsPerVertex,
                int vertexStride, float[] texMatrix, FloatBuffer texBuffer, int textureId, int texStride);
    void releaseProgram();
    boolean needBlendBeforeDraw();
    boolean isColorFilter();
    void loadNextTexture(boolean load);
    int getTextureTarget();
}

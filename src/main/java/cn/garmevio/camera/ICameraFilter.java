/*
 * Declares what a camera frame filter offers: setup with init, output sizing, drawing a source
 * texture with given vertex and texture-coordinate buffers, rotation and camera-switch settings,
 * beauty, patch and filter parameters, and destroy.
 */
package cn.garmevio.camera;

import java.nio.FloatBuffer;

public interface ICameraFilter
{
    void init ();

    void onOutputSizeChanged (int width , int height);

    void draw (int textureId , final FloatBuffer cubeBuffer , final FloatBuffer textureBuffer);

    void setRotation (int rotationDegree);

    void setSwitchCamera (boolean isSwitchCamera);

    /**
     * Returns texture coordinates for the given rotation in degrees.
     */
    float[] getTextureRotation (int degree);

    float[] getTextureCube ();

    void destroy ();

    void setBeautyParam (float smoothDegree , float whiteDegree);

    void setPatchDegree (int degree);

    void setPatchMode (boolean patchMode);

    void setPreviewDegree (int degree);

    void setFaceData (Object... faceData);

    void setExit (boolean isExit);

    void setFilterId (int id);

    void setFilterEnable (boolean enable);
}

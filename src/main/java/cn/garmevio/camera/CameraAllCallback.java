package cn.garmevio.camera;

import android.hardware.Camera;

/**
 * Everything the camera reports to its page: the Camera callbacks (preview frames in NV21,
 * picture, shutter, focus, error) and the screen orientation. They are not necessarily on the
 * main thread.
 */
public interface CameraAllCallback extends Camera.PreviewCallback, Camera.PictureCallback, Camera.ShutterCallback, Camera.AutoFocusCallback, Camera.ErrorCallback
{
	/**
	 * orientation is the device's turn rounded to 0, 90, 180 or 270. pictureDegree is the turn a
	 * picture of the current camera needs (the page mirrors it for the front camera). fromDegree
	 * and toDegree are the old and new turns of the on-screen controls.
	 */
	void onScreenOrientationChanged(int orientation, int pictureDegree, float fromDegree, float toDegree);
}

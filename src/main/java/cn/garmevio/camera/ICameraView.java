package cn.garmevio.camera;

/**
 * A camera preview view. Each one owns the CameraWrapper that feeds it.
 */
public interface ICameraView
{
	void setPreviewRatio(float ratio);

	CameraWrapper getCamera();

	void switchCamera();

	void setBeautyEnable(boolean enable);

	void setPreviewDegree(int patchDegree);

	void setPatchMode(boolean patchMode);

	/**
	 * Turns the preview a further quarter and returns its new patch degree.
	 */
	int patchPreviewDegree();

	void setFilterEnable(boolean enable);

	void setFaceData(Object... faceData);

	void onPreviewSuccess();

	void setFilterId(int filterId);

	void setDelayDestroyTime(int delayDestroyTime);

	void onResume();

	void onPause();

	void onDestroy();

	void recycleAll();
}

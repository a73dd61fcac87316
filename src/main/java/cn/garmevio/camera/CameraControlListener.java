/*
 * The page implements these callbacks to receive each tap or choice on the camera controls as one
 * call, with any chosen value passed along.
 */
package cn.garmevio.camera;

import cn.garmevio.resource.VideoFaceRes;

/**
 * What the camera controls ask of their page.
 */
public interface CameraControlListener
{
	void onClickPageClose();

	void onClickShutter();

	void onClickOpenPhoto();

	void onClickPreviewRatioSwitch(boolean isSameWidthHeight);

	void onClickFlashSwitch(int flashMode);

	void onClickSetting();

	void onClickCameraSwitch();

	void onClickCameraPatch();

	/**
	 * Gets the new colour filter id, 0..10, from the selector strip.
	 */
	void onClickColorFilterSelector(int id);

	void onClickTouchOutsize();

	void onClickVoiceGuide(int voiceMode);

	void onClickSticker(boolean show);

	void onSelectSticker(int position, VideoFaceRes stickerRes);

	void onClickRecordVideo();

	void onUserLogin();
}

package cn.garmevio.camera;

import android.media.AudioManager;
import android.media.ToneGenerator;

/**
 * Camera prompt sounds as tones: group 12 is the focus beep, 11 the countdown ticks, any other
 * group a prompt. A sound keeps the player busy until stopSound.
 */
public class CameraSound
{
	public int playId = -1; //正在播放的序号
	public boolean soundIsBusy; //正在播放
	public int soundPlayDelay; //提示音时长(毫秒)

	private ToneGenerator mToneGenerator = new ToneGenerator(AudioManager.STREAM_SYSTEM, 80);

	public void playSound(int index, int group)
	{
		if(soundIsBusy)
		{
			return;
		}
		soundIsBusy = true;
		playId = index;
		if(group == 12)
		{
			mToneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP);
		}
		else if(group == 11)
		{
			mToneGenerator.startTone(ToneGenerator.TONE_PROP_ACK);
		}
		else
		{
			mToneGenerator.startTone(ToneGenerator.TONE_PROP_PROMPT, soundPlayDelay > 0 ? soundPlayDelay : -1);
		}
	}

	public void stopSound()
	{
		mToneGenerator.stopTone();
		playId = -1;
		soundIsBusy = false;
	}

	public void clearSound()
	{
		stopSound();
		mToneGenerator.release();
	}
}

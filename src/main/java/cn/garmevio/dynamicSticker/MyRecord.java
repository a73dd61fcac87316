/*
 * Runs short video recordings from a stream of camera frames. recordState starts at -1 (idle);
 * startRecord and stopRecord only change it, and recordVideo acts on it. Each recordVideo call
 * carries one frame: it creates and starts a MyRecordVideo, pushes frames while recording, reports
 * progress, stops at the time limit and hands the result to the listener. isRecordVoiceEnable's
 * answer and calculateFps's rate feed the next recording.
 */
package cn.garmevio.dynamicSticker;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import cn.garmevio.image.PocoFace;
import cn.garmevio.system.SysConfig;
import cn.garmevio.utils.FileUtil;
import cn.garmevio.video.MyRecordVideo;

import java.io.File;
import java.util.Date;

public class MyRecord
{
	private static final String TAG = MyRecord.class.getName();

	public interface OnRecordListener
	{
		void onWait();

		void onStart();

		void onStop(String videoPath, Object myVideoObj);

		void onProgressChange(int progress);
	}

	private final int READ_SIZE = 2048;
	private final int mSampleRate = 44100;

	/** 0.停止，1开始，2录制中，3录制完成 */
	private int recordState = -1;
	private OnRecordListener mOnRecordListener;

	private boolean voiceRecordEnable = false;

	private int recordTime = 10; // s

	private int frameCount1;
	private int videoFps = 8;
	private long startTime1;
	private long startTime2;

	private String path;
	private String yuvPath;
	private String h264Path;
	private String mp3Path;
	private String mp4Path;
	private String defaultAACPath;

	private MyRecordVideo myRecordVideo;
	private long time;

	private int mFps;
	

	public boolean isRecordVoiceEnable()
	{
		int recordBufferSize = AudioRecord.getMinBufferSize(mSampleRate, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT);

		// Keeps the buffer at least READ_SIZE bytes so the single test read below fits.
		if (recordBufferSize < READ_SIZE)
		{
			recordBufferSize = READ_SIZE;
		}

		boolean flag = false;
		AudioRecord audioRecord = null;
		byte bData[] = new byte[READ_SIZE];
		try
		{
			// 尝试用麦克风开始录音，判断是否有录音权限
			audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, mSampleRate,
					AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, recordBufferSize);
			if (audioRecord != null)
			{
				audioRecord.startRecording();
				flag = true;
			}
		} catch (IllegalStateException e)
		{
			e.printStackTrace();
			flag = false;
		}

		if (flag)
		{
			if (audioRecord != null)
			{
				// A read returning ERROR_INVALID_OPERATION counts as no microphone access even
				// after a successful start.
				if (audioRecord.read(bData, 0, READ_SIZE) == AudioRecord.ERROR_INVALID_OPERATION)
				{
					flag = false;
				}
			} else
			{
				flag = false;
			}
		}

		// The probe recorder is released whether or not the probe succeeded.
		if (audioRecord != null)
		{
			try
			{
				audioRecord.release();
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		// Applied to the next MyRecordVideo that recordVideo creates.
		voiceRecordEnable = flag;
		
		return flag;
	}
	
	public void copyDefaultAAC(Context context)
	{
		// initPath clears the folder first, keeping only files ending in default.aac.
		initPath();
		defaultAACPath = path+"default.aac";
		FileUtil.assets2SD(context, "stickers/default.aac", defaultAACPath, false);
	}

	public int getRecordState()
	{
		return recordState;
	}

	public void setOnRecordListener(OnRecordListener listener)
	{
		mOnRecordListener = listener;
	}

	/**
	 * 初始化文件目录
	 */
	public void initPath()
	{
		if (path == null)
		{
			path = SysConfig.GetAppPath() + "/video/";
		}
		File dir = new File(path);
		// Every other file here is deleted, including the previous recording's mp4, so a finished
		// video must be used or moved before the next startRecord or copyDefaultAAC.
		if (!dir.exists())
		{
			dir.mkdirs();
		} else
		{
			File[] files = dir.listFiles();
			if (files != null && files.length > 0)
			{
				for (int i = 0; i < files.length; i++)
				{
					File file = files[i];
					if (file != null && !file.getName().endsWith("default.aac"))
					{
						file.delete();
					}
				}
			}
		}
	}

	public void startRecord()
	{
		// Only works from idle or finished; a request while starting, recording or stopping is
		// ignored.
		if (recordState == -1 || recordState == 3)
		{
			initPath();
			yuvPath = path;
			// File names are millisecond timestamps; each takes its own Date, so the three can
			// differ.
			h264Path = path + new Date().getTime() + ".h264";
			mp3Path = path + new Date().getTime() + ".aac";
			mp4Path = path + new Date().getTime() + ".mp4";
			// mFps stays 0 until calculateFps has counted ten frames.
			videoFps = mFps;
			recordState = 1;
		}
	}

	public void stopRecord()
	{
		if (recordState == 2)
		{
			recordState = 0;
		}
	}

	public void recordVideo(PocoFace pocoFace, byte[] yuvData, int width, int height, int rotation, boolean isFront)
	{
		/* start */
		if (recordState != -1)
		{
			if (recordState == 0)
			{
				// A recording stopped within 1.5 s is dropped: its recorder is cleared, and onStop
				// gets nulls.
				if (System.currentTimeMillis() - time < 1500)
				{
					if (myRecordVideo != null)
					{
						myRecordVideo.ClearAll();
						myRecordVideo = null;
					}
					recordState = -1;
					if (mOnRecordListener != null)
					{
						mOnRecordListener.onStop(null,null);
					}
					return;
				}

				// After 1.5 s the recorder is stopped but kept, and the object goes to onStop with
				// the mp4 path.
				if (myRecordVideo != null)
				{
					myRecordVideo.Stop();
				}

				recordState = 3;

				if (mOnRecordListener != null)
				{
					mOnRecordListener.onStop(mp4Path, myRecordVideo);
				}
				
			} else if (recordState == 1)
			{
				if (myRecordVideo != null)
				{
					myRecordVideo.ClearAll();
					myRecordVideo = null;
				}

				myRecordVideo = new MyRecordVideo();
				myRecordVideo.setVoiceRecordEnable(voiceRecordEnable);
				myRecordVideo.setDefaultAACPath(defaultAACPath);
				// The recorder gets the folder path without its trailing slash.
				myRecordVideo.Start(path.substring(0, path.length() - 1));
				recordState = 2;
				time = System.currentTimeMillis();
				Log.i(TAG, "---------MyRecord----------start record---------------");
			}
		}

		/* in recording */
		if (recordState == 2)
		{
			if (mOnRecordListener != null)
			{
				// Elapsed ms divided by 100: 4,500 ms gives 45, and 100 is reached at the 10 s
				// limit.
				int progress = Math.round(((float) (System.currentTimeMillis() - time)) * 1f / 1000f * 10f);
				if (progress > 100)
				{
					progress = 100;
				}

				mOnRecordListener.onProgressChange(progress);
			}

			// At the limit this frame is not pushed; stopRecord sets state 0, and the next call
			// finishes the recording.
			if (System.currentTimeMillis() - time >= recordTime * 1000)
			{
				stopRecord();
			} else if (myRecordVideo != null)
			{
				// For the front camera, 0 and 180 swap while 90 and 270 pass through unchanged.
				if (isFront && rotation % 180 == 0)
				{
					rotation = (rotation + 180) % 360;
				}
				myRecordVideo.PushYuvData(pocoFace, yuvData, width, height, rotation, isFront ? 1 : 0);
			}
		}

	}

	/**
	 * Every ten calls, the rate becomes 1000 divided by the average ms per frame; for example, 400
	 * ms for ten calls is 40 ms each, or 25 fps.
	 */
	public void calculateFps()
	{
		if (frameCount1 == 0)
		{
			startTime1 = System.currentTimeMillis();
		}

		frameCount1++;
		if (frameCount1 == 10)
		{
			float msPerFrame = (System.currentTimeMillis() - startTime1) * 1.0f / 10.0f;
			mFps = Math.round(1000f / msPerFrame);
			frameCount1 = 0;
			startTime1 = 0;
		}

		if (startTime2 == -1)
		{
			startTime2 = System.currentTimeMillis();
		}
		
		if (System.currentTimeMillis() - startTime2 >= 10 * 1000)
		{
			startTime2 = -1;
		}
		
	}

}

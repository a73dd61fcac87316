package cn.garmevio.video;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import cn.garmevio.gldraw.CameraRecordRenderer;
import cn.garmevio.system.SysConfig;
import cn.garmevio.video.encoder.MediaMuxerWrapper;

import java.io.File;
import java.io.IOException;

/**
 * The GL camera's video recordings, one at a time, each an MP4 (MediaMuxerWrapper) in the app's
 * record folder. prepare makes the encoders and hands them to the listener (the renderer draws
 * into them), startRecord starts them, stopRecord, or the length cap, ends the recording: the
 * listener hears (true, null), the renderer draws the ending and finishes the file, and the
 * listener hears (true, path). Progress goes out every PROGRESS_INTERVAL ms. Everything the
 * listener hears is posted on the message handler's thread (the UI's).
 */
public class RecordManager
{
	private static final String TAG = "RecordManager";

	/**
	 * The longest recording, in ms (without the ending).
	 */
	public static final int MAX_RECORD_TIME = 10 * 1000;
	private static final int PROGRESS_INTERVAL = 100;

	private static final int STATE_IDLE = 0;
	private static final int STATE_PREPARED = 1;
	private static final int STATE_RECORDING = 2;
	private static final int STATE_STOPPING = 3;

	private static RecordManager sInstance;

	private Context mContext;
	private String mPath;
	private Handler mHandler = new Handler(Looper.getMainLooper());
	private OnRecordListener mOnRecordListener;
	private MediaMuxerWrapper mMuxerWrapper;
	private int mState = STATE_IDLE;
	private long mStartTime;

	private RecordManager(Context context)
	{
		mContext = context.getApplicationContext();
	}

	public static synchronized RecordManager getInstance(Context context)
	{
		if(sInstance == null)
		{
			sInstance = new RecordManager(context);
		}
		return sInstance;
	}

	/**
	 * Recordings go to <app folder>/record/.
	 */
	public synchronized void initDefaultPath()
	{
		mPath = SysConfig.GetAppPath() + "/record/";
		File dir = new File(mPath);
		if(!dir.exists())
		{
			dir.mkdirs();
		}
	}

	/**
	 * The handler (of the UI thread) the listener's calls are posted on.
	 */
	public synchronized void setMessageHandler(Handler handler)
	{
		mHandler = handler != null ? handler : new Handler(Looper.getMainLooper());
	}

	public synchronized void setOnRecordListener(OnRecordListener listener)
	{
		mOnRecordListener = listener;
	}

	/**
	 * Makes the encoders of the next recording, then onPrepare. Nothing happens while one is
	 * prepared or under way.
	 */
	public synchronized void prepare() throws IOException
	{
		if(mState != STATE_IDLE)
		{
			return;
		}
		if(mPath == null)
		{
			initDefaultPath();
		}
		final MediaMuxerWrapper muxerWrapper = new MediaMuxerWrapper(mPath + System.currentTimeMillis() + ".mp4",
				CameraRecordRenderer.VIDEO_WIDTH, CameraRecordRenderer.VIDEO_HEIGHT);
		try
		{
			muxerWrapper.prepare();
		}
		catch(IOException e)
		{
			new File(muxerWrapper.getOutputPath()).delete();
			throw e;
		}
		muxerWrapper.setOnFinishListener(mOnFinishListener);
		mMuxerWrapper = muxerWrapper;
		mState = STATE_PREPARED;
		post(new Runnable()
		{
			@Override
			public void run()
			{
				OnRecordListener listener = mOnRecordListener;
				if(listener != null)
				{
					listener.onPrepare(muxerWrapper);
				}
			}
		});
	}

	/**
	 * Starts recording (preparing first when needed), with the microphone unless mute, then
	 * onStart. Nothing happens while one is under way.
	 */
	public synchronized void startRecord(boolean mute) throws IOException
	{
		if(mState == STATE_IDLE)
		{
			prepare();
		}
		if(mState != STATE_PREPARED)
		{
			return;
		}
		final MediaMuxerWrapper muxerWrapper = mMuxerWrapper;
		muxerWrapper.startRecording(!mute);
		mState = STATE_RECORDING;
		mStartTime = System.currentTimeMillis();
		post(new Runnable()
		{
			@Override
			public void run()
			{
				OnRecordListener listener = mOnRecordListener;
				if(listener != null)
				{
					listener.onStart(muxerWrapper);
				}
			}
		});
		mHandler.postDelayed(mProgressRunnable, PROGRESS_INTERVAL);
	}

	/**
	 * Ends the recording under way: onStop(true, null) asks for the ending; the file follows.
	 */
	public synchronized void stopRecord()
	{
		if(mState != STATE_RECORDING)
		{
			return;
		}
		mState = STATE_STOPPING;
		mHandler.removeCallbacks(mProgressRunnable);
		post(new Runnable()
		{
			@Override
			public void run()
			{
				OnRecordListener listener = mOnRecordListener;
				if(listener != null)
				{
					listener.onStop(true, null);
				}
			}
		});
	}

	/**
	 * Drops the prepared or unfinished recording (its file too when deleteFile); the listener hears
	 * nothing. The next prepare starts afresh.
	 */
	public void releaseAll(boolean deleteFile)
	{
		MediaMuxerWrapper muxerWrapper;
		synchronized(this)
		{
			mHandler.removeCallbacks(mProgressRunnable);
			muxerWrapper = mMuxerWrapper;
			mMuxerWrapper = null;
			mState = STATE_IDLE;
		}
		// Outside the lock: release waits for the encoders' threads, which may be finishing.
		if(muxerWrapper != null)
		{
			muxerWrapper.release();
			if(deleteFile)
			{
				new File(muxerWrapper.getOutputPath()).delete();
			}
		}
	}

	private void post(Runnable runnable)
	{
		mHandler.post(runnable);
	}

	/**
	 * 0..100 of MAX_RECORD_TIME while recording; at 100 the recording is stopped.
	 */
	private Runnable mProgressRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			int progress;
			synchronized(RecordManager.this)
			{
				if(mState != STATE_RECORDING)
				{
					return;
				}
				long time = System.currentTimeMillis() - mStartTime;
				progress = (int)Math.min(100, time * 100 / MAX_RECORD_TIME);
				if(progress < 100)
				{
					mHandler.postDelayed(this, PROGRESS_INTERVAL);
				}
			}
			OnRecordListener listener = mOnRecordListener;
			if(listener != null)
			{
				listener.onProgressChange(progress);
			}
			if(progress >= 100)
			{
				stopRecord();
			}
		}
	};

	/**
	 * The file is finished (on an encoder's thread). One that failed is deleted.
	 */
	private MediaMuxerWrapper.OnFinishListener mOnFinishListener = new MediaMuxerWrapper.OnFinishListener()
	{
		@Override
		public void onFinish(MediaMuxerWrapper muxerWrapper, final boolean isSucceed)
		{
			final String path = muxerWrapper.getOutputPath();
			synchronized(RecordManager.this)
			{
				if(muxerWrapper != mMuxerWrapper)
				{
					return;
				}
				mMuxerWrapper = null;
				mState = STATE_IDLE;
				if(!isSucceed)
				{
					Log.e(TAG, "recording failed: " + path);
					new File(path).delete();
				}
				post(new Runnable()
				{
					@Override
					public void run()
					{
						OnRecordListener listener = mOnRecordListener;
						if(listener != null)
						{
							listener.onStop(isSucceed, isSucceed ? path : null);
						}
					}
				});
			}
		}
	};
}

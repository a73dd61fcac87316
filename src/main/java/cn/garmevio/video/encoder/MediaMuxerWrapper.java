package cn.garmevio.video.encoder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.media.MediaRecorder;
import android.util.Log;
import android.view.Surface;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * One MP4 recording: H.264 video from an input surface that the GL renderer draws into
 * (gldraw.CameraRecordRenderer, which also gives each frame its time), AAC sound from the
 * microphone, both written by a MediaMuxer. Each encoder is drained on its own thread; the muxer
 * starts once every track is known, and the file is finished when both threads have ended.
 */
public class MediaMuxerWrapper
{
	private static final String TAG = "MediaMuxerWrapper";

	private static final String VIDEO_MIME = MediaFormat.MIMETYPE_VIDEO_AVC;
	private static final int FRAME_RATE = 25;
	private static final int VIDEO_BIT_RATE = 1500000;
	private static final int I_FRAME_INTERVAL = 1;

	private static final String AUDIO_MIME = MediaFormat.MIMETYPE_AUDIO_AAC;
	private static final int SAMPLE_RATE = 44100;
	private static final int AUDIO_BIT_RATE = 64000;
	private static final int READ_SIZE = 2048;

	private static final long TIMEOUT_US = 10000;

	/**
	 * Hears, on an encoder's thread, that the file is finished (isSucceed) or could not be
	 * (nothing recorded, or an encoder failed). Not after release.
	 */
	public interface OnFinishListener
	{
		void onFinish(MediaMuxerWrapper muxerWrapper, boolean isSucceed);
	}

	private String mOutputPath;
	private int mWidth;
	private int mHeight;
	private OnFinishListener mOnFinishListener;

	private MediaMuxer mMuxer;
	private MediaCodec mVideoEncoder;
	private Surface mInputSurface;
	private MediaCodec mAudioEncoder;
	private AudioRecord mAudioRecord;
	private Thread mVideoThread;
	private Thread mAudioThread;

	private volatile boolean mStopAudio;
	private volatile boolean mReleased;
	private boolean mStarted;
	private boolean mFinished;
	private volatile boolean mFailed;
	private int mTrackCount;
	private int mAddedTracks;
	private boolean mMuxerStarted;
	private int mVideoTrack = -1;
	private int mAudioTrack = -1;
	private int mRunningThreads;
	private int mVideoFrames;
	private long mLastAudioPtsUs;

	/**
	 * The file at outputPath is made here; the video is width x height.
	 */
	public MediaMuxerWrapper(String outputPath, int width, int height) throws IOException
	{
		mOutputPath = outputPath;
		mWidth = width;
		mHeight = height;
		mMuxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
	}

	public void setOnFinishListener(OnFinishListener listener)
	{
		mOnFinishListener = listener;
	}

	public String getOutputPath()
	{
		return mOutputPath;
	}

	/**
	 * Makes both encoders; the video one's input surface is ready after this. On failure what was
	 * made is released and the file is left empty.
	 */
	public void prepare() throws IOException
	{
		try
		{
			MediaFormat videoFormat = MediaFormat.createVideoFormat(VIDEO_MIME, mWidth, mHeight);
			videoFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
			videoFormat.setInteger(MediaFormat.KEY_BIT_RATE, VIDEO_BIT_RATE);
			videoFormat.setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE);
			videoFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, I_FRAME_INTERVAL);
			mVideoEncoder = MediaCodec.createEncoderByType(VIDEO_MIME);
			mVideoEncoder.configure(videoFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
			mInputSurface = mVideoEncoder.createInputSurface();

			MediaFormat audioFormat = MediaFormat.createAudioFormat(AUDIO_MIME, SAMPLE_RATE, 1);
			audioFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
			audioFormat.setInteger(MediaFormat.KEY_BIT_RATE, AUDIO_BIT_RATE);
			audioFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, READ_SIZE);
			mAudioEncoder = MediaCodec.createEncoderByType(AUDIO_MIME);
			mAudioEncoder.configure(audioFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
		}
		catch(IOException e)
		{
			releaseAll();
			throw e;
		}
		catch(RuntimeException e)
		{
			releaseAll();
			throw new IOException("encoder not available", e);
		}
	}

	/**
	 * Where the renderer draws the frames; null before prepare.
	 */
	public Surface getInputSurface()
	{
		return mInputSurface;
	}

	/**
	 * Starts the video encoder and, with withAudio and a microphone that opens, the sound. A
	 * recording without sound has only the video track.
	 */
	public synchronized void startRecording(boolean withAudio) throws IOException
	{
		if(mStarted || mReleased || mVideoEncoder == null)
		{
			return;
		}
		try
		{
			mVideoEncoder.start();
		}
		catch(RuntimeException e)
		{
			throw new IOException("video encoder did not start", e);
		}
		mStarted = true;
		mTrackCount = 1;
		if(withAudio && openMicrophone())
		{
			mTrackCount = 2;
		}
		else if(mAudioEncoder != null)
		{
			mAudioEncoder.release();
			mAudioEncoder = null;
		}

		mRunningThreads = mTrackCount;
		mVideoThread = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				drainVideo();
			}
		}, "VideoEncoder");
		mVideoThread.start();
		if(mTrackCount == 2)
		{
			mAudioThread = new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					recordAudio();
				}
			}, "AudioEncoder");
			mAudioThread.start();
		}
	}

	private boolean openMicrophone()
	{
		try
		{
			int bufSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
			if(bufSize < READ_SIZE)
			{
				bufSize = READ_SIZE;
			}
			mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufSize * 2);
			if(mAudioRecord.getState() != AudioRecord.STATE_INITIALIZED)
			{
				mAudioRecord.release();
				mAudioRecord = null;
				return false;
			}
			mAudioEncoder.start();
			mAudioRecord.startRecording();
			return true;
		}
		catch(Exception e)
		{
			Log.e(TAG, "no microphone", e);
			if(mAudioRecord != null)
			{
				mAudioRecord.release();
				mAudioRecord = null;
			}
			return false;
		}
	}

	/**
	 * Ends the recording, called after the renderer's last frame: the video gets its end of
	 * stream and the sound stops. The file is finished on the encoders' threads.
	 */
	public synchronized void stopRecording()
	{
		if(!mStarted || mReleased)
		{
			return;
		}
		mStopAudio = true;
		try
		{
			mVideoEncoder.signalEndOfInputStream();
		}
		catch(RuntimeException e)
		{
			Log.e(TAG, "end of stream failed", e);
			mFailed = true;
			notifyAll();
		}
	}

	/**
	 * Drops the recording at once, finished or not, without telling the listener; the file may be
	 * left unfinished.
	 */
	public void release()
	{
		Thread videoThread;
		Thread audioThread;
		synchronized(this)
		{
			mReleased = true;
			mStopAudio = true;
			notifyAll();
			videoThread = mVideoThread;
			audioThread = mAudioThread;
		}
		join(videoThread);
		join(audioThread);
		synchronized(this)
		{
			// Started recordings are released by the last thread to end.
			if(!mStarted)
			{
				releaseAll();
			}
		}
	}

	private static void join(Thread thread)
	{
		if(thread != null)
		{
			try
			{
				thread.join();
			}
			catch(InterruptedException e)
			{
				e.printStackTrace();
			}
		}
	}

	private void drainVideo()
	{
		MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
		try
		{
			while(!mReleased && !mFailed)
			{
				int index = mVideoEncoder.dequeueOutputBuffer(info, TIMEOUT_US);
				if(index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED)
				{
					mVideoTrack = addTrack(mVideoEncoder.getOutputFormat());
				}
				else if(index >= 0)
				{
					// The codec config (SPS/PPS) is in the track's format already.
					if((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0)
					{
						info.size = 0;
					}
					if(info.size > 0 && waitForMuxer())
					{
						writeSample(mVideoTrack, mVideoEncoder.getOutputBuffer(index), info, true);
					}
					mVideoEncoder.releaseOutputBuffer(index, false);
					if((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0)
					{
						break;
					}
				}
			}
		}
		catch(Exception e)
		{
			Log.e(TAG, "video encoder failed", e);
			mFailed = true;
			mStopAudio = true;
		}
		threadEnded(false);
	}

	private void recordAudio()
	{
		MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
		byte[] pcm = new byte[READ_SIZE];
		boolean inputDone = false;
		try
		{
			while(!mReleased)
			{
				if(!inputDone)
				{
					int inIndex = mAudioEncoder.dequeueInputBuffer(TIMEOUT_US);
					if(inIndex >= 0)
					{
						ByteBuffer in = mAudioEncoder.getInputBuffer(inIndex);
						in.clear();
						int len = 0;
						if(!mStopAudio)
						{
							len = mAudioRecord.read(pcm, 0, Math.min(pcm.length, in.remaining()));
						}
						if(len > 0)
						{
							in.put(pcm, 0, len);
							mAudioEncoder.queueInputBuffer(inIndex, 0, len, getAudioPtsUs(len), 0);
						}
						else
						{
							// Stopped, or the microphone failed: the sound ends here.
							mAudioEncoder.queueInputBuffer(inIndex, 0, 0, getAudioPtsUs(0), MediaCodec.BUFFER_FLAG_END_OF_STREAM);
							inputDone = true;
						}
					}
				}

				int outIndex = mAudioEncoder.dequeueOutputBuffer(info, TIMEOUT_US);
				if(outIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED)
				{
					mAudioTrack = addTrack(mAudioEncoder.getOutputFormat());
				}
				else if(outIndex >= 0)
				{
					if((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0)
					{
						info.size = 0;
					}
					// Sound before the muxer starts (it waits for the video's format) is dropped.
					if(info.size > 0 && mAudioTrack >= 0)
					{
						writeSample(mAudioTrack, mAudioEncoder.getOutputBuffer(outIndex), info, false);
					}
					mAudioEncoder.releaseOutputBuffer(outIndex, false);
					if((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0)
					{
						break;
					}
				}
			}
		}
		catch(Exception e)
		{
			Log.e(TAG, "audio encoder failed", e);
		}
		threadEnded(true);
	}

	/**
	 * The time of sound just read: now, less the length of what was read (2 bytes a sample), on
	 * the clock the renderer times frames with, never going back.
	 */
	private long getAudioPtsUs(int bytes)
	{
		long pts = System.nanoTime() / 1000 - bytes * 1000000L / (SAMPLE_RATE * 2);
		if(pts <= mLastAudioPtsUs)
		{
			pts = mLastAudioPtsUs + 1;
		}
		mLastAudioPtsUs = pts;
		return pts;
	}

	private synchronized int addTrack(MediaFormat format)
	{
		int track = mMuxer.addTrack(format);
		mAddedTracks++;
		startMuxerIfReady();
		return track;
	}

	private void startMuxerIfReady()
	{
		if(!mMuxerStarted && mTrackCount > 0 && mAddedTracks == mTrackCount)
		{
			mMuxer.start();
			mMuxerStarted = true;
			notifyAll();
		}
	}

	/**
	 * Video waits for the sound's track (the first frame is a key frame that must not be lost).
	 * False when the recording was dropped meanwhile.
	 */
	private synchronized boolean waitForMuxer() throws InterruptedException
	{
		while(!mMuxerStarted && !mReleased && !mFailed)
		{
			wait(50);
		}
		return mMuxerStarted && !mReleased;
	}

	private synchronized void writeSample(int track, ByteBuffer buffer, MediaCodec.BufferInfo info, boolean isVideo)
	{
		if(!mMuxerStarted || mReleased)
		{
			return;
		}
		buffer.position(info.offset);
		buffer.limit(info.offset + info.size);
		mMuxer.writeSampleData(track, buffer, info);
		if(isVideo)
		{
			mVideoFrames++;
		}
	}

	/**
	 * The last thread to end finishes the file. A sound thread that ended without its track (the
	 * microphone gave nothing) leaves a recording of video only.
	 */
	private void threadEnded(boolean isAudio)
	{
		boolean tell;
		boolean isSucceed;
		synchronized(this)
		{
			if(isAudio && mAudioTrack < 0 && !mMuxerStarted)
			{
				mTrackCount--;
				startMuxerIfReady();
			}
			notifyAll();
			mRunningThreads--;
			if(mRunningThreads > 0 || mFinished)
			{
				return;
			}
			mFinished = true;
			isSucceed = !mFailed && !mReleased && mVideoFrames > 0;
			if(mMuxerStarted)
			{
				try
				{
					mMuxer.stop();
				}
				catch(RuntimeException e)
				{
					Log.e(TAG, "muxer stop failed", e);
					isSucceed = false;
				}
			}
			tell = !mReleased;
			releaseAll();
		}
		// Outside the lock, so the listener may call back in.
		if(tell && mOnFinishListener != null)
		{
			mOnFinishListener.onFinish(this, isSucceed);
		}
	}

	private void releaseAll()
	{
		if(mAudioRecord != null)
		{
			try
			{
				mAudioRecord.stop();
			}
			catch(RuntimeException e)
			{
				e.printStackTrace();
			}
			mAudioRecord.release();
			mAudioRecord = null;
		}
		if(mAudioEncoder != null)
		{
			try
			{
				mAudioEncoder.stop();
			}
			catch(RuntimeException e)
			{
				e.printStackTrace();
			}
			mAudioEncoder.release();
			mAudioEncoder = null;
		}
		if(mVideoEncoder != null)
		{
			try
			{
				mVideoEncoder.stop();
			}
			catch(RuntimeException e)
			{
				e.printStackTrace();
			}
			mVideoEncoder.release();
			mVideoEncoder = null;
		}
		if(mInputSurface != null)
		{
			mInputSurface.release();
			mInputSurface = null;
		}
		if(mMuxer != null)
		{
			mMuxer.release();
			mMuxer = null;
		}
	}
}

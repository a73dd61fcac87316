package cn.garmevio.video;

import cn.garmevio.video.encoder.MediaMuxerWrapper;

/**
 * What RecordManager tells about a recording, always on the UI thread (its message handler).
 */
public interface OnRecordListener
{
	/**
	 * A recording is ready: the renderer may make its surface on muxerWrapper's input surface.
	 */
	void onPrepare(MediaMuxerWrapper muxerWrapper);

	/**
	 * The encoders run: frames drawn from now on are recorded.
	 */
	void onStart(MediaMuxerWrapper muxerWrapper);

	/**
	 * Recording goes on after onPause. RecordManager has no pause of its own (nothing asks it
	 * for one), so neither this nor onPause is called by it.
	 */
	void onResume();

	/**
	 * 0..100 of the longest recording (RecordManager.MAX_RECORD_TIME).
	 */
	void onProgressChange(int progress);

	void onPause();

	/**
	 * First (true, null) when recording stops: the renderer draws the ending and then finishes the
	 * file. Then (true, path) with the MP4, or (false, null) when there is none.
	 */
	void onStop(boolean isSucceed, String path);
}

/*
 * Loads the ffmpeg and PocoVideo native libraries and exposes native calls that start an H.264
 * encode, write frames, and mux H.264 with AAC into MP4.
 */
package cn.garmevio.video;

import android.graphics.Bitmap;

public class PocoVideo
{
	static
	{
		System.loadLibrary("ffmpeg");
		System.loadLibrary("PocoVideo");
	}

	public static native int vwf(int[] colors, boolean last);
	
	public static native int videowriteinit(String h264_path, int bit_rate, int fps, int w, int h);
	public static native int videowriteframe(Bitmap bmp, boolean last);
	public static native int muxermp4(String mp4_path, String h264_path, String aac_path);
}

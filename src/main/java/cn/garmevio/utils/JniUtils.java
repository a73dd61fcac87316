package cn.garmevio.utils;

/**
 * Pixel conversions for camera frames, in plain Java.
 */
public class JniUtils
{
	/**
	 * Converts an NV21 frame of w x h into ARGB ints, turned a quarter clockwise: out holds an image
	 * h wide and w tall, which callers pass to Bitmap.createBitmap(out, h, w, config). A 640x480
	 * landscape preview gives a 480x640 portrait picture, upright for a back camera mounted at 90
	 * degrees. len is the number of pixels converted, normally w * h.
	 */
	public static void yuv2rgb(int w, int h, int len, byte[] nv21, int[] out)
	{
		int frameSize = w * h;
		for(int i = 0; i < len; i++)
		{
			int x = i % w;
			int y = i / w;
			int yy = (nv21[i] & 0xff) - 16;
			if(yy < 0) yy = 0;
			// One V,U pair covers each 2x2 block; V comes first in NV21.
			int uvIndex = frameSize + (y >> 1) * w + (x & ~1);
			int v = (nv21[uvIndex] & 0xff) - 128;
			int u = (nv21[uvIndex + 1] & 0xff) - 128;

			// BT.601, scaled by 1024.
			int y1192 = 1192 * yy;
			int r = y1192 + 1634 * v;
			int g = y1192 - 833 * v - 400 * u;
			int b = y1192 + 2066 * u;
			r = r < 0 ? 0 : (r > 262143 ? 262143 : r);
			g = g < 0 ? 0 : (g > 262143 ? 262143 : g);
			b = b < 0 ? 0 : (b > 262143 ? 262143 : b);

			// Source (x, y) lands at column h-1-y, row x of the turned image.
			out[x * h + (h - 1 - y)] = 0xff000000 | ((r << 6) & 0xff0000) | ((g >> 2) & 0xff00) | ((b >> 10) & 0xff);
		}
	}
}

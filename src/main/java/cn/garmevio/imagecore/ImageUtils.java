/*
 * Wraps a native image library, loaded when the class initializes, behind static methods that
 * check, decode and encode BMP, JPEG, PNG and GIF data. Single-image calls take a path or byte
 * array and return a Bitmap or an int status. The GIF read and write methods take no handle, so
 * frame size, count, delays and added frames are kept on the native side between the numbered step
 * calls.
 */
package cn.garmevio.imagecore;

import android.graphics.Bitmap;

public class ImageUtils
{
	static
	{
		// Runs once on first use of the class, before any native method can be called; if the
		// library cannot be loaded, an UnsatisfiedLinkError is thrown there.
		java.lang.System.loadLibrary("PocoImageUtils");
	}
	
	/**
	 * The empty body only forces class initialization, which runs the library load.
	 */
	public static void Init()
	{
		
	}
	public static Bitmap CreateBmp(int w, int h)
	{
		// ARGB_8888 uses four bytes per pixel, so 100 by 100 allocates 40000 bytes.
		return Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
	}
	public static native int CheckIfBmp(String path);
	public static native int CheckIfFastBmp(String path);
	public static native int CheckIfJpg(String path);
	public static native int CheckIfPng(String path);
	public static native int CheckIfGif(String path);
	public static native Bitmap ReadBmp(String path, int fromPreview);
	public static native int WriteBmp(Bitmap img, int fileType, String path);
	public static native Bitmap ReadFastBmp(String path, int fromPreview);
	public static native byte[] JpgEncode(Bitmap img, int quality);
	public static native int WriteFastBmp(Bitmap img, int fileType, String path);
	public static native Bitmap ReadJpg(String path, int fromPreview);
	public static native Bitmap DecodeJpg(byte[] img, int scale);
	public static native int WriteJpg(Bitmap img, int quality, String path);
	public static native Bitmap ReadPng(String path, int fromPreview);
	public static native int WritePng(Bitmap img, int hasMask, String path);
	public static native int ReadGif_Step1Path(String path);
	public static native int ReadGif_Step2GetW();
	public static native int ReadGif_Step2GetH();
	public static native int ReadGif_Step2GetFrames();
	public static native int ReadGif_Step3GetDelay(int index);
	public static native int ReadGif_Step3Draw2Bmp(int index, Bitmap img);
	public static native int ReadGif_Step4DestroyImage();
	
	public static native int WriteGif_Step1Path(String path, int w, int h);
	public static native int WriteGif_Step2AddImage(Bitmap img, int delay);
	public static native int WriteGif_Step3Finish();
	
}

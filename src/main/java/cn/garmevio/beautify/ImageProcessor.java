package cn.garmevio.beautify;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * The colour filters of the camera. Each flower is one colour matrix, laid out like
 * android.graphics.ColorMatrix: 4 rows of 5 (R, G, B, A, offset) for R', G', B', A', offsets in
 * 0..255. COLOR_MATRICES holds them by filter id 1..10 (0 = none), the ids the preview filters
 * use; photos use the ids 1066300..1066309 for the same ten in the same order.
 */
public class ImageProcessor
{
	/** Id of the first photo filter; photo id 1066300 + n is filter id n + 1. */
	public static final int PHOTO_FILTER_ID_BASE = 1066300;

	/** Soft and bright, a little warm. */
	public static final float[] JASMINE = new float[]{
		0.90f, 0.05f, 0.05f, 0, 18,
		0.05f, 0.90f, 0.05f, 0, 16,
		0.05f, 0.05f, 0.85f, 0, 10,
		0, 0, 0, 1, 0};

	/** Pink. */
	public static final float[] CAMELLIA = new float[]{
		1.10f, 0, 0, 0, 10,
		0, 0.92f, 0, 0, 0,
		0, 0, 0.98f, 0, 8,
		0, 0, 0, 1, 0};

	/** Deep warm rose. */
	public static final float[] ROSA = new float[]{
		1.20f, 0, 0, 0, -10,
		0.05f, 0.95f, 0, 0, -5,
		0.05f, 0, 1.00f, 0, 0,
		0, 0, 0, 1, 0};

	/** Cool purple. */
	public static final float[] LAVENDER = new float[]{
		1.00f, 0, 0.05f, 0, 5,
		0, 0.90f, 0, 0, 0,
		0.05f, 0, 1.10f, 0, 15,
		0, 0, 0, 1, 0};

	/** Warm yellow. */
	public static final float[] SUNFLOWER = new float[]{
		1.10f, 0, 0, 0, 10,
		0, 1.05f, 0, 0, 8,
		0, 0, 0.80f, 0, 0,
		0, 0, 0, 1, 0};

	/** Green. */
	public static final float[] CLOVER = new float[]{
		0.90f, 0, 0, 0, 0,
		0, 1.10f, 0, 0, 8,
		0, 0, 0.90f, 0, 0,
		0, 0, 0, 1, 0};

	/** Soft orange. */
	public static final float[] PEACH = new float[]{
		1.05f, 0.05f, 0, 0, 15,
		0, 0.95f, 0.05f, 0, 8,
		0, 0, 0.85f, 0, 5,
		0, 0, 0, 1, 0};

	/** Faded yellow: 40% towards grey, then warmed. */
	public static final float[] DANDELION = new float[]{
		0.7234f, 0.2438f, 0.0328f, 0, 20,
		0.1234f, 0.8438f, 0.0328f, 0, 15,
		0.1234f, 0.2438f, 0.6328f, 0, -5,
		0, 0, 0, 1, 0};

	/** Pale purple, low contrast. */
	public static final float[] LILAC = new float[]{
		0.85f, 0, 0.05f, 0, 30,
		0, 0.80f, 0.05f, 0, 25,
		0.05f, 0, 0.85f, 0, 40,
		0, 0, 0, 1, 0};

	/** Vivid: saturation 1.3. */
	public static final float[] TULIP = new float[]{
		1.2074f, -0.1828f, -0.0246f, 0, 0,
		-0.0926f, 1.1172f, -0.0246f, 0, 0,
		-0.0926f, -0.1828f, 1.2754f, 0, 0,
		0, 0, 0, 1, 0};

	/** By filter id: 0 none, 1 Jasmine, 2 Camellia, 3 Rosa, 4 Lavender, 5 Sunflower, 6 Clover, 7 Peach, 8 Dandelion, 9 Lilac, 10 Tulip. */
	public static final float[][] COLOR_MATRICES = new float[][]{
		null, JASMINE, CAMELLIA, ROSA, LAVENDER, SUNFLOWER, CLOVER, PEACH, DANDELION, LILAC, TULIP};

	/**
	 * Applies the photo filter filterType (0, or 1066300..1066309) to bmp, which must be mutable,
	 * in place, and returns it. 0 and unknown ids leave bmp unchanged.
	 */
	public static Bitmap ConversionImgFilter(Context context, Bitmap bmp, int filterType)
	{
		int id = filterType - PHOTO_FILTER_ID_BASE + 1;
		if(bmp == null || id < 1 || id >= COLOR_MATRICES.length)
		{
			return bmp;
		}
		float[] m = COLOR_MATRICES[id];
		int w = bmp.getWidth();
		int h = bmp.getHeight();
		int[] pixels = new int[w * h];
		bmp.getPixels(pixels, 0, w, 0, 0, w, h);
		for(int i = 0; i < pixels.length; i++)
		{
			int c = pixels[i];
			int a = c >>> 24;
			int r = (c >> 16) & 0xff;
			int g = (c >> 8) & 0xff;
			int b = c & 0xff;
			int r2 = clamp(m[0] * r + m[1] * g + m[2] * b + m[3] * a + m[4]);
			int g2 = clamp(m[5] * r + m[6] * g + m[7] * b + m[8] * a + m[9]);
			int b2 = clamp(m[10] * r + m[11] * g + m[12] * b + m[13] * a + m[14]);
			int a2 = clamp(m[15] * r + m[16] * g + m[17] * b + m[18] * a + m[19]);
			pixels[i] = (a2 << 24) | (r2 << 16) | (g2 << 8) | b2;
		}
		bmp.setPixels(pixels, 0, w, 0, 0, w, h);
		return bmp;
	}

	private static int clamp(float v)
	{
		int i = (int)(v + 0.5f);
		return i < 0 ? 0 : (i > 255 ? 255 : i);
	}
}

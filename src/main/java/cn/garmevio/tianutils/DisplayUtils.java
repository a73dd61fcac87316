package cn.garmevio.tianutils;

/**
 * Sizes designed for a 720 px wide screen, scaled to this one.
 */
public class DisplayUtils
{
	public static int scaleSize(int size)
	{
		return ShareData.getRealPixel_720P(size);
	}
}

// Stand-in for the native library PocoImage (libPocoImage.so), which declares PocoNativeFilter's natives.
package stubs;

import android.graphics.Bitmap;

import cn.garmevio.image.PocoNativeFilter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Java bodies for the two natives of PocoNativeFilter that jobs reach. Like the native, each works
 * in place on the caller's Bitmap and returns 0; a recycled or immutable Bitmap is not written and
 * -1 is returned. Every other native keeps Robolectric's default.
 */
@Implements(PocoNativeFilter.class)
public class ShadowPocoNativeFilter
{
	/**
	 * Frosted glass: a box blur of radius level, then the ARGB colour type laid over it by its
	 * alpha (0 lays nothing).
	 */
	@Implementation
	protected static int fakeGlass(Bitmap bitmap, int level, int type)
	{
		int[] pixels = ReadPixels(bitmap);
		if(pixels == null)
		{
			return -1;
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		BoxBlur(pixels, w, h, level);
		int a = type >>> 24;
		for(int i = 0; a > 0 && i < pixels.length; i++)
		{
			int c = pixels[i];
			int ia = 255 - a;
			pixels[i] = (a + (c >>> 24) * ia / 255) << 24
					| Mix((type >> 16) & 0xff, (c >> 16) & 0xff, a) << 16
					| Mix((type >> 8) & 0xff, (c >> 8) & 0xff, a) << 8
					| Mix(type & 0xff, c & 0xff, a);
		}
		bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
		return 0;
	}

	/**
	 * The default one-shot beauty: skin smoothing, then a slight brightening. Smoothing blends a
	 * small blur in where it differs little from the pixel, so noise and skin texture go while
	 * edges stay. The cache paths, face data and options are not used (no face shaping).
	 */
	@Implementation
	protected static int crazyBeautyDefault(Bitmap yourMat, String aLbPath, String aZtPath, int[] aLbs, int[] aZts, int shoulderOpt, int noseOpt)
	{
		int[] pixels = ReadPixels(yourMat);
		if(pixels == null)
		{
			return -1;
		}
		int w = yourMat.getWidth();
		int h = yourMat.getHeight();
		int[] blur = pixels.clone();
		BoxBlur(blur, w, h, Math.max(2, Math.min(w, h) / 100));
		for(int i = 0; i < pixels.length; i++)
		{
			int c = pixels[i];
			int b = blur[i];
			int d = Math.max(Math.abs(((c >> 16) & 0xff) - ((b >> 16) & 0xff)),
					Math.max(Math.abs(((c >> 8) & 0xff) - ((b >> 8) & 0xff)), Math.abs((c & 0xff) - (b & 0xff))));
			// Weight of the blur: full up to a difference of EDGE / 2 (noise, skin texture),
			// falling to 0 at EDGE or more (edges).
			int k = d <= EDGE / 2 ? 255 : d >= EDGE ? 0 : (EDGE - d) * 510 / EDGE;
			pixels[i] = (c & 0xff000000)
					| Brighten(Mix((b >> 16) & 0xff, (c >> 16) & 0xff, k)) << 16
					| Brighten(Mix((b >> 8) & 0xff, (c >> 8) & 0xff, k)) << 8
					| Brighten(Mix(b & 0xff, c & 0xff, k));
		}
		yourMat.setPixels(pixels, 0, w, 0, 0, w, h);
		return 0;
	}

	private static final int EDGE = 40;

	private static int[] ReadPixels(Bitmap bmp)
	{
		if(bmp == null || bmp.isRecycled() || !bmp.isMutable())
		{
			return null;
		}
		int w = bmp.getWidth();
		int h = bmp.getHeight();
		int[] pixels = new int[w * h];
		bmp.getPixels(pixels, 0, w, 0, 0, w, h);
		return pixels;
	}

	/**
	 * top over bottom with top's weight a (0..255).
	 */
	private static int Mix(int top, int bottom, int a)
	{
		return (top * a + bottom * (255 - a) + 127) / 255;
	}

	/**
	 * Moves a channel 6% of the way to white.
	 */
	private static int Brighten(int v)
	{
		return v + (255 - v) * 6 / 100;
	}

	/**
	 * Mean over a square of side 2r+1, rows then columns, all four channels; the window is clamped
	 * at the edges.
	 */
	private static void BoxBlur(int[] pixels, int w, int h, int r)
	{
		if(r < 1)
		{
			return;
		}
		int[] temp = new int[pixels.length];
		BlurLines(pixels, temp, w, h, 1, w, r);
		BlurLines(temp, pixels, h, w, w, 1, r);
	}

	/**
	 * lines lines of n pixels each; step goes along a line, lineStep from one line to the next.
	 * A running sum moves the window one pixel at a time.
	 */
	private static void BlurLines(int[] src, int[] dst, int n, int lines, int step, int lineStep, int r)
	{
		int div = 2 * r + 1;
		for(int l = 0; l < lines; l++)
		{
			int base = l * lineStep;
			int sa = 0, sr = 0, sg = 0, sb = 0;
			for(int k = -r; k <= r; k++)
			{
				int c = src[base + Math.max(0, Math.min(n - 1, k)) * step];
				sa += c >>> 24;
				sr += (c >> 16) & 0xff;
				sg += (c >> 8) & 0xff;
				sb += c & 0xff;
			}
			for(int i = 0; i < n; i++)
			{
				dst[base + i * step] = (sa + r) / div << 24 | (sr + r) / div << 16 | (sg + r) / div << 8 | (sb + r) / div;
				int out = src[base + Math.max(0, i - r) * step];
				int in = src[base + Math.min(n - 1, i + r + 1) * step];
				sa += (in >>> 24) - (out >>> 24);
				sr += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
				sg += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
				sb += (in & 0xff) - (out & 0xff);
			}
		}
	}
}

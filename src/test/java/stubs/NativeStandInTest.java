package stubs;

import android.graphics.Bitmap;
import android.graphics.Color;

import cn.garmevio.image.filter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.*;

/**
 * The photo's beautifying through the native filter's stand-in (ShadowPocoNativeFilter), as the
 * camera page calls it. The More page's blur and the MP4 writer are tested through their pages.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NativeStandInTest
{
	@Test public void crazyBeautyDefaultSmoothsAndBrightensButLeavesImmutableBitmaps()
	{
		// Grey skin with +-10 noise on the left, a bright patch on the right.
		Bitmap b = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
		for(int y = 0; y < 64; y++) for(int x = 0; x < 64; x++)
		{
			int v = x < 32 ? 128 + ((x + y) % 2 == 0 ? 10 : -10) : 240;
			b.setPixel(x, y, Color.rgb(v, v, v));
		}
		Bitmap fixed = b.copy(Bitmap.Config.ARGB_8888, false);
		assertSame(b, filter.crazyBeautyDefault(b, 0));
		assertTrue(Math.abs(Color.red(b.getPixel(10, 10)) - Color.red(b.getPixel(11, 10))) < 5);   // noise gone
		assertTrue(Color.red(b.getPixel(10, 10)) > 128);                                          // brighter
		assertTrue(Color.red(b.getPixel(60, 10)) - Color.red(b.getPixel(28, 10)) > 90);           // edge kept
		filter.crazyBeautyDefault(fixed, 0);
		assertEquals(118, Color.red(fixed.getPixel(1, 0)));                                       // not written
	}
}

// Stand-in for the native library PocoImageUtils (libPocoImageUtils.so), which declares ImageUtils' natives.
package stubs;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.garmevio.imagecore.ImageUtils;

import java.io.ByteArrayOutputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Java bodies for the JPEG decode and encode that jobs reach, through the framework's own codec.
 * Every other native keeps Robolectric's default.
 */
@Implements(ImageUtils.class)
public class ShadowImageUtils
{
	/**
	 * A new mutable ARGB_8888 Bitmap, scale times smaller on each side, or null when img is not
	 * an image.
	 */
	@Implementation
	protected static Bitmap DecodeJpg(byte[] img, int scale)
	{
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inSampleSize = scale;
		opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
		opt.inMutable = true;
		return BitmapFactory.decodeByteArray(img, 0, img.length, opt);
	}

	/**
	 * The JPEG file bytes at quality (0..100), or null when the Bitmap cannot be encoded.
	 */
	@Implementation
	protected static byte[] JpgEncode(Bitmap img, int quality)
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if(!img.compress(Bitmap.CompressFormat.JPEG, quality, out))
		{
			return null;
		}
		return out.toByteArray();
	}
}

// Stand-in for the face SDK's Java helper (YMUtil), an outside SDK no registry serves; only the members this app calls.
package mobile.ReadFace;

import android.graphics.Bitmap;
import android.util.Log;

public class YMUtil {
    private static final String TAG = "YMUtil";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    /**
     * Cuts the bitmap down to a width and height that are multiples of 4, keeping the top-left
     * part. Returns image itself when it already has such a size.
     */
    public static Bitmap cv_size_image(Bitmap image) {
        int w = image.getWidth() / 4 * 4;
        int h = image.getHeight() / 4 * 4;
        if (w == image.getWidth() && h == image.getHeight()) {
            return image;
        }
        return Bitmap.createBitmap(image, 0, 0, w, h);
    }

    /**
     * One int per pixel, as Bitmap.getPixels gives it (0xAARRGGBB); stored little-endian its
     * bytes run B, G, R, A.
     */
    public static int[] getBGRAImageByte(Bitmap image) {
        int w = image.getWidth();
        int h = image.getHeight();
        int[] data = new int[w * h];
        image.getPixels(data, 0, w, 0, 0, w, h);
        return data;
    }
}

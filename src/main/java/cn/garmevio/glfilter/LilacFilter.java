/*
 * Draws the preview through DefaultFilter's shader, with ImageProcessor.LILAC's 4x5 matrix turned
 * into its mat4 and offset.
 */
package cn.garmevio.glfilter;

import android.content.Context;

import cn.garmevio.beautify.ImageProcessor;

/**
 * Colour filter 9: ImageProcessor.LILAC on the preview.
 */
public class LilacFilter extends DefaultFilter {

    public LilacFilter(Context context) {
        super(context);
        setColorMatrix(ImageProcessor.LILAC);
    }
}

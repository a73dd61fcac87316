/*
 * Draws the preview through DefaultFilter's shader, with ImageProcessor.SUNFLOWER's 4x5 matrix
 * turned into its mat4 and offset.
 */
package cn.garmevio.glfilter;

import android.content.Context;

import cn.garmevio.beautify.ImageProcessor;

/**
 * Colour filter 5: ImageProcessor.SUNFLOWER on the preview.
 */
public class SunflowerFilter extends DefaultFilter {

    public SunflowerFilter(Context context) {
        super(context);
        setColorMatrix(ImageProcessor.SUNFLOWER);
    }
}

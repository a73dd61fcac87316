/*
 * Draws the preview through DefaultFilter's shader, with ImageProcessor.CLOVER's 4x5 matrix turned
 * into its mat4 and offset.
 */
package cn.garmevio.glfilter;

import android.content.Context;

import cn.garmevio.beautify.ImageProcessor;

/**
 * Colour filter 6: ImageProcessor.CLOVER on the preview.
 */
public class CloverFilter extends DefaultFilter {

    public CloverFilter(Context context) {
        super(context);
        setColorMatrix(ImageProcessor.CLOVER);
    }
}

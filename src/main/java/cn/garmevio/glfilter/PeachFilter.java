/*
 * Draws the preview through DefaultFilter's shader, with ImageProcessor.PEACH's 4x5 matrix turned
 * into its mat4 and offset.
 */
package cn.garmevio.glfilter;

import android.content.Context;

import cn.garmevio.beautify.ImageProcessor;

/**
 * Colour filter 7: ImageProcessor.PEACH on the preview.
 */
public class PeachFilter extends DefaultFilter {

    public PeachFilter(Context context) {
        super(context);
        setColorMatrix(ImageProcessor.PEACH);
    }
}

/*
 * Draws the preview through DefaultFilter's shader, with ImageProcessor.LAVENDER's 4x5 matrix
 * turned into its mat4 and offset.
 */
package cn.garmevio.glfilter;

import android.content.Context;

import cn.garmevio.beautify.ImageProcessor;

/**
 * Colour filter 4: ImageProcessor.LAVENDER on the preview.
 */
public class LavenderFilter extends DefaultFilter {

    public LavenderFilter(Context context) {
        super(context);
        setColorMatrix(ImageProcessor.LAVENDER);
    }
}

/*
 * Draws the preview through DefaultFilter's shader, with ImageProcessor.DANDELION's 4x5 matrix
 * turned into its mat4 and offset.
 */
package cn.garmevio.glfilter;

import android.content.Context;

import cn.garmevio.beautify.ImageProcessor;

/**
 * Colour filter 8: ImageProcessor.DANDELION on the preview.
 */
public class DandelionFilter extends DefaultFilter {

    public DandelionFilter(Context context) {
        super(context);
        setColorMatrix(ImageProcessor.DANDELION);
    }
}

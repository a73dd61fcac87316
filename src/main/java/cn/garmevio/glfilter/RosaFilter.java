/*
 * Draws the preview through DefaultFilter's shader, with ImageProcessor.ROSA's 4x5 matrix as its
 * mat4 and offset.
 */
package cn.garmevio.glfilter;

import android.content.Context;

import cn.garmevio.beautify.ImageProcessor;

/**
 * Colour filter 3: ImageProcessor.ROSA on the preview.
 */
public class RosaFilter extends DefaultFilter {

    public RosaFilter(Context context) {
        super(context);
        setColorMatrix(ImageProcessor.ROSA);
    }
}

/*
 * Draws the preview through DefaultFilter's shader, with ImageProcessor.JASMINE's 4x5 matrix
 * turned into its mat4 and offset.
 */
package cn.garmevio.glfilter;

import android.content.Context;

import cn.garmevio.beautify.ImageProcessor;

/**
 * Colour filter 1: ImageProcessor.JASMINE on the preview.
 */
public class JasmineFilter extends DefaultFilter {

    public JasmineFilter(Context context) {
        super(context);
        setColorMatrix(ImageProcessor.JASMINE);
    }
}

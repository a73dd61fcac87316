/*
 * Draws the preview through DefaultFilter's shader, with ImageProcessor.TULIP's 4x5 matrix turned
 * into its mat4 and offset.
 */
package cn.garmevio.glfilter;

import android.content.Context;

import cn.garmevio.beautify.ImageProcessor;

/**
 * Colour filter 10: ImageProcessor.TULIP on the preview.
 */
public class TulipFilter extends DefaultFilter {

    public TulipFilter(Context context) {
        super(context);
        setColorMatrix(ImageProcessor.TULIP);
    }
}

/*
 * Preview colour stage that runs DefaultFilter's program with ImageProcessor.CAMELLIA's matrix in
 * place of the identity matrix.
 */
package cn.garmevio.glfilter;

import android.content.Context;

import cn.garmevio.beautify.ImageProcessor;

/**
 * Colour filter 2: ImageProcessor.CAMELLIA on the preview.
 */
public class CamelliaFilter extends DefaultFilter {

    public CamelliaFilter(Context context) {
        super(context);
        setColorMatrix(ImageProcessor.CAMELLIA);
    }
}

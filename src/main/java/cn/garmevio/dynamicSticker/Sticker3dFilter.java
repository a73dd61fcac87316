package cn.garmevio.dynamicSticker;

import android.content.Context;
import android.opengl.GLES20;

import cn.garmevio.gldraw.CameraRecordRenderer;

/**
 * The sticker filter of the camera (FullFrameRect): StickerFilter, whose parts of the face turn
 * with the face. The shader turns each quad around its anchor by aSpin; turning needs the shape
 * of the target, which this filter gives it (uAspectRatio).
 */
public class Sticker3dFilter extends StickerFilter {

    // Set in getGLSLValues, called from the superclass constructor: no initialiser.
    private int muAspectRatioLoc;

    public Sticker3dFilter(Context context) {
        super(context);
        StickersManager.getInstance().setContext(context);
    }

    @Override
    protected void getGLSLValues() {
        super.getGLSLValues();
        muAspectRatioLoc = GLES20.glGetUniformLocation(mProgramHandle, "uAspectRatio");
    }

    @Override
    public void setViewSize(int width, int height) {
        super.setViewSize(width, height);
        mWidth = width;
        mHeight = height;
    }

    @Override
    public void setDrawType(boolean isRecord) {
        super.setDrawType(isRecord);
        mIsRecord = isRecord;
    }

    /**
     * Runs with the program in use, before the quads are drawn.
     */
    @Override
    protected void bindTexture(int textureId) {
        super.bindTexture(textureId);
        float aspectRatio;
        if (mIsRecord) {
            aspectRatio = (float) CameraRecordRenderer.VIDEO_WIDTH / CameraRecordRenderer.VIDEO_HEIGHT;
        } else {
            aspectRatio = mHeight > 0 ? (float) mWidth / mHeight : 1f;
        }
        GLES20.glUniform1f(muAspectRatioLoc, aspectRatio);
    }
}

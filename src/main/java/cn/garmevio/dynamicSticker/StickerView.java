/*
 * Shows stickers in a plain View by handing drawing to VideoUtil, and keeps redrawing itself every
 * 40 ms. clear() wipes the canvas for one frame, and new face data cancels a pending clear.
 */
package cn.garmevio.dynamicSticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.View;

import cn.garmevio.resource.VideoFaceRes;

public class StickerView extends View {
    private static final String TAG = "bbb";
    private boolean isClear = false;

    public StickerView(Context context) {
        super(context);
        VideoUtil.init(context);
    }

    public void setSticker(int position, String path){
    }

    public void setSticker(int position, VideoFaceRes stickerRes){
        VideoUtil.setStickers(position, stickerRes);
    }

    public void setFaceData(FacePoints facePoints){
        VideoUtil.setFacePointData(facePoints);
        isClear = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A clear lasts one frame; the next draw shows stickers again.
        if(isClear){
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            isClear = false;
        }else{
            VideoUtil.drawStickers(canvas,false, false);
        }
        // Schedules the next frame, giving roughly 25 redraws per second.
        postInvalidateDelayed(40);
    }

    public void clear(){
        isClear = true;
        invalidate();
    }
}

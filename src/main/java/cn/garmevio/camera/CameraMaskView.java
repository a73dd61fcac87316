/*
 * Draws a translucent light frame over the preview that leaves a centered rectangle clear, sized
 * by a height-to-width ratio. Both drawing paths compute the same centered rectangle and the four
 * bands around it. startDrawAnimi makes the next frame also fill the center with dark paint, then
 * asks for a normal redraw, giving a one-frame flash. setRatioAndCline changes the ratio and
 * cancels a pending flash.
 */
package cn.garmevio.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

/**
 * 预览遮罩View,按设置的比例遮住中间区域以外的部分
 * 
 */
public class CameraMaskView extends View {
	/**
	 * One entry, and curIndex stays 0, so the flash always uses alpha 255.
	 */
	private static final int[] _ALPHAS = {255};
	
	private Paint mMastPaint;

	private boolean mDrawAnim;
	/**
	 * Once replaced by the view's own ratio, that value stays until setRatioAndCline sets another.
	 */
	private float mMastRatio = -1; // 中间区域的高宽比,小于等于0时取view的高宽比

	private boolean isSave = false;

	private Rect mastRect, topRect, bottomRect, leftRect, rightRect;

	private Paint mBgPaint, mAnimPaint;

	private int curIndex;

	public CameraMaskView(Context context) {
		super(context);
		mMastPaint = new Paint();
		mMastPaint.setColor(0xfff2f1ed);
		// setAlpha replaces the color's own alpha, so the bands draw at 229 of 255.
		mMastPaint.setAlpha(229);
		mMastPaint.setAntiAlias(true);
		mBgPaint = new Paint();
		mBgPaint.setAntiAlias(true);
		mBgPaint.setColor(Color.TRANSPARENT);
		mAnimPaint = new Paint();
		mAnimPaint.setAntiAlias(true);
		// The alpha in this color is overwritten from _ALPHAS before each flash draw.
		mAnimPaint.setColor(0x6f000000);
		curIndex = 0;
		mastRect = new Rect(0, 0, 0, 0);
		topRect = new Rect(0, 0, 0, 0);
		bottomRect = new Rect(0, 0, 0, 0);
		leftRect = new Rect(0, 0, 0, 0);
		rightRect = new Rect(0, 0, 0, 0);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if(mDrawAnim){
			drawAnimi(canvas);
		}else{
			drawMast(canvas);
		}
	}

	private void drawAnimi(Canvas canvas) {
		int vh = getMeasuredHeight();
		int vw = getMeasuredWidth();
		float vRatio = vh / (float) vw;
		if (mMastRatio <= 0) {
			mMastRatio = vRatio;
		}
		int rw, rh;/* mastRect width and height */
		// Example: in a 1080x1440 view (1.333) a ratio of 1.0 gives a 1080x1080 hole with bands of
		// 180 above and below; a ratio of 1.778 gives a 810x1440 hole with 135-wide side bands.
		if (vRatio >= mMastRatio) {
			rw = vw;
			rh = (int) (vw * mMastRatio);
		} else {
			rh = vh;
			rw = (int) (vh / mMastRatio);
		}
		// The rectangle is centered; in each direction one pair of bands has zero size.
		mastRect.left = (vw - rw) / 2;
		mastRect.right = mastRect.left + rw;
		mastRect.top = (vh - rh) / 2;
		mastRect.bottom = mastRect.top + rh;
		{// 顶部区域
			topRect.set(0, 0, vw, mastRect.top);
		}
		{// 底部区域
			bottomRect.set(0, mastRect.bottom, vw, vh);
		}
		{// 左边区域
			leftRect.set(0, 0, mastRect.left, vh);
		}
		{// 右边区域
			rightRect.set(mastRect.right, 0, vw, vh);
		}
		canvas.drawRect(topRect, mMastPaint);
		canvas.drawRect(bottomRect, mMastPaint);
		canvas.drawRect(leftRect, mMastPaint);
		canvas.drawRect(rightRect, mMastPaint);

		mAnimPaint.setAlpha(_ALPHAS[curIndex]);
		canvas.drawRect(mastRect, mAnimPaint);
		// The flag is cleared before invalidate, so the following frame draws only the frame and
		// the flash lasts one frame.
		mDrawAnim = false;
		invalidate();
	}

	private void drawMast(Canvas canvas){
		int vh = getMeasuredHeight();
		int vw = getMeasuredWidth();
		float vRatio = vh / (float) vw;
		if (mMastRatio <= 0) {
			mMastRatio = vRatio;
		}
		int rw, rh;/* mastRect width and height */
		if (vRatio >= mMastRatio) {
			rw = vw;
			rh = (int) (vw * mMastRatio);
		} else {
			rh = vh;
			rw = (int) (vh / mMastRatio);
		}
		mastRect.left = (vw - rw) / 2;
		mastRect.right = mastRect.left + rw;
		mastRect.top = (vh - rh) / 2;
		mastRect.bottom = mastRect.top + rh;
		{// 顶部区域
			topRect.set(0, 0, vw, mastRect.top);
		}
		{// 底部区域
			bottomRect.set(0, mastRect.bottom, vw, vh);
		}
		{// 左边区域
			leftRect.set(0, 0, mastRect.left, vh);
		}
		{// 右边区域
			rightRect.set(mastRect.right, 0, vw, vh);
		}
		canvas.drawRect(topRect, mMastPaint);
		canvas.drawRect(bottomRect, mMastPaint);
		canvas.drawRect(leftRect, mMastPaint);
		canvas.drawRect(rightRect, mMastPaint);
	}

	public void setRatioAndCline(float ratio) {
		mDrawAnim = false;
		// A ratio of 0 or less makes the next draw use the view's own height-to-width ratio.
		mMastRatio = ratio;
		invalidate();
	}
	
	public void startDrawAnimi(){
		mDrawAnim = true;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The sizes are taken straight from the specs whatever their mode, so the view fills the
		// space its parent offers.
		int w = MeasureSpec.getSize(widthMeasureSpec), h = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(w, h);
	}
}

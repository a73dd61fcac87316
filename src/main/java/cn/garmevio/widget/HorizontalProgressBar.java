package cn.garmevio.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * A bar that shows its drawable over the left progress/100 of its width.
 */
public class HorizontalProgressBar extends View {

	private Drawable mProgressDrawable;
	private int mProgress;

	public HorizontalProgressBar(Context context) {
		super(context);
	}

	public void setProgressDrawable(Drawable drawable) {
		mProgressDrawable = drawable;
		invalidate();
	}

	/**
	 * Values outside 0..100 are held at the nearer end.
	 */
	public void setProgress(int progress) {
		if (progress < 0) {
			progress = 0;
		} else if (progress > 100) {
			progress = 100;
		}
		if (mProgress != progress) {
			mProgress = progress;
			invalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mProgressDrawable == null || mProgress == 0) {
			return;
		}
		int w = getWidth();
		int h = getHeight();
		// The drawable is laid over the whole bar and cut at the progress, so it does not stretch
		// as the progress grows.
		mProgressDrawable.setBounds(0, 0, w, h);
		canvas.save();
		canvas.clipRect(0, 0, w * mProgress / 100, h);
		mProgressDrawable.draw(canvas);
		canvas.restore();
	}
}

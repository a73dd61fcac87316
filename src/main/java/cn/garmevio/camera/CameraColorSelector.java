package cn.garmevio.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import cn.garmevio.tianutils.ShareData;

/**
 * The colour filter strip: entries 0 (none) to 10, one coloured cell each with its number, the
 * selected one in the middle, larger and framed in white. A swipe over the preview (handed in
 * through setScrollEvent) or over the strip drags it; a tap on a cell selects it and tells the
 * listener.
 */
public class CameraColorSelector extends View
{
	private static final int COUNT = 11;
	/**
	 * 0 grey (none), then Jasmine, Camellia, Rosa, Lavender, Sunflower, Clover, Peach,
	 * Dandelion, Lilac, Tulip.
	 */
	private static final int[] COLORS = {
			0xff9e9e9e, 0xfffff59d, 0xfff06292, 0xffe53935, 0xff9575cd, 0xffffb300,
			0xff43a047, 0xffff8a65, 0xffc0ca33, 0xffce93d8, 0xffad1457};

	private CameraControlListener mCameraControlListener;
	private int mCurrentId;
	private boolean isChangeSelector;

	private int mCellSize = ShareData.getRealPixel_720P(64);
	private int mStep = mCellSize + ShareData.getRealPixel_720P(14); //相邻格子中心距
	private int mStripHeight = mCellSize + ShareData.getRealPixel_720P(24);
	private Paint mCellPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF mRect = new RectF();

	//拖动状态
	private boolean isDragging;
	private float mDownX;
	private int mDownId;
	private float mDragOffset;
	private boolean isStripDrag;

	public CameraColorSelector(Context context)
	{
		super(context);
		setBackgroundColor(0x66000000);
		mFramePaint.setStyle(Paint.Style.STROKE);
		mFramePaint.setColor(Color.WHITE);
		mFramePaint.setStrokeWidth(Math.max(2, ShareData.getRealPixel_720P(5)));
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		mTextPaint.setTextSize(mCellSize * 0.45f);
		mTextPaint.setFakeBoldText(true);
	}

	public void setCameraControlListener(CameraControlListener listener)
	{
		mCameraControlListener = listener;
	}

	/**
	 * An id outside 0..10 selects 0.
	 */
	public void initColorFilter(int id)
	{
		mCurrentId = (id < 0 || id >= COUNT) ? 0 : id;
		invalidate();
	}

	public void setChangeSelector(boolean change)
	{
		isChangeSelector = change;
	}

	public boolean isChangeSelector()
	{
		return isChangeSelector;
	}

	public int getCurrentColorId()
	{
		return mCurrentId;
	}

	/**
	 * Drags the strip with a gesture over the preview (raw x). Half a cell's travel moves the
	 * selection one entry, the opposite way to the finger (right brings lower ids), held within
	 * 0..10. Returns whether the selection now differs from where the gesture began.
	 */
	public boolean setScrollEvent(MotionEvent event)
	{
		switch(event.getActionMasked())
		{
			case MotionEvent.ACTION_DOWN:
				isDragging = true;
				mDownX = event.getRawX();
				mDownId = mCurrentId;
				mDragOffset = 0;
				return false;
			case MotionEvent.ACTION_MOVE:
				if(!isDragging)
					return false;
				dragTo(event.getRawX());
				return mCurrentId != mDownId;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if(!isDragging)
					return false;
				dragTo(event.getRawX());
				isDragging = false;
				mDragOffset = 0;
				invalidate();
				return mCurrentId != mDownId;
		}
		return false;
	}

	private void dragTo(float rawX)
	{
		mDragOffset = rawX - mDownX;
		int id = mDownId - Math.round(mDragOffset / mStep);
		mCurrentId = Math.max(0, Math.min(COUNT - 1, id));
		invalidate();
	}

	/**
	 * One entry on (dir 1) or back (-1); past either end it goes to 0, as the page does.
	 */
	public void move_one(int dir)
	{
		int id = mCurrentId + dir;
		mCurrentId = (id < 0 || id >= COUNT) ? 0 : id;
		invalidate();
	}

	/**
	 * A tap on a cell selects it; a drag on the strip moves it like a swipe over the preview.
	 * Either way the listener hears of a new selection. Once the page's fade-out has run its
	 * course the strip is unseen, and touches go through to what lies below.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		int action = event.getActionMasked();
		if(action == MotionEvent.ACTION_DOWN)
		{
			if(getAnimation() != null && getAnimation().hasEnded())
				return false;
			isStripDrag = false;
		}
		boolean moved = setScrollEvent(event);
		if(action == MotionEvent.ACTION_MOVE && Math.abs(mDragOffset) > mStep / 4f)
		{
			isStripDrag = true;
		}
		if(action == MotionEvent.ACTION_UP)
		{
			int id = mCurrentId;
			if(!isStripDrag)
			{
				// The middle of the strip shows mCurrentId; cells lie mStep apart either side.
				id = mCurrentId + Math.round((event.getX() - getWidth() / 2f) / mStep);
				if(id < 0 || id >= COUNT)
					return true;
				mCurrentId = id;
				invalidate();
				moved = true;
			}
			if(moved && mCameraControlListener != null)
			{
				mCameraControlListener.onClickColorFilterSelector(id);
			}
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(mStripHeight, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		float centerX = getWidth() / 2f;
		float centerY = getHeight() / 2f;
		// While dragging, the strip follows the finger; otherwise the selection sits in the middle.
		float pos = mCurrentId;
		if(isDragging)
		{
			pos = Math.max(-0.5f, Math.min(COUNT - 0.5f, mDownId - mDragOffset / mStep));
		}
		float radius = mCellSize * 0.2f;
		for(int i = 0; i < COUNT; i++)
		{
			float cx = centerX + (i - pos) * mStep;
			if(cx + mStep < 0 || cx - mStep > getWidth())
				continue;
			float half = (i == mCurrentId) ? mCellSize * 0.55f : mCellSize * 0.45f;
			mRect.set(cx - half, centerY - half, cx + half, centerY + half);
			mCellPaint.setColor(COLORS[i]);
			canvas.drawRoundRect(mRect, radius, radius, mCellPaint);
			if(i == mCurrentId)
			{
				canvas.drawRoundRect(mRect, radius, radius, mFramePaint);
			}
			// Dark digits on light cells, white on dark ones.
			int c = COLORS[i];
			int luma = (Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114) / 1000;
			mTextPaint.setColor(luma > 150 ? 0xff333333 : Color.WHITE);
			float textY = centerY - (mTextPaint.descent() + mTextPaint.ascent()) / 2f;
			canvas.drawText(String.valueOf(i), cx, textY, mTextPaint);
		}
	}
}

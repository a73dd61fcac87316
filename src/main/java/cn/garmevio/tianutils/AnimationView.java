/*
 * Draws one bitmap inside the view, placed and scaled according to the gravity field, and steps
 * through a list of animation frames by passing each next frame to a FrameScheduler. The static
 * helpers turn a path String, an Integer or a ready Bitmap into a Bitmap, and anything else into
 * null. init, run from the constructor, sets up the click handler and the scheduler, whose
 * callback refers back to this view.
 */
package cn.garmevio.tianutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.Gravity;
import android.view.View;

import java.util.ArrayList;

public class AnimationView extends View
{
	public AnimationView(Context context)
	{
		super(context);
		init();
	}
	
	protected AnimationFrames frameSource;
	protected ArrayList<? extends AnimationFrame> frames;
	protected int frameIndex;
	protected boolean started;// 是否开始播放
	protected boolean looping;// 是否循环播放
	protected boolean playing;// 是否正在播放
	
	/**
	 * Strings and Integers go to BitmapLoader; a Bitmap is returned as the same instance.
	 */
	protected static Bitmap toBitmap(Context context, Object bitmap)
	{
		if(bitmap instanceof String || bitmap instanceof Integer)
		{
			return BitmapLoader.decode(context, bitmap, 0, -1f, -1, -1, Bitmap.Config.ARGB_8888);
		}
		else if(bitmap instanceof Bitmap)
		{
			return (Bitmap)bitmap;
		}
		else
		{
			return null;
		}
	}
	
	protected static Bitmap loadBitmap(Context context, Object bitmap, boolean autoScale)
	{
		// When autoScale is true, the plain conversion in toBitmap is used; otherwise decodeBitmap
		// scales file paths to the screen density.
		return autoScale ? toBitmap(context, bitmap) : decodeBitmap(context, bitmap);
	}
	
	protected static Bitmap decodeBitmap(Context context, Object src)
	{
		// Only file paths get scaled; Integer sources are decoded and Bitmaps are returned the
		// same way as in toBitmap.
		if(src instanceof String)
		{
			float scale = DisplayUtils.screenScale / 2;
			Bitmap result = null;
			BitmapFactory.Options options = new BitmapFactory.Options();
			// A bounds-only decode fills outWidth and outHeight without allocating pixels, so the
			// target size is known before the real decode.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile((String)src, options);
			// If the file cannot be read, the bounds stay below 1 and the method returns null.
			if(options.outWidth >= 1 && options.outHeight >= 1)
			{
				// For example, screenScale 4 gives scale 2, so a 100x50 image targets 200x100;
				// each side is clamped to at least 1.
				float new_w = options.outWidth * scale;
				if(new_w < 1)
				{
					new_w = 1;
				}
				float new_h = options.outHeight * scale;
				if(new_h < 1.0)
				{
					new_h = 1;
				}
				result = BitmapLoader.decode(context, src, 0, -1f, (int)new_w, (int)new_h, Bitmap.Config.ARGB_8888);
				if(result != null)
				{
					Bitmap temp = BitmapScaler.scale(result, (int)new_w, (int)new_h, 2, 0, Bitmap.Config.ARGB_8888);
					// The intermediate bitmap is recycled, so the caller owns only the scaled
					// copy.
					result.recycle();
					result = temp;
				}
			}
			return result;
		}
		else if(src instanceof Integer)
		{
			return BitmapLoader.decode(context, src, 0, -1f, -1, -1, Bitmap.Config.ARGB_8888);
		}
		else if(src instanceof Bitmap)
		{
			return (Bitmap)src;
		}
		else
		{
			return null;
		}
	}
	
	protected void init()
	{
		setOnClickListener(new ClickHandler(this));
		// playing still holds its default false here, because init runs from the constructor
		// before any field is set.
		scheduler = new FrameScheduler(getContext(), playing, new FrameCallback(this));
	}
	
	protected FrameScheduler scheduler;
	
	protected void nextFrame(long relativeOldTime)
	{
		// The index advances before the bounds check; once it passes the end, or if frames is
		// null, the scheduler receives null.
		frameIndex ++;
		if(frames != null && frameIndex < frames.size())
		{
			AnimationFrame frame = frames.get(frameIndex);
			scheduler.setFrame(frame, relativeOldTime);
		}
		else
		{
			scheduler.setFrame(null, relativeOldTime);
		}
	}
	
	public AnimationFrame frame;
	public Bitmap bitmap;
	public int gravity;
	
	/**
	 * The single Matrix is reused on every draw and reset before each use.
	 */
	Matrix matrix = new Matrix();
	@Override
	protected void onDraw(Canvas canvas)
	{
		if(bitmap != null && !bitmap.isRecycled())
		{
			int left = 0;
			int top = 0;
			float sx = 1, sy = 1;
			// Any gravity not matched by a case leaves offset 0 and scale 1 on that axis.
			switch(gravity & Gravity.HORIZONTAL_GRAVITY_MASK)
			{
				case Gravity.CENTER_HORIZONTAL:
					left = (getWidth() - bitmap.getWidth()) / 2;
					break;
				case Gravity.FILL_HORIZONTAL:
					int bw = bitmap.getWidth();
					if(bw > 0)
					{
						sx = (float)getWidth() / bw;
					}
					break;
				case Gravity.LEFT:
					left = 0;
					break;
				case Gravity.RIGHT:
					left = getWidth() - bitmap.getWidth();
					break;
			}
			switch(gravity & Gravity.VERTICAL_GRAVITY_MASK)
			{
				case Gravity.CENTER_VERTICAL:
					top = (getHeight() - bitmap.getHeight()) / 2;
					break;
				case Gravity.FILL_VERTICAL:
					int bh = bitmap.getHeight();
					if(bh > 0)
					{
						sy = (float)getHeight() / bh;
					}
					break;
				case Gravity.TOP:
					top = 0;
					break;
				case Gravity.BOTTOM:
					top = getHeight() - bitmap.getHeight();
					break;
			}
			// If only one axis is filled, its factor is copied to the other so the aspect ratio is
			// kept: a 100x50 bitmap with FILL_HORIZONTAL in a 300-wide view gets sx = sy = 3 and
			// is drawn 300x150.
			if(sx == 1 && sy != 1)
			{
				sx = sy;
			}
			else if(sx != 1 && sy == 1)
			{
				sy = sx;
			}
			matrix.reset();
			matrix.postScale(sx, sy);
			// The translation is applied after the scale, so left and top stay in view pixels.
			matrix.postTranslate(left, top);
			canvas.drawBitmap(bitmap, matrix, null);
		}
	}
}

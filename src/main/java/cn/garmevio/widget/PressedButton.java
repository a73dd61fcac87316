/*
 * An ImageView button that shows a StateListDrawable with a normal and a pressed image, built from
 * resource ids, layout attributes or bitmaps. While touched, it dims to a configured alpha. It can
 * draw itself rotated about its centre. The first resource pair passed to setButtonImage is
 * stored, and setSwitchState later swaps that stored pair to show a toggled look. setChecked
 * drives that swap and then notifies the listener.
 */
package cn.garmevio.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import cn.garmevio.pocolibs.R;

public class PressedButton extends ImageView {

	/**
	 * -1 means no resource; setSelector builds nothing unless both ids differ from -1.
	 */
	private int mResIdNormal = -1;
	private int mResIdPress = -1;
	private Bitmap mBmpNormal = null;
	private Bitmap mBmpPress = null;
	private StateListDrawable selector = null;
	/**
	 * Alpha applied only while the button is pressed; setButtonImage clamps it to 0-255, but
	 * setAlpha stores it as given.
	 */
	private int mAlpha = 255;
	private boolean isChecked = false;
	private int mDegree;
	private int width, height;
	private OnCheckedChangeListener mOnCheckedChangeListener;
	/**
	 * Once true, later setButtonImage calls still change the shown images but leave the stored ids
	 * and alpha untouched.
	 */
	private boolean isOrigin;

	public PressedButton(Context context) {
		this(context, null);
	}

	public PressedButton(Context context, int resIdNormal, int resIdPress) {
		super(context);
		setButtonImage(resIdNormal, resIdPress);
	}

	public PressedButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PressedButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setScaleType(ScaleType.CENTER_INSIDE);
		if (attrs != null) {
			TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PressedButton, defStyle, 0);
			mResIdNormal = typedArray.getResourceId(R.styleable.PressedButton_normalImg, -1);
			mResIdPress = typedArray.getResourceId(R.styleable.PressedButton_pressedImg, -1);
			mAlpha = typedArray.getInteger(R.styleable.PressedButton_pressedAlpha, 255);
			typedArray.recycle();
			setButtonImage(mResIdNormal, mResIdPress, mAlpha);
		}

	}

	// 设置状态切换图片不改变透明度
	public void setButtonImage(int resIdNormal, int resIdPress) {
		setButtonImage(resIdNormal, resIdPress, mAlpha);
	}

	// 设置状态切换图片
	// @param replaceOld 是否替换旧状态
	public void setButtonImage(int resIdNormal, int resIdPress, boolean replaceOld) {
		// replaceOld true clears isOrigin, so the pair passed here replaces the stored pair.
		isOrigin = !replaceOld;
		setButtonImage(resIdNormal, resIdPress, mAlpha);
	}

	// 设置状态切换图片
	// @param alpha 设置按下状态的透明度 0 - 255
	public void setButtonImage(int resIdNormal, int resIdPress, int alpha) {
		// Example: the first call with (A, B) stores A and B; a later call with (B, A) shows B as
		// normal but keeps A and B stored for setSwitchState.
		if (!isOrigin) {
			mResIdNormal = resIdNormal;
			mResIdPress = resIdPress;
			alpha = alpha < 0 ? 0 : (alpha > 255 ? 255 : alpha);
			mAlpha = alpha;
			isOrigin  = true;
			isChecked = true;
		}
		setSelector(resIdNormal, resIdPress);
	}

	// 设置状态切换图片
	// @param alpha 设置按下状态的透明度 0 - 1
	public void setButtonImage(int resIdNormal, int resIdPress, float alpha) {
		// Converts the 0-1 fraction to 0-255, truncating; 0.5 gives (int) 127.5 = 127.
		alpha = alpha < 0 ? 0 : (alpha > 1 ? 1 : alpha);
		setButtonImage(resIdNormal, resIdPress, (int) (255 * alpha));
	}

	// 设置Bitmap
	public void setButtonImage(Bitmap bmpNormal, Bitmap bmpPress) {
		// The view owns previously passed bitmaps and recycles them before taking the new ones.
		if (mBmpNormal != null && !mBmpNormal.isRecycled()) {
			mBmpNormal.recycle();
			mBmpNormal = null;
		}
		if (mBmpPress != null && !mBmpPress.isRecycled()) {
			mBmpPress.recycle();
			mBmpPress = null;
		}
		mBmpNormal = bmpNormal;
		mBmpPress = bmpPress;
		setSelector(mBmpNormal, mBmpPress);
		// With only the normal bitmap there is no selector, so that bitmap is shown alone; with
		// neither bitmap the drawable is cleared.
		if (selector == null && mBmpNormal != null) {
			setImageBitmap(mBmpNormal);
		} else {
			setImageDrawable(selector);
		}
	}

	// 设置图片为资源Id
	private void setSelector(int normalId, int pressedId) {
		Resources res = getContext().getResources();
		// The pressed state is added first because a StateListDrawable uses the first state that
		// matches.
		if (normalId != -1 && pressedId != -1) {
			selector = new StateListDrawable();
			selector.addState(new int[] { android.R.attr.state_pressed }, res.getDrawable(pressedId));
			selector.addState(new int[] { android.R.attr.state_enabled }, res.getDrawable(normalId));
			if (selector == null && normalId != -1) {
				setImageResource(normalId);
			} else {
				setImageDrawable(selector);
			}
		}
	}

	// 设置图片为Bitmap
	private void setSelector(Bitmap normal, Bitmap pressed) {
		// Both bitmaps are needed; otherwise there is no selector, since the old one may hold
		// bitmaps that were just recycled.
		selector = null;
		if (normal != null && pressed != null) {
			Resources res = getContext().getResources();
			selector = new StateListDrawable();
			selector.addState(new int[] { android.R.attr.state_pressed }, new BitmapDrawable(res, pressed));
			selector.addState(new int[] { android.R.attr.state_enabled }, new BitmapDrawable(res, normal));
		}
	}

	// 钩子判断
	public void setChecked(boolean isChecked) {
		// The inverted value is passed on and then overwritten. For example, setChecked(true)
		// calls setSwitchState(false), which shows the stored pressed image as the normal one, and
		// then sets isChecked to true.
		setSwitchState(!isChecked);
		this.isChecked = isChecked;
		if (mOnCheckedChangeListener != null) {
			mOnCheckedChangeListener.onCheckedChanged(this, isChecked);
		}
	}

	// 改变状态
	// @param state true:true状态; false:false状态
	public void setSwitchState(boolean state) {
		if (state) {
			setButtonImage(mResIdNormal, mResIdPress);
		} else {
			setButtonImage(mResIdPress, mResIdNormal);
		}
		isChecked = state;
	}

	// 是否是钩子状态
	public boolean isChecked() {
		return isChecked;
	}

	@Override
	public void setAlpha(int alpha) {
		// Does not change the current transparency; the value takes effect at the next
		// ACTION_DOWN.
		this.mAlpha = alpha;
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Down applies the pressed alpha; up or cancel restores full opacity. Both return to the
		// normal touch handling.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			super.setAlpha(mAlpha);
		}  else if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			super.setAlpha(255);
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The results are the rotation pivot for onDraw; a size of 0 falls back to the view's
		// current width or height.
		width  = resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		height = resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		if (width == 0) {
			width = getWidth();
		}
		if (height == 0) {
			height = getHeight();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.save();
		canvas.rotate(mDegree, width / 2, height / 2);
		super.onDraw(canvas);
		canvas.restore();
	}

	public void setRotate(int rotate) {
		this.mDegree = rotate;
		invalidate();
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		this.mOnCheckedChangeListener = listener;
	}

	public interface OnCheckedChangeListener {
		void onCheckedChanged(View buttonView, boolean isCheck);
	}

}

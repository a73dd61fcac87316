package com.nostra13.universalimageloader.core.imageaware;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.listener.Callback;
import com.nostra13.universalimageloader.utils.L;

/**
 * 继承 ImageView，在 onDraw 中检测 bitmap 是否已被回收，已回收时通过
 * setBmppRecycleCallback 设置的回调进行通知；setAutoRecycle 开启后，
 * 在 onDetachedFromWindow 时回收 bitmap
 */
public class ImageViewX extends ImageView {

	private static final String TAG = ImageViewX.class.getSimpleName();
	/**
	 * The lock object is static, so every ImageViewX instance shares it.
	 */
	private static final Object object = new Object();
	// No initializers: ImageView's constructor sets an XML src through setImageDrawable before
	// they would run, and they would wipe what it tracked.
	private Bitmap bmp;
	private boolean isSeletor;
	private boolean isAutoRecycle = false;
	private Callback callback = null;
	/**
	 * A value of 0 means no recycle callback is currently being throttled.
	 */
	private long lastCallBackTimer = 0;
	private boolean isOnAttched = false;

	private static final String LOG = "Do something.. ";
	private static final String ONDRAW = "onDraw()";
	private static final String ISRECYCLE = " bitmap is recycle";
	private static final String ISCALLBACK = " bitmap is recyclecallback";
	private static final String RECYCLEEXCEPTION = "bitmap is recycle exception!";
	private static final String ONWINDOWFOCUSCHANGED = "onWindowFocusChanged()";
	private static final String ONWINDOWFOCUSCHANGED_RECYCLE = "onWindowFocusChanged() bitmap is recycle";
	private static final String ONDETACHEDFROMWINDOW = "onDetachedFromWindow()";
	private static final String ONATTACHEDTOWINDOW = "onAttachedToWindow()";
	private static final String ODEATCH = "At this point it  no longer has a surface for drawing,so reycyle!~";
	private static final String ONWINDOWVISIBILITYCHANGED = "onWindowVisibilityChanged()";

	public ImageViewX(Context context) {
		super(context);
	}

	public ImageViewX(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ImageViewX(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 监听回调，主要用于判断使用时是否已经发生回收
	 * 
	 * @param callback
	 */
	public void setBmppRecycleCallback(Callback callback) {
		this.callback = callback;
	}

	/**
	 * 判断当前Bitmap是否已经进行了回收，避免不可预见性的bug！
	 * 
	 * @param drawable
	 */
	@Override
	public void setImageDrawable(Drawable drawable) {
		// Only a BitmapDrawable updates bmp. Any other drawable sets isSeletor, so onDraw draws it
		// without the recycle check. If the BitmapDrawable holds a null or recycled bitmap, bmp
		// takes it too, so onDraw does not draw it.
		if (drawable instanceof BitmapDrawable) {
			isSeletor = false;
			Bitmap mBitmap = ((BitmapDrawable) drawable).getBitmap();
			if (mBitmap != null && !mBitmap.isRecycled()) {
				if (bmp != null && !bmp.isRecycled()) {
					if (!mBitmap.equals(bmp)) {
					}
				}
			}
			bmp = mBitmap;
		} else {
			isSeletor = true;
		}
		super.setImageDrawable(drawable);
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		// A null or recycled bitmap is ignored entirely, and the view keeps what it showed before.
		if (bm != null && !bm.isRecycled()) {
			if (bmp != null && !bmp.isRecycled()) {
				if (!bm.equals(bmp)) {
				}
			}
			bmp = bm;
			isSeletor = false;
			super.setImageBitmap(bm);
		}
	}

	// ImageView sets a resource or URI without setImageDrawable, so its drawable is tracked here.
	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		setImageDrawable(getDrawable());
	}

	@Override
	public void setImageURI(Uri uri) {
		super.setImageURI(uri);
		setImageDrawable(getDrawable());
	}

	/**
	 * 判断当前是否已经回收，如已回收则进行回调
	 * 
	 * @param canvas
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		// The view draws normally only for a non-bitmap drawable or a live tracked bitmap.
		// Otherwise it fills with translucent white (alpha 188 of 255) and reports the recycle.
		if (isSeletor || (bmp != null && !bmp.isRecycled())) {
			super.onDraw(canvas);
			L.d(TAG, ONDRAW);
		}
		else {
			canvas.drawARGB(188, 255, 255, 255);
			callisRecycleBack();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// With auto-recycle on, the bitmap is recycled and bmp is cleared. A
		// later onDraw without a new bitmap then takes the recycled path.
		super.onDetachedFromWindow();
		if (bmp != null) {
			if (isAutoRecycle) {
				bmp.recycle();
				bmp = null;
				L.d(TAG, ODEATCH);
			}
		}
		L.d(TAG, ONDETACHEDFROMWINDOW);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		isOnAttched = true;
		L.d(TAG, ONATTACHEDTOWINDOW);
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		if (getVisibility() == View.VISIBLE && isOnAttched) {
			if (bmp != null && bmp.isRecycled()) {
			}
		}
		// This is cleared on every call, so isOnAttched is true only until the first visibility
		// change after each attach.
		isOnAttched = false;
		L.d(TAG, ONWINDOWVISIBILITYCHANGED);
	}

	/**
	 * 可见且 bitmap 已回收时打印日志
	 * 
	 * @param hasWindowFocus
	 */
	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		if (getVisibility() == View.VISIBLE) {
			if (bmp == null || bmp.isRecycled()) {
				L.d(TAG, ONWINDOWFOCUSCHANGED_RECYCLE);
			}
		}
		L.d(TAG, ONWINDOWFOCUSCHANGED);
	}

	/**
	 * At most one callback fires per 300 ms. lastCallBackTimer stays nonzero from the first report
	 * until the posted runnable resets it to 0, and onDraw calls in between are skipped.
	 */
	private void callisRecycleBack() {
		long crrentCallBackTimer = System.currentTimeMillis();
		if (lastCallBackTimer == 0) {
			synchronized (object) {
				lastCallBackTimer = crrentCallBackTimer;
				if (callback != null) {
					callback.onBitmapRecycle();
					L.d(TAG, ISCALLBACK);
				}
			}
			L.d(TAG, ISRECYCLE);
			postDelayed(new Runnable() {
				@Override
				public void run() {
					lastCallBackTimer = 0;
				}
			}, 300);
		}
	}

	@Override
	public String toString() {
		return LOG;
	}

	/**
	 * @param drawable
	 */
	public void setImageDrawableX(Drawable drawable) {
		setImageDrawable(drawable);
	}

	/**
	 * @param bm
	 */
	public void setImageBitmapX(Bitmap bm) {
		setImageBitmap(bm);
	}

	/**
	 * Off by default; while off, detaching never recycles the bitmap.
	 */
	public void setAutoRecycle(boolean isAutoRecycle) {
		this.isAutoRecycle = isAutoRecycle;
	}

}

package com.nostra13.universalimageloader.core.listener;

/**
 * Told by ImageViewX when it is about to draw a bitmap that has been recycled.
 */
public interface Callback {
	void onBitmapRecycle();
}

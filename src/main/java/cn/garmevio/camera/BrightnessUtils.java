/*
 * Remembers the window's brightness only on the first setBrightnessToMax after a reset, so
 * repeated raises never save full brightness as the old value. resetToDefault restores it once and
 * does nothing when not raised.
 */
package cn.garmevio.camera;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;

/**
 * Raises the activity window to full brightness and puts back what it had before.
 */
public class BrightnessUtils
{
	/**
	 * BRIGHTNESS_OVERRIDE_NONE lets the window follow the system setting.
	 */
	private float mOldBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
	private boolean mIsMax;

	public BrightnessUtils(Context context)
	{
	}

	public void setBrightnessToMax(Activity activity)
	{
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		if(!mIsMax)
		{
			mOldBrightness = lp.screenBrightness;
			mIsMax = true;
		}
		lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL;
		activity.getWindow().setAttributes(lp);
	}

	public void resetToDefault(Activity activity)
	{
		if(mIsMax)
		{
			WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
			lp.screenBrightness = mOldBrightness;
			activity.getWindow().setAttributes(lp);
			mIsMax = false;
		}
	}
}

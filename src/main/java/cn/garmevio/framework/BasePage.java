package cn.garmevio.framework;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The view that MainActivity adds to and removes from its container for every page.
 */
public class BasePage extends FrameLayout
{
    public BasePage(Context context)
    {
        super(context);
    }
}

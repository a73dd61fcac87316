/*
 * Holds the screen size and density in static fields and scales design sizes to them. The fields
 * keep their 720 x 1280 defaults until InitData runs, so it must run before any scaling is used.
 */
package cn.garmevio.tianutils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.ViewConfiguration;

/**
 * Screen sizes. Layouts are designed for a 720 px wide screen and scaled to the real width.
 */
public class ShareData
{
    public static int m_screenWidth = 720;
    public static int m_screenHeight = 1280;
    public static float m_resScale = 1f;
    public static float m_dpi = 2f;

    public static void InitData(Context context)
    {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Taking the minimum and maximum keeps the width as the short side whatever the
        // orientation is at start.
        m_screenWidth = Math.min(dm.widthPixels, dm.heightPixels);
        m_screenHeight = Math.max(dm.widthPixels, dm.heightPixels);
        // For example, a 1080 px wide screen gives a scale of 1.5.
        m_resScale = m_screenWidth / 720f;
        m_dpi = dm.density;
    }

    public static int getRealPixel_720P(int px)
    {
        // Adding 0.5 rounds to the nearest pixel. For example, 101 at a scale of 1.5 gives 151.5 +
        // 0.5 = 152.
        return (int)(px * m_resScale + 0.5f);
    }

    public static int getScreenW()
    {
        return m_screenWidth;
    }

    public static int getScreenH()
    {
        return m_screenHeight;
    }

    /**
     * Pixels on an hdpi (1.5) screen to pixels on this one.
     */
    public static int PxToDpi_hdpi(int px)
    {
        // For example, with density 3, 100 px gives 100 * 3 / 1.5 = 200.
        return (int)(px * m_dpi / 1.5f + 0.5f);
    }

    public static boolean hasPhysicalKey(Context context)
    {
        return ViewConfiguration.get(context).hasPermanentMenuKey() || KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
    }

    public static int getNavigationBarHeight(Context context)
    {
        Resources res = context.getResources();
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        // Returns 0 when the system defines no such dimension.
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}

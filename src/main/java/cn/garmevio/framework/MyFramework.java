package cn.garmevio.framework;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.util.HashMap;

import cn.garmevio.home.site.HomePageSite;
import cn.garmevio.home.site.IntroPageSite;
import cn.garmevio.system.SysConfig;

/**
 * The app's navigation: Framework's calls made public, and the first page.
 */
public class MyFramework extends Framework
{
    public static boolean s_firstOnCreate = true;

    /**
     * Rebuilds the newest page if there is one, else opens the intro on the first run and the home
     * page after it.
     */
    public static void onCreate(Context context, Bundle savedInstanceState)
    {
        Framework.onCreate(context, savedInstanceState);
        if(GetTopPage() == null)
        {
            Framework.SITE_Open(context, true, SysConfig.IsFirstRun() ? IntroPageSite.class : HomePageSite.class, null);
        }
    }

    public static void SITE_Open(Context context, boolean isOpenSite, Class<? extends BaseSite> cls, HashMap<String, Object> params, int anim)
    {
        Framework.SITE_Open(context, isOpenSite, cls, params, anim);
    }

    public static void SITE_Open(Context context, boolean isOpenSite, Class<? extends BaseSite> cls, HashMap<String, Object> params)
    {
        Framework.SITE_Open(context, isOpenSite, cls, params);
    }

    public static void SITE_Open(Context context, Class<? extends BaseSite> cls, HashMap<String, Object> params, int anim)
    {
        Framework.SITE_Open(context, false, cls, params, anim);
    }

    public static void SITE_Popup(Context context, Class<? extends BaseSite> cls, HashMap<String, Object> params, int anim)
    {
        Framework.SITE_Popup(context, cls, params, anim);
    }

    public static void SITE_ClosePopup(Context context, HashMap<String, Object> params, int anim)
    {
        Framework.SITE_ClosePopup(context, params, anim);
    }

    /**
     * One step back; with nothing to go back to, the activity is finished.
     */
    public static void SITE_Back(Context context, HashMap<String, Object> params, int anim)
    {
        if(s_siteList[s_currentIndex] == null || GetBackSitePos(null) == null)
        {
            if(context instanceof Activity)
            {
                ((Activity)context).finish();
            }
        }
        else
        {
            Framework.SITE_Back(context, params, anim);
        }
    }
}

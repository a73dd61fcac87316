/*
 * Keeps one SettingInfo for the process. It is loaded from SharedPreferences on the first
 * GetSettingInfo, using the same defaults as SettingInfo's fields, and Save writes both switches
 * back.
 */
package cn.garmevio.setting;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads the settings at first use and saves them at every pause.
 */
public class SettingInfoMgr
{
    protected static final String SP_NAME = "setting_info";
    protected static SettingInfo s_info;

    public static SettingInfo GetSettingInfo(Context context)
    {
        if(s_info == null)
        {
            SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
            s_info = new SettingInfo();
            s_info.m_actualBeauty = sp.getBoolean("actual_beauty", true);
            s_info.m_cameraSound = sp.getBoolean("camera_sound", false);
        }
        return s_info;
    }

    public static void Save(Context context)
    {
        SettingInfo info = GetSettingInfo(context);
        // commit writes synchronously, so the values are stored when Save returns. If nothing has
        // read the settings yet, Save loads them first.
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean("actual_beauty", info.m_actualBeauty)
                .putBoolean("camera_sound", info.m_cameraSound)
                .commit();
    }
}

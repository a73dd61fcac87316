package cn.garmevio.statistics;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Event counts, kept on the phone.
 */
public class TongJi2
{
    protected static SharedPreferences s_sp;

    public static void InitTongJi(Context context)
    {
        s_sp = context.getApplicationContext().getSharedPreferences("tongji", Context.MODE_PRIVATE);
    }

    /**
     * Counts one run of the app.
     */
    public static void IAmLive()
    {
        AddCountById("live");
    }

    /**
     * Counts the event whose id is the value of the integer resource resId.
     */
    public static void AddCountByRes(Context context, int resId)
    {
        AddCountById(String.valueOf(context.getResources().getInteger(resId)));
    }

    public static synchronized void AddCountById(String id)
    {
        if(s_sp != null && id != null)
        {
            s_sp.edit().putInt(id, s_sp.getInt(id, 0) + 1).apply();
        }
    }
}

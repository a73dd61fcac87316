// Stand-in for Baidu's statistics SDK (com.baidu.mobstat), an outside SDK that no registry serves.
// It sends nothing.
package com.baidu.mobstat;

import android.content.Context;

public class StatService
{
    public static void setAppChannel(Context context, String channel, boolean saveChannel)
    {
    }

    public static void onResume(Context context)
    {
    }

    public static void onPause(Context context)
    {
    }
}

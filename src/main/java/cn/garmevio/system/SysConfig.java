/*
 * Keeps three settings in static fields that Read fills from SharedPreferences and Save writes
 * back. The getters and setters only touch memory, so changes are lost unless Save runs. It also
 * reports the package's version name and code and the app's folder on external storage.
 */
package cn.garmevio.system;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Environment;

/**
 * App-wide settings, read at every start and saved at every pause.
 */
public class SysConfig
{
    protected static final String SP_NAME = "sys_config";

    /**
     * These defaults hold only until Read runs. After that, the stored values replace them.
     */
    protected static boolean s_firstRun = true;
    protected static boolean s_debug = false;
    protected static String s_lastVer = "";

    public static void Read(Context context)
    {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        s_firstRun = sp.getBoolean("first_run", true);
        s_debug = sp.getBoolean("debug", false);
        s_lastVer = sp.getString("last_ver", "");
    }

    public static void Save(Context context)
    {
        // commit writes synchronously, so the values are on disk when Save returns.
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean("first_run", s_firstRun)
                .putBoolean("debug", s_debug)
                .putString("last_ver", s_lastVer)
                .commit();
    }

    public static boolean IsFirstRun()
    {
        return s_firstRun;
    }

    public static void SetFirstRun(boolean firstRun)
    {
        s_firstRun = firstRun;
    }

    /**
     * True while this version of the app has not yet run to its first pause.
     */
    public static boolean IsUpdateFirstRun(Context context)
    {
        // For example, with last_ver "1.2" stored and the app now at "1.3", this returns true
        // until SetUpdateFirstRun(context, false) stores "1.3".
        return !GetAppVer(context).equals(s_lastVer);
    }

    public static void SetUpdateFirstRun(Context context, boolean updateFirstRun)
    {
        // Storing "" marks the update as not yet seen. Storing the current version clears the
        // mark.
        s_lastVer = updateFirstRun ? "" : GetAppVer(context);
    }

    public static boolean IsDebug()
    {
        return s_debug;
    }

    public static void SetDebug(boolean debug)
    {
        s_debug = debug;
    }

    public static String GetAppVer(Context context)
    {
        try
        {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        }
        catch(Exception e)
        {
            return "";
        }
    }

    /**
     * The version without a suffix such as "_r1" or "beta": "1.0.0_r1" gives "1.0.0".
     */
    public static String GetAppVerNoSuffix(Context context)
    {
        // Only leading digits and dots are kept, so "v2.1" gives "", and "2.3beta" gives "2.3".
        return GetAppVer(context).replaceAll("^([0-9.]*).*$", "$1");
    }

    /**
     * The version code, the second form of the version.
     */
    public static String GetAppVer2(Context context)
    {
        try
        {
            return String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
        }
        catch(Exception e)
        {
            return "";
        }
    }

    public static String GetAppPath()
    {
        // Every folder of the app, such as FolderMgr's cache, is built under this path.
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/FaceChat";
    }
}

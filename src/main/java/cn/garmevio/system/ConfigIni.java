/*
 * Reads the "miniver" property once from the bundled asset and serves it from a static field until
 * the next initConfig.
 */
package cn.garmevio.system;

import android.content.Context;

import java.io.InputStream;
import java.util.Properties;

/**
 * The build's channel settings, from assets/config.ini when the build ships one.
 */
public class ConfigIni
{
    protected static String s_miniVer;

    public static void initConfig(Context context)
    {
        // Reset first, so a missing or unreadable file leaves null instead of an old value.
        s_miniVer = null;
        try
        {
            InputStream in = context.getAssets().open("config.ini");
            Properties p = new Properties();
            p.load(in);
            in.close();
            s_miniVer = p.getProperty("miniver");
        }
        catch(Exception e)
        {
            // no channel
        }
    }

    public static String getMiniVer()
    {
        return s_miniVer;
    }
}

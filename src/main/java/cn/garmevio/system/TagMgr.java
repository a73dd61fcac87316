/*
 * Keeps a set of tag strings in memory, loaded on first use from the named SharedPreferences. Init
 * must run before any other call, and tags set afterwards are stored only when Save runs.
 */
package cn.garmevio.system;

import android.content.Context;

import java.util.HashSet;

/**
 * Named one-time marks, kept in the SharedPreferences named in Init.
 */
public class TagMgr
{
    protected static String s_spName;
    protected static HashSet<String> s_tags;

    public static void Init(String spName)
    {
        s_spName = spName;
        // Dropping the cache makes the next GetTags load again from the new preferences name.
        s_tags = null;
    }

    protected static HashSet<String> GetTags(Context context)
    {
        if(s_tags == null)
        {
            // The stored set is copied because Android forbids changing the instance that
            // getStringSet returns.
            s_tags = new HashSet<String>(context.getSharedPreferences(s_spName, Context.MODE_PRIVATE).getStringSet("tags", new HashSet<String>()));
        }
        return s_tags;
    }

    /**
     * True while the tag has not been set.
     */
    public static boolean CheckTag(Context context, String tag)
    {
        return !GetTags(context).contains(tag);
    }

    public static void SetTag(Context context, String tag)
    {
        GetTags(context).add(tag);
    }

    public static void Save(Context context)
    {
        context.getSharedPreferences(s_spName, Context.MODE_PRIVATE).edit().putStringSet("tags", GetTags(context)).commit();
    }
}

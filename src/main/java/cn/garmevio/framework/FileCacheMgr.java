package cn.garmevio.framework;

import java.io.File;

/**
 * Temporary files under one folder. Pages own none yet, so closing a page or a line only leaves
 * the folder in place.
 */
public class FileCacheMgr
{
    protected static String s_folder;

    public static void Init(String folder)
    {
        s_folder = folder;
        if(folder != null)
        {
            new File(folder).mkdirs();
        }
    }

    public static void ClearPageCache(IPage page)
    {
    }

    public static void ClearLineCache()
    {
    }
}

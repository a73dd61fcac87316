/*
 * The path is computed once, when the class is first loaded, from SysConfig.GetAppPath.
 */
package cn.garmevio.system;

/**
 * The app's folders.
 */
public class FolderMgr
{
    public static String IMAGE_CACHE_PATH = SysConfig.GetAppPath() + "/appdata/cache";
}

/*
 * Sets the app's download temp folder and makes the sticker and business save folders in InitData.
 */
package cn.garmevio.resource;

import android.content.Context;

import cn.garmevio.system.SysConfig;
import cn.garmevio.tianutils.CommonUtils;

/**
 * The app's downloader; its folders lie under the app's folder.
 */
public class DownloadMgr extends AbsDownloadMgr
{
	/**
	 * Computed once, when the class loads, from the app path at that moment.
	 */
	public static String BUSINESS_PATH = SysConfig.GetAppPath() + "/appdata/business";
	public static String VIDEO_FACE_PATH = SysConfig.GetAppPath() + "/appdata/videoface";

	public DownloadMgr(Context context)
	{
		super(context, SysConfig.GetAppPath() + "/appdata/temp");
	}

	@Override
	protected void InitData(Context context)
	{
		CommonUtils.MakeFolder(BUSINESS_PATH);
		CommonUtils.MakeFolder(VIDEO_FACE_PATH);
	}
}

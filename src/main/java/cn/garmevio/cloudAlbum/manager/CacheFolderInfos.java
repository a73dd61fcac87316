/*
 * Caches the album's folder list in a static field and mirrors it to folderInfos.txt in a per-app,
 * per-user SD card folder; reads try memory before the file, and writes update memory and then the
 * file.
 */
package cn.garmevio.cloudAlbum.manager;

import cn.garmevio.cloudAlbum.ImageLoaderConfig;
import cn.garmevio.storage2.entity.FolderInfos;

import java.io.File;

public class CacheFolderInfos
{
	//当前相册的所有文件夹信息
	private static FolderInfos mFolderInfos;
	
	/**
	 * 从SD中获取FolderInfos,优先返回内存缓存
	 */
	public static FolderInfos getFolderInfosFromSd()
	{
		// Once a value is cached, the file is not read again, even if the user id used in the path
		// has changed since.
		if (mFolderInfos != null)
		{
			return mFolderInfos;
		} 
		else
		{
			String strFile = ImageLoaderConfig.getSdcardPath() + File.separator + CloudAlumManager.getAppName() + File.separator + CloudAlumManager.PATH_CLOUDALUM + File.separator + File.separator + CloudAlumManager.getUserId() + File.separator + "folderInfos.txt";
			FolderInfos folderInfos = FolderInfos.deserialize(strFile);
			if (folderInfos != null)
			{
				mFolderInfos = folderInfos;
			}

			return mFolderInfos;
		}
	}
	
	public static void setFolderInfos2Sd(FolderInfos folderInfos)
	{
		// A null argument is ignored, leaving both the cache and the file as they were.
		if (folderInfos != null)
		{
			mFolderInfos = folderInfos;
			String strFile = ImageLoaderConfig.getSdcardPath() + File.separator + CloudAlumManager.getAppName() + File.separator + CloudAlumManager.PATH_CLOUDALUM + File.separator + File.separator + CloudAlumManager.getUserId() + File.separator + "folderInfos.txt";
			mFolderInfos.serialize(strFile);
		}
	}

}

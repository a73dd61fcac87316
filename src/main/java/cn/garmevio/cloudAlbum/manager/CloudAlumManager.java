/*
 * Holds app-wide album settings in static fields: the app name, user id, access token and album
 * folder name, which other classes join into SD card paths.
 */
package cn.garmevio.cloudAlbum.manager;

public class CloudAlumManager
{
	//初始化属性
	private static CloudAlumManager mCloudAlumManager = null;
	private static String mAppName = "PocoJane";
	private static String mUserId = "123456";
	private static String mAccessToken = "123456";
	
	/**
	 * Lazily creates one instance, but every accessor here is static, so the settings are shared
	 * whether or not an instance exists.
	 */
	public static CloudAlumManager getInstance() {
		if (mCloudAlumManager == null) {
			mCloudAlumManager = new CloudAlumManager();
		}

		return mCloudAlumManager;
	}
	
	public static String getAccessToken()
	{
		return mAccessToken;
	}
	public static void setAccessToken(String token)
	{
		mAccessToken = token;
	}
	
	public static String getUserId()
	{
		return mUserId;
	}
	public static void setUserId(String id)
	{
		mUserId = id;
	}
	
	/**
	 * 应用名
	 */
	public static String getAppName()
	{
		return mAppName;
	}
	public static void setmAppName(String appName)
	{
		mAppName = appName;
	}
	
	
	/**
	 * App资源和SD卡文件夹
	 */
	public static String PATH_CLOUDALUM = "cloudalum";
}

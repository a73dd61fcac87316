package cn.garmevio.resource;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;

import cn.garmevio.tianutils.NetCore2;
import cn.garmevio.utils.FileUtil;

/**
 * The app's resources: the built-in ones at start, the server's list later.
 *
 * Both are the same JSON, {"videoface":[item, ...]}, an item being
 * {"id":1, "name":"newday", "thumb":..., "res":..., "new":true, "tj_link":..., "lock":{"share_type":1, "content":...}}.
 * In the built-in file (assets/stickers/videoface.json) thumb and res are asset paths, res a
 * sticker's folder; "new" marks the item new until it is first chosen. In the list thumb and res
 * are URLs, relative ones taken from the list's URL, res a zip of the folder; "lock" locks it.
 */
public class ResourceMgr
{
	/**
	 * The setting that gives the list's URL: a string in these SharedPreferences. None: only the
	 * built-in resources.
	 */
	public static final String SP_NAME = "resource_config";
	public static final String KEY_LIST_URL = "list_url";

	protected static final String KEY_NEW_VIDEO_FACE = "new_video_face";
	protected static final String VIDEO_FACE_ASSET = "stickers/videoface.json";

	protected static ArrayList<VideoFaceRes> s_builtInVideoFaceArr = new ArrayList<VideoFaceRes>();
	protected static volatile ArrayList<VideoFaceRes> s_videoFaceArr = new ArrayList<VideoFaceRes>();
	protected static HashSet<String> s_newVideoFace = new HashSet<String>();

	/**
	 * Reads what ships with the app; on the main thread, before Init.
	 */
	public static void PreInit(Context context)
	{
		HashSet<String> newIds = new HashSet<String>();
		ArrayList<VideoFaceRes> arr = new ArrayList<VideoFaceRes>();
		try
		{
			String text = FileUtil.stream2String(context.getAssets().open(VIDEO_FACE_ASSET));
			ReadVideoFaceArr(new JSONObject(text), null, arr, null, newIds);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		s_builtInVideoFaceArr = arr;
		s_videoFaceArr = new ArrayList<VideoFaceRes>(arr);
		LockResMgr.m_videoFaceLockArr = new ArrayList<LockRes>();

		// The built-in items marked new are new until chosen, from the first run on.
		SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		if(!sp.contains(KEY_NEW_VIDEO_FACE))
		{
			sp.edit().putStringSet(KEY_NEW_VIDEO_FACE, newIds).commit();
		}
		synchronized(ResourceMgr.class)
		{
			s_newVideoFace = new HashSet<String>(sp.getStringSet(KEY_NEW_VIDEO_FACE, new HashSet<String>()));
		}
	}

	/**
	 * Fetches what the server lists; on a background thread.
	 */
	public static void Init(Activity activity)
	{
		String url = activity.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(KEY_LIST_URL, null);
		if(url == null || url.length() == 0)
		{
			return;
		}
		NetCore2.NetMsg msg = new NetCore2().HttpGet(url);
		if(msg == null || msg.m_stateCode != HttpURLConnection.HTTP_OK || msg.m_data == null)
		{
			return;
		}
		String text = new String(msg.m_data, StandardCharsets.UTF_8);
		ArrayList<VideoFaceRes> arr = new ArrayList<VideoFaceRes>(s_builtInVideoFaceArr);
		ArrayList<LockRes> locks = new ArrayList<LockRes>();
		try
		{
			ReadVideoFaceArr(new JSONObject(text), new URL(url), arr, locks, null);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return;
		}
		LockResMgr.m_videoFaceLockArr = locks;
		s_videoFaceArr = arr;
	}

	/**
	 * base null: built-in items, else listed ones. A listed one already downloaded is taken from
	 * its folder.
	 */
	protected static void ReadVideoFaceArr(JSONObject json, URL base, ArrayList<VideoFaceRes> out, ArrayList<LockRes> locks, HashSet<String> newIds) throws Exception
	{
		JSONArray items = json.getJSONArray("videoface");
		for(int i = 0; i < items.length(); i++)
		{
			JSONObject item = items.getJSONObject(i);
			VideoFaceRes res = new VideoFaceRes();
			res.m_id = item.getInt("id");
			res.m_name = item.optString("name", null);
			res.m_tjLink = item.optString("tj_link", null);
			if(base == null)
			{
				res.m_type = 1;
				res.m_thumb = item.optString("thumb", null);
				res.m_res = item.optString("res", null);
				if(newIds != null && item.optBoolean("new", false))
				{
					newIds.add(String.valueOf(res.m_id));
				}
			}
			else
			{
				res.m_type = 4;
				res.url_thumb = new URL(base, item.getString("thumb")).toString();
				res.url_res = new URL(base, item.getString("res")).toString();
				if(new File(res.GetSaveFolder(), "sticker.json").exists())
				{
					res.m_type = 2;
					res.m_res = res.GetSaveFolder();
					File thumb = new File(res.GetSaveParentPath(), AbsDownloadMgr.GetImgFileName(res.url_thumb));
					if(thumb.exists())
					{
						res.m_thumb = thumb.getAbsolutePath();
					}
				}
				JSONObject lock = item.optJSONObject("lock");
				if(lock != null && locks != null)
				{
					LockRes lockRes = new LockRes();
					lockRes.m_id = res.m_id;
					lockRes.m_shareType = lock.optInt("share_type", 0);
					lockRes.m_showContent = lock.optString("content", null);
					locks.add(lockRes);
				}
			}
			out.add(res);
		}
	}

	/**
	 * The stickers: the built-in ones, then the listed ones once Init has fetched them.
	 */
	public static ArrayList<VideoFaceRes> GetVideoFaceResArr()
	{
		return s_videoFaceArr;
	}

	public static synchronized boolean IsNewVideoFace(int id)
	{
		return s_newVideoFace.contains(String.valueOf(id));
	}

	public static synchronized void AddVideoFaceNewFlag(Context context, int id)
	{
		s_newVideoFace.add(String.valueOf(id));
		SaveNewFlags(context);
	}

	public static synchronized void DeleteVideoFaceNewFlag(Context context, int id)
	{
		s_newVideoFace.remove(String.valueOf(id));
		SaveNewFlags(context);
	}

	protected static void SaveNewFlags(Context context)
	{
		context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putStringSet(KEY_NEW_VIDEO_FACE, new HashSet<String>(s_newVideoFace)).apply();
	}
}

/*
 * Turns one page of an album's photos from the server's JSON into PhotoInfo objects, in the order
 * the server listed them.
 */
package cn.garmevio.storage2.entity;

import cn.garmevio.apiManage.BaseResponseInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of an album's photos; the list is never null.
 */
public class PhotoInfos extends BaseResponseInfo {
	public List<PhotoInfo> mPhotoInfos = new ArrayList<PhotoInfo>();

	/**
	 * ret_data: {"list":[{"photo_id","photo_url","big_photo_url","source_photo_url","update_time"}]}
	 */
	public static PhotoInfos decodePhotoInfos(String json) {
		// decodeData fills the base fields. When it yields no data object, the whole page is null,
		// not an empty page.
		PhotoInfos info = new PhotoInfos();
		JSONObject data = info.decodeData(json);
		if (data == null) {
			return null;
		}
		JSONArray list = data.optJSONArray("list");
		for (int i = 0; list != null && i < list.length(); i++) {
			JSONObject obj = list.optJSONObject(i);
			if (obj != null) {
				PhotoInfo photo = new PhotoInfo();
				photo.mPhotoId = obj.optString("photo_id");
				photo.mPhotoUrl = obj.optString("photo_url");
				photo.mBigPhotoUrl = obj.optString("big_photo_url");
				photo.mSourcePhotoUrl = obj.optString("source_photo_url");
				// A missing update_time becomes "0", matching PhotoInfo's own default. The other
				// missing fields become "".
				photo.mUpdateTime = obj.optString("update_time", "0");
				info.mPhotoInfos.add(photo);
			}
		}
		return info;
	}
}

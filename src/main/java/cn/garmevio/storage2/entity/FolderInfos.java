/*
 * Turns the album-list answer into FolderInfo objects and can keep the whole result in a file
 * through Java serialization. serialize writes what deserialize reads back, so together they can
 * act as a local copy of the list between runs.
 */
package cn.garmevio.storage2.entity;

import cn.garmevio.apiManage.BaseResponseInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The album list of one user; the list is never null.
 */
public class FolderInfos extends BaseResponseInfo {
	public List<FolderInfo> mFolderInfos = new ArrayList<FolderInfo>();

	/**
	 * ret_data: {"list":[{"folder_id","folder_name","photo_count","cover_img_url","add_time","update_time"}]}
	 */
	public static FolderInfos decodeFolderInfos(String json) {
		// The object is created before decodeData runs because decodeData is an instance method
		// that fills the base fields from the same JSON.
		FolderInfos info = new FolderInfos();
		JSONObject data = info.decodeData(json);
		if (data == null) {
			return null;
		}
		// A missing or non-array "list" leaves the list empty rather than failing. Entries that
		// are not objects are skipped.
		JSONArray list = data.optJSONArray("list");
		for (int i = 0; list != null && i < list.length(); i++) {
			JSONObject obj = list.optJSONObject(i);
			if (obj != null) {
				FolderInfo folder = new FolderInfo();
				folder.mFolderId = obj.optString("folder_id");
				folder.mFolderName = obj.optString("folder_name");
				// A missing photo_count becomes "0". The other missing fields become "", which is
				// optString's default.
				folder.mPhotoCount = obj.optString("photo_count", "0");
				folder.mCoverImgUrl = obj.optString("cover_img_url");
				folder.mAddTime = obj.optString("add_time");
				folder.mUpdateTime = obj.optString("update_time");
				info.mFolderInfos.add(folder);
			}
		}
		return info;
	}

	public boolean serialize(String path) {
		ObjectOutputStream out = null;
		try {
			// Creates the folders above the file. A bare file name has no parent, which throws and
			// makes the method return false.
			new File(path).getParentFile().mkdirs();
			out = new ObjectOutputStream(new FileOutputStream(path));
			// The list elements are FolderInfo, which is Serializable, so they are written along
			// with this object.
			out.writeObject(this);
			return true;
		} catch (Throwable e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (Throwable e) {
			}
		}
	}

	/**
	 * Null when the file is missing or unreadable.
	 */
	public static FolderInfos deserialize(String path) {
		ObjectInputStream in = null;
		try {
			if (!new File(path).exists()) {
				return null;
			}
			in = new ObjectInputStream(new FileInputStream(path));
			return (FolderInfos) in.readObject();
		} catch (Throwable e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (Throwable e) {
			}
		}
	}
}

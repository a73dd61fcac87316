package cn.garmevio.apiManage;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * The answer every app-server call shares: {"code":200,"data":{"ret_code":0,"ret_data":{...}}}.
 * mCode is ret_code (0 = done, 205 = the login has expired) when the server answered with code
 * 200, and the server's own code otherwise.
 */
public class BaseResponseInfo implements Serializable {
	public int mCode = -1;

	public static BaseResponseInfo decodeBaseResponseInfo(String json) {
		BaseResponseInfo info = new BaseResponseInfo();
		return info.decodeData(json) != null ? info : null;
	}

	/**
	 * Reads the envelope into mCode and returns ret_data (empty when absent), or null when json is
	 * null or not an answer.
	 */
	protected JSONObject decodeData(String json) {
		if (json == null) {
			return null;
		}
		try {
			JSONObject obj = new JSONObject(json);
			int code = obj.getInt("code");
			if (code != 200) {
				mCode = code;
				return new JSONObject();
			}
			JSONObject data = obj.getJSONObject("data");
			mCode = data.getInt("ret_code");
			JSONObject ret = data.optJSONObject("ret_data");
			return ret != null ? ret : new JSONObject();
		} catch (Throwable e) {
			e.printStackTrace();
			return null;
		}
	}
}

/*
 * Builds the signed JSON envelope the server expects, sends it over HTTP through NetCore2, and
 * returns the raw response body as a string, or null when no data came back. jointParams wraps the
 * caller's parameters with version, OS, time, app name and a sign code cut from an MD5 of the
 * parameters. post sends that envelope URL-encoded as the "req" form field, and get appends it
 * Base64-encoded to the URL as a "req" query parameter.
 */
package cn.garmevio.apiManage.utils;

import android.util.Base64;
import android.util.Pair;

import cn.garmevio.tianutils.CommonUtils;
import cn.garmevio.tianutils.NetCore2;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 用于与server进行数据传输、json格式响应
 */
public class ServerJsonUtil {
	private static final String TAG = "ServerJson";

	public static String get(String url, String apiVer, String appName, JSONObject paramJson) {
		String returnStr = null;

		NetCore2 net = new NetCore2();
		// For GET, jointParams already returns the complete URL with the envelope appended, so it
		// is requested as is.
		NetCore2.NetMsg msg = net.HttpGet(jointParams(HttpMethod.GET, url, apiVer, appName, paramJson));

		if (null != msg && null != msg.m_data) {
			returnStr = new String(msg.m_data);
		}
		return returnStr;
	}


	public static String post(String url, String apiVer, String appName, JSONObject paramJson){
		String returnStr = null;

		HashMap<String, String> map = new HashMap<String, String>();
		String postJsonStr = URLEncoder.encode(jointParams(HttpMethod.POST, url, apiVer, appName, paramJson));
		map.put("req", postJsonStr);
		NetCore2 net = new NetCore2();
		NetCore2.NetMsg msg = net.HttpPost(url, map, null);
		if(null != msg && null != msg.m_data) {
			returnStr = new String(msg.m_data);
		}
		return returnStr;
	}

	/**
	 * Unlike the other post, the caller supplies postJson, which gets sign_code and param added in
	 * place; no version, OS, time or app name is added.
	 */
	public static String post(String url, JSONObject postJson, JSONObject paramJson){
		String returnStr = null;
		try {
			if (paramJson == null) {
				paramJson = new JSONObject();
			}
			String str = "poco_" + paramJson.toString() + "_app";
			String encode = CommonUtils.Encrypt("MD5", str);
			// For a 32-character digest this keeps indices 5 through 23, which is 19 characters.
			String sign_code = encode.substring(5, encode.length() - 8);
			postJson.put("sign_code", sign_code);
			postJson.put("param", paramJson);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		String postJsonStr = postJson.toString();
		NetCore2 net = new NetCore2();
		HashMap<String, String> map = new HashMap<String, String>();
		postJsonStr = URLEncoder.encode(postJsonStr);
		map.put("req", postJsonStr);
		NetCore2.NetMsg msg = net.HttpPost(url, map, null);
		if(null != msg && null != msg.m_data) {
			returnStr = new String(msg.m_data);
		}
		return returnStr;
	}


	/**
	 * Returns the envelope's JSON text for POST and a full URL for any other method; if building
	 * throws, ret stays null.
	 */
	public static String jointParams(HttpMethod method, String url, String apiVer, String appName, JSONObject paramJson) {
		String ret = null;
		JSONObject jsonObj = new JSONObject();
		try {
			if (paramJson == null) {
				paramJson = new JSONObject();
			}
			// The sign covers only the parameter text, wrapped in a fixed prefix and suffix, so
			// any change to paramJson changes sign_code.
			String str = "poco_" + paramJson.toString() + "_app";
			String encode = CommonUtils.Encrypt("MD5", str);
			String sign_code = encode.substring(5, encode.length() - 8);

			/** 请求JsonObject */
			jsonObj.put("version", apiVer);
			jsonObj.put("os_type", "android");
			// Milliseconds since the epoch, so every call yields a different envelope even with
			// equal parameters.
			jsonObj.put("ctime", System.currentTimeMillis());
			jsonObj.put("app_name", appName);
			jsonObj.put("is_enc", 0);
			jsonObj.put("sign_code", sign_code);
			jsonObj.put("param", paramJson);

			ret = jsonObj.toString();
		} catch (Throwable e) {
			e.printStackTrace();
		}

		if (HttpMethod.POST != method) {
			ArrayList<Pair<String, String>> list =  new ArrayList<Pair<String, String>>();
			list.add(new Pair<String, String>("req", ret));
			ret = makeGetUrlWithBase64(url, list, true);
		}

		return ret;
	}


	public enum HttpMethod {GET, POST}

	private static String makeGetUrlWithBase64(String url ,ArrayList<Pair<String,String>> params,boolean base)
	{
		if(params != null) {
			if(!url.contains("?")) {
				url += "?";
			} else if(!url.substring(url.length()-1).equals("&")) {
				url += "&";
			}
			try {
				for(int i = 0; i < params.size(); i++) {
					Pair<String,String> pair = params.get(i);
					if(i != 0) {
						url += "&";
					}
					if(base) {
						url += pair.first+"="+new String(Base64.encode(pair.second.getBytes(), Base64.NO_WRAP));
					} else {
						url += pair.first+"="+pair.second;
					}
				}
			} catch (Exception e) {}
		}
		return url;
	}

}

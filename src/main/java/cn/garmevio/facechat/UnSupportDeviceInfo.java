/*
 * Decides whether this device's model appears on a list of unsupported model prefixes. The lazily
 * created single instance loads the list from a JSON file on external storage, or falls back to
 * three built-in prefixes when that file cannot be read. updateInfo downloads a JSON list on a
 * background thread and parses it into the shared list. It writes the download to the file only
 * when its version is higher than the stored one. New lists replace the old one whole through the
 * volatile modelList field, so readers see either the old list or the new one.
 */
package cn.garmevio.facechat;

import android.os.Build;
import android.os.Environment;

import cn.garmevio.utils.FileUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UnSupportDeviceInfo {
	public static final String URL_UNSUPPORT_DEVICE = "http://support.example/camsupport/unsuport.json?ver=";
	public static final String PATH_UNSUPPORT_DEVICE = "/beautyCamera/appdata/unspportdevice.json";
	private static UnSupportDeviceInfo instance;
	/**
	 * Volatile so that a list swapped in by the download thread becomes visible to threads calling
	 * isSupport.
	 */
	private static volatile List<String> modelList = new ArrayList<String>();
	private String path;
	private int ver;
	private int oldVer;

	/**
	 * Creation happens under the class lock, so concurrent first calls build only one instance.
	 */
	public static UnSupportDeviceInfo getInstance() {
		if (instance == null) {
			synchronized (UnSupportDeviceInfo.class) {
				if (instance == null) {
					instance = new UnSupportDeviceInfo();
				}
			}
		}
		return instance;
	}

	private UnSupportDeviceInfo() {
		path = Environment.getExternalStorageDirectory() + PATH_UNSUPPORT_DEVICE;
		if (modelList == null) {
			modelList = new ArrayList<String>();
		}
		initDefault();

	}

	/**
	 * <pre>
	 * description: 初始化不支持设备列表默认值
	 * 这里直接设定不支持设备的。
	 */
	private void initDefault() {
		String content = FileUtil.getSDString(path);
		if (content != null) {
			parseInfo(content);
			// oldVer keeps the stored file's version. Without a file it stays 0, so any fetched
			// list with ver above 0 gets saved.
			oldVer = ver;
		} else {
			synchronized (modelList) {
				modelList.add("MI PAD");
				modelList.add("R7Plus".toUpperCase());
				modelList.add("R7Plusm".toUpperCase());
			}
		}

	}

	private boolean parseInfo(String text) {

		// Text that does not start with '{' is rejected without changing ver or the list.
		if (text == null || text.equals("") || !text.startsWith("{")) {
			return false;
		}
		try {
			JSONObject obj = new JSONObject(text);
			if (obj.has("ver")) {
				ver = obj.getInt("ver");
			}
			if (obj.has("model")) {
				JSONArray arr = obj.getJSONArray("model");
				if (arr.length() > 0) {
					List<String> info = new ArrayList<String>();
					for (int i = 0; i < arr.length(); i++) {
						// Entries are trimmed and upper-cased with the same locale as the device
						// model, so " mi pad " matches "MI PAD".
						info.add(arr.getString(i).trim().toUpperCase(Locale.CHINA));
					}
					// An empty or absent "model" array keeps the current list but still returns
					// true. A missing "ver" keeps the previous version.
					updateList(info);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}

	/**
	 * <pre>
	 * description: 判断当前设备是否支持
	 * @return boolean 支持返回true，反之返回false
	 */
	public boolean isSupport() {
		boolean support = true;
		String model = Build.MODEL.toUpperCase(Locale.CHINA);
		// updateList replaces the list rather than changing it, so this one stays whole.
		List<String> list = modelList;
		for (int i = 0; i < list.size(); i++) {
			String info = list.get(i);
			// "ALL" marks every device unsupported. Any other entry is a prefix, so "MI PAD"
			// matches model "MI PAD 2". Once any entry matches, the result stays false.
			if (info.equals("ALL") || model.startsWith(info)) {
				support = false;
			}
		}
		return support;
	}

	private void updateList(List<String> info) {
		synchronized (modelList) {
			// Null or empty lists are ignored, so the list never becomes empty through this path.
			if (info != null && info.size() > 0) {
				modelList = info;
			}
		}
	}

	/**
	 * <pre>
	 * description: 在子线程中更新不支持设备列表
	 * 如果获得的列表版本信息大于原来列表，保存到本地文件。
	 */
	public void updateInfo() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The current time is appended as the query value, so each request uses a
					// different URL.
					URL url = new URL(URL_UNSUPPORT_DEVICE + new Date().getTime());
					URLConnection conn = url.openConnection();
					InputStream is = conn.getInputStream();

					String content = FileUtil.stream2String(is);
					// oldVer is never raised after a save, so any later download whose version
					// beats the version loaded at startup is written again.
					if (parseInfo(content) && ver > oldVer) {
						save2SD(content);
					}
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();

	}

	private void save2SD(String text) {
		File file = new File(path);
		// A missing file and its folders are created first. If mkdirs or createNewFile reports
		// failure, the method returns without writing.
		if (!file.exists()) {
			if (!file.getParentFile().exists()) {
				if (!file.getParentFile().mkdirs()) {
					return;
				}
			}
			try {
				if (!file.createNewFile()) {
					return;
				}
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
		try {
			// Opened with append false, so the file is truncated and holds only the newest UTF-8
			// text.
			OutputStream os = new FileOutputStream(path, false);
			byte[] buf = text.getBytes("UTF-8");
			os.write(buf, 0, buf.length);
			os.flush();
			os.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}

package cn.garmevio.apiManage.utils.log;

import android.util.Log;

/**
 * Log of the server APIs; silent until init().
 */
public class PLog {
	private static final String TAG = "PLog";
	private static boolean sInit = false;

	public static void init() {
		sInit = true;
	}

	public static void d(String msg) {
		if (sInit) {
			Log.d(TAG, msg);
		}
	}
}

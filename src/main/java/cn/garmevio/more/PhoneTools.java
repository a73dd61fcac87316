package cn.garmevio.more;

import android.os.Build;
import android.text.TextUtils;

/**
 * The phone's build fingerprint for the feedback URL, where it follows the model after a comma.
 */
public class PhoneTools {

    /**
     * The build fingerprint, or "" when the phone gives none.
     */
    public String getFingerprint() {
        String fp = Build.FINGERPRINT;
        if (fp == null || Build.UNKNOWN.equals(fp)) {
            return "";
        }
        return fp;
    }

    /**
     * str with white space and commas replaced by "_", so the value stays one field after the
     * model's comma; null and "" are returned as they are.
     */
    public static String replaceX(String str) {
        if (TextUtils.isEmpty(str)) {
            return str;
        }
        return str.trim().replaceAll("[\\s,]", "_");
    }
}

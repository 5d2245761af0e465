/*
 * Static helpers that read the app's manifest meta-data and flags. The ad token and the tracking
 * server URL come from meta-data entries, and the debuggable flag decides production.
 */
package jp.co.d2c.sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * 共通処理.
 */
public class ARTUtil {

    public static boolean isNotEmpty(String s) {
        // Null and the empty string both count as empty; a string of spaces does not.
        return s != null && !s.equals("");
    }

    public static String getAppToken(Context context) {
        return getMetaData(context, "ADJUST_APP_TOKEN");
    }

    public static boolean isProduction(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0;
    }

    static String getMetaData(Context context, String key) {
        try {
            Bundle metaData = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // Returns null when the manifest has no meta-data block, when the key is absent, or
            // when the package lookup fails.
            return metaData == null ? null : metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}

/*
 * Always returns the platform tag "unity"; the context argument is never read.
 */
package jp.co.d2c.sdk.plugin;

import android.content.Context;

import jp.co.d2c.sdk.ARTUtil;

public class Unity {

	public static String isUnity(Context context) {
		String platform = null;
		try {
			platform = "unity";
		} catch (Exception e) {
		}
		if (!ARTUtil.isNotEmpty(platform)) {
			platform = "";
		}
		return platform;
	}
}

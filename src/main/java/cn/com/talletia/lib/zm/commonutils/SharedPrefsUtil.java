/*
 * Reads and writes key/value settings in the shared preference file "Zmail_Shared_Preference" of
 * the application context. The string and long methods go through SharedPreferencesUtil, while
 * getBoolean2 opens the same file directly in private mode.
 */
package cn.com.talletia.lib.zm.commonutils;

import android.content.Context;

import cn.com.talletia.android.common.util.SharedPreferencesUtil;
import cn.com.talletia.framework.base.AppContext;

/**
 * 设置键值对工具类
 *
 */
public final class SharedPrefsUtil {
	public static Context getContext() {
		return AppContext.getApplication();
	}

	
	/**
	 * 保存String类型键值对
	 * @param name                  key
	 * @param value                 value
	 */
	public static void putString(String name, String value) {
		SharedPreferencesUtil.getInstance(getContext()).addOrModify("Zmail_Shared_Preference", name,value);
	}
	/**
	 * The second argument is the default returned when the key is absent.
	 */
	public static String getString4(String name, String value) {
		String result = SharedPreferencesUtil.getInstance(getContext()).getString("Zmail_Shared_Preference", name,value);
		return result;
	}
	public static void putLong(String name, long value) {
		SharedPreferencesUtil.getInstance(getContext()).addOrModifyLong("Zmail_Shared_Preference", name,value);
	}

	public static boolean getBoolean2(String name, boolean def) {
		// Reads the same file name used by the SharedPreferencesUtil writers, in MODE_PRIVATE.
		return 	getContext().getSharedPreferences("Zmail_Shared_Preference",
				Context.MODE_PRIVATE).getBoolean(name, def);
	}


}

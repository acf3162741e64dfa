/*
 * Reads and writes app settings in one preferences file named by AppConfig2.getName(), using the
 * application context from AppContext. String values go through SharedPreferencesUtil, while
 * booleans go straight to SharedPreferences in private mode.
 */
package cn.com.talletia.app.base.commonutils.tools;

import android.content.Context;
import android.content.SharedPreferences;

import cn.com.talletia.android.common.util.SharedPreferencesUtil;
import cn.com.talletia.app.base.commonutils.AppConfig2;
import cn.com.talletia.framework.base.AppContext;

public final class AppPrefs {
	
	public static Context getAppContext(){
		return AppContext.getApplication();
	}
	
	public static String getPrefFileName(){
		return AppConfig2.getInstance().getName();
	}
	
	/**
	 * 存放应用中需要保存的配置信息
	 * 
	 */
	public static void putPreference(String pre, String value) {
		// The file name and context are looked up again on each call.
		SharedPreferencesUtil.getInstance(getAppContext()).addOrModify(getPrefFileName(), pre, value);
	}
	
	/**
	 * 获取应用中保存的配置信息,如果没保存则返回默认值
	 * 
	 */
	public static String getPreference(String pre, String def) {
		return SharedPreferencesUtil.getInstance(getAppContext()).getString(getPrefFileName(), pre, def);
	}
	
	/**
	 * 存放应用中需要保存的配置信息
	 * 
	 */
	public static void putBooleanPreference(String pre, boolean value) {
		final Context ctx = getAppContext();
		SharedPreferences sp = ctx.getSharedPreferences(getPrefFileName(), Context.MODE_PRIVATE);
		SharedPreferences.Editor sEditor = sp.edit();
		sEditor.putBoolean(pre, value);
		// commit writes synchronously on the calling thread before returning.
		sEditor.commit();
	}

	/**
	 * 获取应用中保存的配置信息,如果没保存则返回默认值
	 * 
	 */
	public static boolean getBooleanPreference(String pre, boolean def) {
		final Context ctx = getAppContext();
		SharedPreferences sp = ctx.getSharedPreferences(getPrefFileName(), Context.MODE_PRIVATE);
		// def is returned when the key has never been stored.
		return sp.getBoolean(pre, def);
	}
}

/*
 * Stores string values in a named private SharedPreferences file of the given context. A fixed
 * prefix is added to every key, so get and put read and write the same stored names.
 */
package cn.com.talletia.app.base.commonutils.tools;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsStore {
	private String prefName;

	private Context context;

	public PrefsStore(String prefName, Context context) {
		this.prefName = prefName;
		this.context = context;
	}

	public String getPref(String name) {
		name = "ZMail_" + name;
		// A null context returns an empty string, the same as a missing key.
		if (context == null) {
			return "";
		}
		SharedPreferences s = context.getSharedPreferences(prefName,
				Context.MODE_PRIVATE);
		return s.getString(name, "");
	}

	public void putPref(String name, String value) {
		name = "ZMail_" + name;
		SharedPreferences s = context.getSharedPreferences(prefName,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor e = s.edit();
		e.putString(name, value);
		e.commit();
	}
}

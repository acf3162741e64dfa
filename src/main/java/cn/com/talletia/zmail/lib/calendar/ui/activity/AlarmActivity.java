/*
 * Shows the same lock-screen reminder as its parent, but applies the wallpaper no-title theme
 * before the activity is created.
 */
package cn.com.talletia.zmail.lib.calendar.ui.activity;

import android.os.Bundle;
import android.view.View;

/**
 * 锁屏提醒
 *
 */
public class AlarmActivity extends AlarmScreenOnActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTheme(android.R.style.Theme_Wallpaper_NoTitleBar);
		super.onCreate(savedInstanceState);
	}
}

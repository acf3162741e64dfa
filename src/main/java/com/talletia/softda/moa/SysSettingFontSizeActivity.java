/*
 * Lets the user pick one of five text size levels, stored as the strings "0" to "4", and saves the
 * choice per user in the "moa_common_file" preferences. onCreate prepares a shared checkmark icon,
 * initView wires the five buttons to onCheckedChanged, and initData then checks the button for the
 * saved level, defaulting to "1". Each tap moves the checkmark and updates the pending selection
 * in memory. Only the submit button writes it, reloads the app font size through MainService and
 * returns a result to the caller.
 */
package com.talletia.softda.moa;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.talletia.softda.R;
import com.talletia.softda.UcsActivity;
import com.talletia.softda.MainService;
import com.talletia.softda.util.PreferenceUtil;
import com.talletia.softda.util.SipDeviceUtil;
import com.talletia.softda.util.UcsLogger;

public class SysSettingFontSizeActivity extends UcsActivity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {
	private static final String TAG = "SysSettingFontSizeActivity";
	private Context context;

	private RadioButton rbtnSmall, rbtnNormal, rbtnBig, rbtnVeryBig, rbtnSuperBig;
	private TextView titleView;
	/**
	 * Level read from preferences in initData; it is never written back to this field.
	 */
	private String savedFontSize;
	/**
	 * Level that submit will save; it starts as the saved level and changes on each tap.
	 */
	private String selectedFontSize;
	/**
	 * One drawable shared by all five buttons; only the button for the current level shows it.
	 */
	private Drawable checkedIcon;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		UcsLogger.logDebug(TAG, "---------------SysSettingFontSizeActivity onCreate---------------");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_fontsize);
		this.context = this;
		checkedIcon = ContextCompat.getDrawable(this, R.drawable.icon_single_selected);
		// setCompoundDrawables draws with the drawable's own bounds, so without this the checkmark
		// would have zero size.
		checkedIcon.setBounds(0, 0, checkedIcon.getMinimumWidth(), checkedIcon.getMinimumHeight());
		// initView must run before initData, because initData's setChecked calls go through the
		// listeners wired in initView.
		initView();
		initData();
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.btn_back) {
			finish();
		} else if (id == R.id.btn_sumbit) {
			UcsLogger.logDebug(TAG, "---SysSettingFontSizeActivity selectedFontSize =" + selectedFontSize);
			// With no level to save, the screen shows a failure toast and closes without writing
			// anything.
			if (!TextUtils.isEmpty(selectedFontSize)) {
				// Built exactly as in initData, so the read and the write use the same per-user
				// entry.
				String fontSizeKey = "FontSizeNew" + SipDeviceUtil.getUserFromSipUri(MainService.getUserUri());
				UcsLogger.logDebug(TAG, "SysSettingFontSizeActivity fontSizeKey=" + fontSizeKey
						+ " selectedFontSize =" + selectedFontSize);
				PreferenceUtil.setStringValue(MainService.appContext, "moa_common_file",
						Context.MODE_PRIVATE, fontSizeKey, selectedFontSize);
				// Called after the preference write, so any reread of the stored level inside it
				// sees the new choice.
				MainService.initFontSize();
				// Set only on a successful save; the back button finishes without a result, so the
				// caller gets the default canceled result.
				setResult(120102);
				finish();
			} else {
				Toast.makeText(context, R.string.str_fontsize_failure, Toast.LENGTH_SHORT).show();
				finish();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		UcsLogger.logDebug(TAG, "---------------SysSettingFontSizeActivity onDestroy---------------");
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Buttons being cleared also report here with isChecked false; this guard ignores them, so
		// only the newly chosen button changes the state.
		if (isChecked) {
			// The code enforces single selection itself by clearing all five buttons and then
			// re-checking the one that fired. For example, tapping the big option clears all five,
			// re-checks big, shows the icon only on big and sets the level to "2". Nothing is
			// saved until submit.
			uncheckAll();
			int id = buttonView.getId();
			if (id == R.id.rbtn_option_small) {
				rbtnSmall.setChecked(true);
				rbtnSmall.setCompoundDrawables(null, null, checkedIcon, null);
				rbtnNormal.setCompoundDrawables(null, null, null, null);
				rbtnBig.setCompoundDrawables(null, null, null, null);
				rbtnVeryBig.setCompoundDrawables(null, null, null, null);
				rbtnSuperBig.setCompoundDrawables(null, null, null, null);
				selectedFontSize = "0";
			} else if (id == R.id.rbtn_option_normal) {
				rbtnNormal.setChecked(true);
				rbtnSmall.setCompoundDrawables(null, null, null, null);
				rbtnNormal.setCompoundDrawables(null, null, checkedIcon, null);
				rbtnBig.setCompoundDrawables(null, null, null, null);
				rbtnVeryBig.setCompoundDrawables(null, null, null, null);
				rbtnSuperBig.setCompoundDrawables(null, null, null, null);
				selectedFontSize = "1";
			} else if (id == R.id.rbtn_option_big) {
				rbtnBig.setChecked(true);
				rbtnSmall.setCompoundDrawables(null, null, null, null);
				rbtnNormal.setCompoundDrawables(null, null, null, null);
				rbtnBig.setCompoundDrawables(null, null, checkedIcon, null);
				rbtnVeryBig.setCompoundDrawables(null, null, null, null);
				rbtnSuperBig.setCompoundDrawables(null, null, null, null);
				selectedFontSize = "2";
			} else if (id == R.id.rbtn_option_vbig) {
				rbtnVeryBig.setChecked(true);
				rbtnSmall.setCompoundDrawables(null, null, null, null);
				rbtnNormal.setCompoundDrawables(null, null, null, null);
				rbtnBig.setCompoundDrawables(null, null, null, null);
				rbtnVeryBig.setCompoundDrawables(null, null, checkedIcon, null);
				rbtnSuperBig.setCompoundDrawables(null, null, null, null);
				selectedFontSize = "3";
			} else if (id == R.id.rbtn_option_sbig) {
				rbtnSuperBig.setChecked(true);
				rbtnSmall.setCompoundDrawables(null, null, null, null);
				rbtnNormal.setCompoundDrawables(null, null, null, null);
				rbtnBig.setCompoundDrawables(null, null, null, null);
				rbtnVeryBig.setCompoundDrawables(null, null, null, null);
				rbtnSuperBig.setCompoundDrawables(null, null, checkedIcon, null);
				selectedFontSize = "4";
			}
		}
	}

	/**
	 * The title is set in code, so the layout's own title text is replaced here.
	 */
	private void initView() {
		titleView = (TextView) findViewById(R.id.tv_title_name);
		rbtnSmall = (RadioButton) findViewById(R.id.rbtn_option_small);
		rbtnNormal = (RadioButton) findViewById(R.id.rbtn_option_normal);
		rbtnBig = (RadioButton) findViewById(R.id.rbtn_option_big);
		rbtnVeryBig = (RadioButton) findViewById(R.id.rbtn_option_vbig);
		rbtnSuperBig = (RadioButton) findViewById(R.id.rbtn_option_sbig);
		rbtnSmall.setOnCheckedChangeListener(this);
		rbtnNormal.setOnCheckedChangeListener(this);
		rbtnBig.setOnCheckedChangeListener(this);
		rbtnVeryBig.setOnCheckedChangeListener(this);
		rbtnSuperBig.setOnCheckedChangeListener(this);
		titleView.setText(R.string.str_msg_chat_textsize);
	}

	private void initData() {
		// Starts from a known state in which no button is checked before the saved level is
		// applied.
		uncheckAll();
		String fontSizeKey = "FontSizeNew" + SipDeviceUtil.getUserFromSipUri(MainService.getUserUri());
		// A missing entry gives "1", so a new user sees the normal level checked.
		savedFontSize = PreferenceUtil.getStringValue(MainService.appContext,
				"moa_common_file", Context.MODE_PRIVATE, fontSizeKey, "1");
		// Submitting without tapping anything saves the same level again.
		selectedFontSize = savedFontSize;
		UcsLogger.logDebug(TAG, "---SysSettingFontSizeActivity initdata =" + savedFontSize);
		if ("0".equals(savedFontSize)) {
			// This setChecked also triggers onCheckedChanged, which repeats the checkmark update
			// and sets the selection to the same level.
			rbtnSmall.setChecked(true);
			rbtnSmall.setCompoundDrawables(null, null, checkedIcon, null);
			rbtnNormal.setCompoundDrawables(null, null, null, null);
			rbtnBig.setCompoundDrawables(null, null, null, null);
			rbtnVeryBig.setCompoundDrawables(null, null, null, null);
			rbtnSuperBig.setCompoundDrawables(null, null, null, null);
		} else if ("1".equals(savedFontSize)) {
			rbtnNormal.setChecked(true);
			rbtnSmall.setCompoundDrawables(null, null, null, null);
			rbtnNormal.setCompoundDrawables(null, null, checkedIcon, null);
			rbtnBig.setCompoundDrawables(null, null, null, null);
			rbtnVeryBig.setCompoundDrawables(null, null, null, null);
			rbtnSuperBig.setCompoundDrawables(null, null, null, null);
		} else if ("2".equals(savedFontSize)) {
			rbtnBig.setChecked(true);
			rbtnSmall.setCompoundDrawables(null, null, null, null);
			rbtnNormal.setCompoundDrawables(null, null, null, null);
			rbtnBig.setCompoundDrawables(null, null, checkedIcon, null);
			rbtnVeryBig.setCompoundDrawables(null, null, null, null);
			rbtnSuperBig.setCompoundDrawables(null, null, null, null);
		} else if ("3".equals(savedFontSize)) {
			rbtnVeryBig.setChecked(true);
			rbtnSmall.setCompoundDrawables(null, null, null, null);
			rbtnNormal.setCompoundDrawables(null, null, null, null);
			rbtnBig.setCompoundDrawables(null, null, null, null);
			rbtnVeryBig.setCompoundDrawables(null, null, checkedIcon, null);
			rbtnSuperBig.setCompoundDrawables(null, null, null, null);
		} else if ("4".equals(savedFontSize)) {
			rbtnSuperBig.setChecked(true);
			rbtnSmall.setCompoundDrawables(null, null, null, null);
			rbtnNormal.setCompoundDrawables(null, null, null, null);
			rbtnBig.setCompoundDrawables(null, null, null, null);
			rbtnVeryBig.setCompoundDrawables(null, null, null, null);
			rbtnSuperBig.setCompoundDrawables(null, null, checkedIcon, null);
		} else {
			// An unknown stored value leaves every button unchecked and hides the icon, while
			// selectedFontSize keeps that value.
			UcsLogger.logError(TAG, "--------initdata--------" + savedFontSize);
		}
	}

	/**
	 * Clears only the checked state; callers must move the checkmark icon themselves.
	 */
	private void uncheckAll() {
		rbtnSmall.setChecked(false);
		rbtnNormal.setChecked(false);
		rbtnBig.setChecked(false);
		rbtnVeryBig.setChecked(false);
		rbtnSuperBig.setChecked(false);
	}
}

/*
 * Lets the user choose how long a burn-after-reading message lasts, from 1, 3, 5 or 10 minutes,
 * and saves the choice. onCreate prepares the check-mark drawable before initView and initData,
 * because initData calls selectMinutes, which puts that drawable on the chosen button. minValue
 * holds the choice in minutes, while the stored and sent values are in seconds. selectMinutes is
 * reached both from initData and from onCheckedChanged, and it compares the new choice with
 * minValue before overwriting it to decide whether the save button is clickable.
 */
package com.talletia.softda.moa;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.talletia.softda.MainService;
import com.talletia.softda.R;
import com.talletia.softda.UcsActivity;
import com.talletia.softda.modules.message.MessageHelper;
import com.talletia.softda.sdk.message.MsgManager;
import com.talletia.softda.util.PreferenceUtil;
import com.talletia.softda.util.UcsLogger;

public class SysSettingSnapChatActivity extends UcsActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	/**
	 * 阅后即焚设置：
	 */
	private static final String TAG = "SysSettingSnapChatActivity";

	private RadioButton min10Button, min5Button, min3Button, min1Button;
	private TextView saveButton;
	private TextView titleView;
	private Drawable checkedDrawable;
	/**
	 * Choice in minutes; initData replaces this 3 with the stored value, so the default matters
	 * only until then.
	 */
	private int minValue = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		UcsLogger.logDebug(TAG,
				"---------------SysSettingSnapChatActivity onCreate---------------");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_snap_chat_setting);
		checkedDrawable = ContextCompat.getDrawable(this,
				R.drawable.icon_lan_choose);
		// setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are set
		// here from its minimum size.
		checkedDrawable.setBounds(0, 0, checkedDrawable.getMinimumWidth(),
				checkedDrawable.getMinimumHeight());
		initView();
		initData();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back) {
			finish();
		} else if (v.getId() == R.id.btn_sumbit) {
			try {
				UcsLogger.logDebug(TAG, "save snap chat settings minValue["
						+ minValue + "]");
				// The value is stored per user URI and in seconds, for example 5 minutes is saved
				// as 300.
				PreferenceUtil.setInt("SNAP_CHAT_TIME_" + MainService.getUserUri(), minValue * 60);
				// the burn limit is given in seconds
				MsgManager.getInstance().setBurnLimit(minValue * 60);
				UcsLogger.logDebug(TAG, "save snap chat settings success");
				// 120103 is the result the caller gets after a successful save; any exception
				// skips it and leaves the screen open.
				setResult(120103);
				finish();
			} catch (Exception e) {
				e.printStackTrace();
				UcsLogger.logError(TAG, "save language settings exception");
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		UcsLogger
				.logDebug(TAG,
						"---------------SysSettingSnapChatActivity onDestroy---------------");
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Unchecking events are ignored, including those raised when selectMinutes clears the
		// other buttons.
		if (isChecked) {
			int id = buttonView.getId();
			if (id == R.id.rbtn_min_1) {
				selectMinutes(1);
			} else if (id == R.id.rbtn_min_3) {
				selectMinutes(3);
			} else if (id == R.id.rbtn_min_5) {
				selectMinutes(5);
			} else if (id == R.id.rbtn_min_10) {
				selectMinutes(10);
			}

		}
	}

	/**
	 * Listeners are attached here, before initData runs, so the setChecked calls made while
	 * loading also come back through onCheckedChanged.
	 */
	private void initView() {
		min1Button = (RadioButton) this.findViewById(R.id.rbtn_min_1);
		min3Button = (RadioButton) this.findViewById(R.id.rbtn_min_3);
		min5Button = (RadioButton) this.findViewById(R.id.rbtn_min_5);
		min10Button = (RadioButton) this.findViewById(R.id.rbtn_min_10);
		saveButton = (TextView) this.findViewById(R.id.btn_sumbit);
		titleView = (TextView) this.findViewById(R.id.tv_title_name);
		titleView.setText(R.string.str_msg_snap_chat_setting);
		min1Button.setOnCheckedChangeListener(this);
		min3Button.setOnCheckedChangeListener(this);
		min10Button.setOnCheckedChangeListener(this);
		min5Button.setOnCheckedChangeListener(this);

		// str_min is a format string filled with each minute count as text to build the four
		// labels.
		String fmtMin = getString(R.string.str_min);
		min1Button.setText(String.format(fmtMin, "1"));
		min3Button.setText(String.format(fmtMin, "3"));
		min5Button.setText(String.format(fmtMin, "5"));
		min10Button.setText(String.format(fmtMin, "10"));
	}

	private void initData() {
		// the stored snap chat time is in seconds
		minValue = MessageHelper.getSnapChatTime() / 60;
		UcsLogger.logDebug(TAG, "initdata() minValue:" + minValue);
		// For 300 stored seconds minValue becomes 5; a value such as 120 gives 2, which matches no
		// case below, so no button gets checked.
		selectMinutes(minValue);
	}

	private void selectMinutes(int value) {
		UcsLogger.logDebug(TAG, "checkedSnapChatItem value：" + value);
		// Each case checks one button, clears the other three, and gives only that button the
		// check mark on its right side; any other value changes no button.
		switch (value) {
		case 1:
			min1Button.setChecked(true);
			min3Button.setChecked(false);
			min5Button.setChecked(false);
			min10Button.setChecked(false);
			min1Button.setCompoundDrawables(null, null, checkedDrawable, null);
			min3Button.setCompoundDrawables(null, null, null, null);
			min10Button.setCompoundDrawables(null, null, null, null);
			min5Button.setCompoundDrawables(null, null, null, null);
			break;
		case 3:
			min3Button.setChecked(true);
			min1Button.setChecked(false);
			min5Button.setChecked(false);
			min10Button.setChecked(false);
			min1Button.setCompoundDrawables(null, null, null, null);
			min3Button.setCompoundDrawables(null, null, checkedDrawable, null);
			min10Button.setCompoundDrawables(null, null, null, null);
			min5Button.setCompoundDrawables(null, null, null, null);
			break;
		case 5:
			min5Button.setChecked(true);
			min1Button.setChecked(false);
			min3Button.setChecked(false);
			min10Button.setChecked(false);
			min1Button.setCompoundDrawables(null, null, null, null);
			min3Button.setCompoundDrawables(null, null, null, null);
			min10Button.setCompoundDrawables(null, null, null, null);
			min5Button.setCompoundDrawables(null, null, checkedDrawable, null);
			break;
		case 10:
			min10Button.setChecked(true);
			min1Button.setChecked(false);
			min5Button.setChecked(false);
			min3Button.setChecked(false);
			min1Button.setCompoundDrawables(null, null, null, null);
			min3Button.setCompoundDrawables(null, null, null, null);
			min10Button
					.setCompoundDrawables(null, null, checkedDrawable, null);
			min5Button.setCompoundDrawables(null, null, null, null);
			break;
		}
		// minValue still holds the previous choice here, so the save button is clickable only when
		// the new choice differs from the one just before; loading the stored value leaves it
		// unclickable.
		if (minValue == value) {
			saveButton.setClickable(false);
		} else {
			saveButton.setClickable(true);
		}
		this.minValue = value;
	}
}

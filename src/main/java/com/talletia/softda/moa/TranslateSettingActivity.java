/*
 * Shows the translation settings for one chat: the target language and an auto-translate switch
 * for sent or received messages. The chat URI and chat type come from the launching intent;
 * onCreate registers with EventBus before initView, and onDestroy unregisters. Tapping a switch
 * row shows a progress dialog and asks PsModuleController to flip the setting; the screen then
 * waits for a ChatSettingEvent, whose handler closes the dialog, rereads the cached setting and
 * redraws both switch icons. initView calls that same handler with null to draw the starting
 * state.
 */
package com.talletia.softda.moa;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.talletia.softda.R;
import com.talletia.softda.UcsActivity;
import com.talletia.softda.event.PsDataCache;
import com.talletia.softda.event.PsModuleController;
import com.talletia.softda.event2.ChatSettingEvent;
import com.talletia.softda.login.LoginUtil;
import com.talletia.softda.sdk.message.bean.AutoTransSession;
import com.talletia.softda.timepickselect.TimePickerUtils;
import com.talletia.softda.util.ToastUtil;
import com.talletia.softda.util.UcsLogger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TranslateSettingActivity extends UcsActivity implements View.OnClickListener {

	public static final String TAG = TranslateSettingActivity.class.getSimpleName();

	private RelativeLayout translateRow;
	private TextView languageView;
	private TextView sendStatusView;
	private TextView receiveStatusView;
	private LinearLayout sendRow;
	private LinearLayout receiveRow;
	private String recipientUri;
	/**
	 * Copy of PsDataCache.isAutoTransOn for this chat, refreshed on each event;
	 * toggleAutoTranslate requests the opposite of this value.
	 */
	private boolean autoTranslateEnabled = false;
	private int chatType;
	private Drawable openDrawable;
	private Drawable closeDrawable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		UcsLogger.logDebug(TAG, "---------------TranslateSettingActivity onCreate---------------");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_translate_setting);
		// getStringExtra gives null when the extra is absent, and initView calls equals on this
		// value, so whoever launches this screen must pass DialogueURI.
		recipientUri = getIntent().getStringExtra("DialogueURI");
		chatType = getIntent().getIntExtra("ChatType", 0);
		UcsLogger.logDebug(TAG, "recipientUri:"+recipientUri+" chatType:"+chatType);
		EventBus.getDefault().register(this);
		initView();
	}

	private void initView() {
		((TextView) this.findViewById(R.id.tv_title_name)).setText(R.string.str_translate_setting);
		translateRow = (RelativeLayout) this.findViewById(R.id.rl_translate_setting);
		translateRow.setOnClickListener(this);
		languageView = (TextView) this.findViewById(R.id.tv_translate_language);

		sendRow = (LinearLayout) this.findViewById(R.id.ll_auto_translate_send);
		sendRow.setOnClickListener(this);
		sendStatusView = (TextView) this.findViewById(R.id.tv_auto_translate_send);

		receiveRow = (LinearLayout) this.findViewById(R.id.ll_auto_translate_receive);
		receiveRow.setOnClickListener(this);
		receiveStatusView = (TextView) this.findViewById(R.id.tv_auto_translate_receive);

		// a chat with oneself only offers auto translation of sent messages
		if (recipientUri.equals(LoginUtil.getSipUri())) {
			sendRow.setVisibility(View.VISIBLE);
			receiveRow.setVisibility(View.GONE);
		} else {
			sendRow.setVisibility(View.GONE);
			receiveRow.setVisibility(View.VISIBLE);
		}

		openDrawable = ContextCompat.getDrawable(this, R.drawable.icon_checkbox_enable);
		closeDrawable = ContextCompat.getDrawable(this, R.drawable.icon_checkbox_disable);
		// getDrawable may return null, so bounds are set only on a drawable that exists; without
		// bounds setCompoundDrawables would draw nothing.
		if (closeDrawable != null) {
			closeDrawable.setBounds(0, 0, closeDrawable.getIntrinsicWidth(), closeDrawable.getIntrinsicHeight());
		}
		if (openDrawable != null) {
			openDrawable.setBounds(0, 0, openDrawable.getIntrinsicWidth(), openDrawable.getIntrinsicHeight());
		}
		// Passing null runs the refresh without an error toast and gives the first drawing of the
		// screen.
		chatSettingUpadate(null);
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void chatSettingUpadate(ChatSettingEvent msg) {
		UcsLogger.logDebug(TAG, "ChatSettingEvent:" + msg);
		// The progress dialog opened by toggleAutoTranslate is closed on every event, whether it
		// reports success or failure.
		dismissProgress(false);
		refreshSetting();
		if (null != msg && !msg.isSuccess()) {
			// msg.extra carries the error code that goes into the toast text.
			showAutoTransError(msg.extra);
		}
	}

	private void showAutoTransError(int errorCode) {
		AutoTransSession autoTransSession = PsDataCache.getAutoTransSession(recipientUri);
		String errMsg = String.format(getString(R.string.str_translate_open_auto_error), errorCode);
		// This runs after refreshSetting; when the cached session still has autoTrans 1 the
		// close-error text is used, otherwise, including when there is no session, the open-error
		// text.
		if (autoTransSession != null && autoTransSession.autoTrans == 1) {
			errMsg = String.format(getString(R.string.str_translate_close_auto_error), errorCode);
		}
		ToastUtil.postShortToast(errMsg);
	}

	private void refreshSetting() {
		autoTranslateEnabled = PsDataCache.isAutoTransOn(recipientUri);
		if (languageView != null) {
			languageView.setText(PsDataCache.getDefaultTranslateLanShow(recipientUri));
		}
		updateSendStatus();
		updateReceiveStatus();
	}

	/**
	 * The send and receive status views show the same flag; initView makes only one of their rows
	 * visible.
	 */
	private void updateSendStatus() {
		if (autoTranslateEnabled) {
			sendStatusView.setCompoundDrawables(null, null, openDrawable, null);
		} else {
			sendStatusView.setCompoundDrawables(null, null, closeDrawable, null);
		}
	}

	private void updateReceiveStatus() {
		if (autoTranslateEnabled) {
			receiveStatusView.setCompoundDrawables(null, null, openDrawable, null);
		} else {
			receiveStatusView.setCompoundDrawables(null, null, closeDrawable, null);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_back) {
			finish();
		} else if (id == R.id.rl_translate_setting) {
			TimePickerUtils.setViewClickableDelayed(v, false);
			Intent intent = new Intent(TranslateSettingActivity.this, TranslateSettingLanguageActivity.class);
			intent.putExtra("DialogueURI", recipientUri);
			// The language screen gets DialogueURI and ChatType but no IS_SELFSESSION_CHAT, so it
			// opens in its system-settings mode.
			intent.putExtra("ChatType", chatType);
			startActivity(intent);
		} else if (id == R.id.ll_auto_translate_send) {
			UcsLogger.logDebug(TAG, "click R.id.ll_auto_translate_send");
			TimePickerUtils.setViewClickableDelayed(sendRow, false);
			toggleAutoTranslate();
		} else if (id == R.id.ll_auto_translate_receive) {
			UcsLogger.logDebug(TAG, "click R.id.ll_auto_translate_receive");
			TimePickerUtils.setViewClickableDelayed(receiveRow, false);
			toggleAutoTranslate();
		}
	}

	/**
	 * The requested state is the opposite of the cached flag; the current target language and
	 * follow-system flag are sent unchanged with it.
	 */
	private void toggleAutoTranslate() {
		// This dialog is closed in chatSettingUpadate when the result event arrives.
		showProgressWithTimeout(getString(R.string.produce_processing), true, false);
		boolean enable = autoTranslateEnabled ? false : true;
		String sfl = PsDataCache.getTranslateTarget(recipientUri);
		PsModuleController.getInstance().setChatAutoTranslate(recipientUri, chatType, enable, sfl, PsDataCache.isFollowSystem(recipientUri));
	}
}

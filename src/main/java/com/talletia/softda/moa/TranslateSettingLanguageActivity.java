/*
 * Lists the languages a chat, or the system-wide setting, can be translated into, and applies the
 * one the user taps. The IS_SELFSESSION_CHAT extra picks the mode: when true the chat URI and type
 * come from the intent, otherwise a fixed system session URI is used and the current language is
 * read from PSManager. onCreate has to keep its order: initParams sets the mode, the language list
 * is loaded, and initView runs before initData, which attaches the adapter to the list view. A tap
 * sends the choice through PsModuleController behind a progress dialog, and the resulting
 * ChatSettingEvent rereads the current language and moves the adapter's selection.
 */
package com.talletia.softda.moa;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.talletia.softda.MainService;
import com.talletia.softda.R;
import com.talletia.softda.UcsActivity;
import com.talletia.softda.event.PsDataCache;
import com.talletia.softda.event.PsModuleController;
import com.talletia.softda.event2.ChatSettingEvent;
import com.talletia.softda.moa.adapter.LanguageAdapter;
import com.talletia.softda.sdk.ps.PSManager;
import com.talletia.softda.util.PreferenceUtil;
import com.talletia.softda.util.ToastUtil;
import com.talletia.softda.util.UcsLogger;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TranslateSettingLanguageActivity extends UcsActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	public static final String TAG = TranslateSettingLanguageActivity.class.getSimpleName();

	private ListView listView;
	private ArrayList<String> languages;
	private String recipientUri;
	private int chatType;
	private LanguageAdapter languageAdapter;
	/**
	 * Current language as shown to the user; tapping the row equal to it does nothing.
	 */
	private String currentLanguage = "";
	private boolean fromChat = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		UcsLogger.logDebug(TAG, "---------------TranslateSettingLanguageActivity onCreate---------------");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_translate_setting_language);
		initParams();
		// The first-visit flag defaults to true and is cleared only when the screen is opened
		// outside a chat.
		if (PreferenceUtil.getBoolean("FIRST_ENTER_TRANSLATE_SETTING_" + MainService.getUserUri(), true)) {
			if (!fromChat) {
				PreferenceUtil.setBoolean("FIRST_ENTER_TRANSLATE_SETTING_" + MainService.getUserUri(), false);
			}
		}
		languages = PsDataCache.getLanguageList();
		EventBus.getDefault().register(this);
		initView();
		initData();
	}

	private void initParams() {
		fromChat = getIntent().getBooleanExtra("IS_SELFSESSION_CHAT", false);
		if (fromChat) {
			recipientUri = getIntent().getStringExtra("DialogueURI");
			// Only this branch sets chatType, so it stays 0 in system mode.
			chatType = getIntent().getIntExtra("ChatType", 0);
		} else {
			// opened from the system settings: applies to the system translate language
			recipientUri = "SystemTranslateSessionURI";
		}
	}

	/**
	 * The only launcher here that sets IS_SELFSESSION_CHAT, so a screen opened through it works on
	 * the given chat.
	 */
	public static void start(Context context, String recipientUri, int type) {
		Intent intent = new Intent(context, TranslateSettingLanguageActivity.class);
		intent.putExtra("DialogueURI", recipientUri);
		intent.putExtra("ChatType", type);
		intent.putExtra("IS_SELFSESSION_CHAT", true);
		context.startActivity(intent);
	}

	private void initData() {
		if (fromChat) {
			currentLanguage = PsDataCache.getDefaultTranslateLanShow(recipientUri);
		} else {
			currentLanguage = PSManager.getInstance().getTagetTranslationLanguage();
		}
		languageAdapter = new LanguageAdapter(this, languages, currentLanguage);
		listView.setAdapter(languageAdapter);
		listView.setOnItemClickListener(this);
	}

	private void initView() {
		((TextView) this.findViewById(R.id.tv_title_name)).setText(R.string.str_translate_to);
		listView = (ListView) this.findViewById(R.id.lv_translate_setting);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void chatSettingUpadate(ChatSettingEvent msg) {
		UcsLogger.logDebug(TAG, "ChatSettingEvent:" + msg);
		refreshLanguage();
		if (null != msg && !msg.isSuccess()) {
			showLanguageError(msg.extra);
		}
	}

	private void showLanguageError(int errorCode) {
		String errMsg = String.format(getString(R.string.str_tarnslate_setting_lan_error), errorCode);
		ToastUtil.postShortToast(errMsg);
	}

	private void refreshLanguage() {
		// The progress dialog from onItemClick is closed on every event, whether it reports
		// success or failure.
		dismissProgress(false);
		if (fromChat) {
			currentLanguage = PsDataCache.getDefaultTranslateLanShow(recipientUri);
		} else {
			currentLanguage = PSManager.getInstance().getTagetTranslationLanguage();
		}
		if (languageAdapter != null) {
			languageAdapter.setSelectedLanguage(currentLanguage);
			languageAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_back) {
			finish();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		UcsLogger.logDebug(TAG, "onItemClick position:" + position + " languages.get(position):" + languages.get(position) + " def:" + currentLanguage);
		// Tapping the current language returns early, with no dialog and no request; when
		// currentLanguage is empty, every tap goes ahead.
		if (!TextUtils.isEmpty(currentLanguage) && currentLanguage.equals(languages.get(position))) {
			return;
		}
		showProgressWithTimeout(getString(R.string.produce_processing), true, false);
		boolean enable = true;
		// In a chat the auto-translate switch keeps its cached state, so only the language
		// changes; in system mode it is always sent as on.
		if (fromChat) {
			enable = PsDataCache.isAutoTransOn(recipientUri);
		} else {
			enable = true;
		}
		try {
			PsModuleController.getInstance().setChatAutoTranslate(recipientUri, chatType,
					enable, PsDataCache.nameList.get(position), false);
		} catch (Exception e) {
			// Exceptions, such as a position past the end of nameList, are only logged here.
			UcsLogger.logDebug(TAG, "onItemClick setTranslateSystemLanguage Exception e:" + e.getMessage());
			e.printStackTrace();
		}
	}
}

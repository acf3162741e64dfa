/*
 * Shows and edits the message notification settings for the signed-in account. onCreate binds the
 * views and copies the notification, sound, vibrate, do-not-disturb and earpiece flags from
 * MainService statics into fields. It then fills each row through the init methods, and onResume
 * redraws the master switch and the rows that depend on it. Clicks arrive through onClick and
 * confirmBtnClicked, which flip a field, mirror it into the matching MainService static and
 * persist it. Persistence goes either to UcsConfigStore on a background executor or to per-account
 * keys in the moa_common_file preferences. The font size and snap chat screens are opened for a
 * result, and onActivityResult refreshes their summary text.
 */
package com.talletia.softda.moa;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.core.content.ContextCompat;

import com.talletia.softda.MainService;
import com.talletia.softda.R;
import com.talletia.softda.UcsActivity;
import com.talletia.softda.config.UcsConfigStore;
import com.talletia.softda.moa.datamigration.view.MigrationMoaDataActivity;
import com.talletia.softda.modules.message.MessageHelper;
import com.talletia.softda.sdk_monitor.uploadLog.UploadLogActivity;
import com.talletia.softda.sdk_ucsp.view.ConferenceNetSettingActivity;
import com.talletia.softda.util.AppManager;
import com.talletia.softda.util.ExecutorUtil;
import com.talletia.softda.util.PreferenceUtil;
import com.talletia.softda.util.SipDeviceUtil;
import com.talletia.softda.util.AppConfig2;
import com.talletia.softda.util.UcsLogger;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class  SysSettingMsgActivity extends UcsActivity implements View.OnClickListener{
	
	private RelativeLayout fontSizeLayout;
	private RelativeLayout migrationLayout;
	private TextView fontSizeText;
	private TextView msgOnButton;
	private TextView systemNotificationLine;
	private TextView systemNotificationTip;
	private TextView shackButton;
	private TextView audioButton;
	private TextView playAudioTypeButton;
	private TextView popMsgButton;//弹框
	private TextView speakerOffButton;//听筒模式
	private TextView line1;
	private TextView line2;
	private TextView line3;
	private TextView msgTimeButton;
	private LinearLayout startTimeLayout;
	private LinearLayout endTimeLayout;
	private TextView startTimeText;
	private TextView endTimeText;
	private TextView titleName;
	private RelativeLayout systemNotificationLayout;
	/**
	 * Working copies of MainService flags, read once in onCreate; each toggle below updates both
	 * the field and the matching static so the two stay equal.
	 */
	private boolean msgOn;
	private boolean audioOn;
	private boolean shackOn;
	private boolean popMsgOn;
	private boolean speakerOff;
	/**
	 * Not copied from MainService; initNotificationDetail derives it from a stored per-account
	 * string, where "0" means on.
	 */
	private boolean notificationDetailOn;
	private boolean msgDisturbOn;
	/**
	 * One instance of each drawable is set on many TextViews, and it is shown through
	 * setCompoundDrawables, so its bounds must be set once in onCreate.
	 */
	private Drawable checkedDrawable;
	private Drawable uncheckedDrawable;
	private RelativeLayout snapChatLayout;
	private TextView snapChatTimeText;
	/**
	 * Raw stored string for the pop-up row: "0" means on and "1" means off; the default when
	 * nothing is stored is "0".
	 */
	private String popUpSetting;//弹框

	private TextView notificationText;
	/**
	 * Raw stored string for the notification detail row, using the same "0" on, "1" off encoding
	 * as the pop-up setting.
	 */
	private String notificationDetailSetting;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		UcsLogger.logDebug("SysSettingMsgActivity", "---------------SysSettingMsgActivity onCreate---------------");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_msg_notify_setting);
		systemNotificationLine = (TextView) findViewById(R.id.tv_line);
		line1 = (TextView) findViewById(R.id.tv_line1);
		line2 = (TextView) findViewById(R.id.tv_line2);
		line3 = (TextView) findViewById(R.id.tv_line3);
		msgOnButton = (TextView) findViewById(R.id.btn_msg_on);//消息提醒
		systemNotificationLayout = (RelativeLayout) findViewById(R.id.rl_system_notification);
		systemNotificationTip = (TextView) findViewById(R.id.tv_system_notification_tip);
		audioButton = (TextView) findViewById(R.id.btn_msg_audio);//声音
		shackButton = (TextView) findViewById(R.id.btn_msg_shack);//振动
		popMsgButton = (TextView) findViewById(R.id.btn_popmsg_on);//弹框
		speakerOffButton = (TextView) findViewById(R.id.btn_speaker_off);//听筒模式
		playAudioTypeButton = (TextView) findViewById(R.id.btn_play_audio_type);
		checkedDrawable = ContextCompat.getDrawable(this,R.drawable.icon_checkbox_enable);
		uncheckedDrawable = ContextCompat.getDrawable(this,R.drawable.icon_checkbox_disable);
		startTimeLayout = (LinearLayout) findViewById(R.id.ll_start_time);
		endTimeLayout = (LinearLayout) findViewById(R.id.ll_end_time);
		msgTimeButton = (TextView) findViewById(R.id.tv_msg_time);
		startTimeText = (TextView) findViewById(R.id.tv_msg_starttime);
		endTimeText = (TextView) findViewById(R.id.tv_msg_endtime);
		snapChatTimeText = (TextView) findViewById(R.id.tv_show_snap_chat);
		notificationText = (TextView) findViewById(R.id.tv_notification);
		titleName = findViewById(R.id.tv_title_name);
		fontSizeText = findViewById(R.id.tv_show_fontsize);
		fontSizeLayout = findViewById(R.id.rl_fontsize);
		fontSizeLayout.setOnClickListener(this);
		migrationLayout=findViewById(R.id.rl_moa_migration);
		// The migration row is always hidden here, so its branch in onClick is reached only if
		// something else makes it visible.
		migrationLayout.setVisibility(View.GONE);
		titleName.setText(R.string.str_msg_setting);
		snapChatLayout = (RelativeLayout)findViewById(R.id.rl_snap_chat);
		// The snap chat row appears only when the configured snap chat type is exactly "1"; any
		// other value, including null, hides it.
		if("1".equals(AppConfig2.getSnapChatType())){
			snapChatLayout.setVisibility(View.VISIBLE);
		}
		else{
			snapChatLayout.setVisibility(View.GONE);
		}

		// setCompoundDrawables draws a drawable at its current bounds, so without these calls the
		// check icons would have zero size and not appear.
		if (uncheckedDrawable != null) {
			uncheckedDrawable.setBounds(0, 0, uncheckedDrawable.getIntrinsicWidth(), uncheckedDrawable.getIntrinsicHeight());
		}
		if (checkedDrawable != null) {
			checkedDrawable.setBounds(0, 0, checkedDrawable.getIntrinsicWidth(), checkedDrawable.getIntrinsicHeight());
		}

		// Snapshot of the service flags; later changes to the statics made elsewhere are not
		// picked up until the activity is recreated.
		msgOn = MainService.notificationOn;
		audioOn = MainService.notificationSound;
		shackOn = MainService.notificationVibrate;
		msgDisturbOn = MainService.noDisturbOn;
		speakerOff = MainService.getSpeakerOff();

		UcsLogger.logDebug("SysSettingMsgActivity", "---------------SysSettingMsgActivity onCreate-----mMsgOnChecked[" + msgOn + "]----------");
		UcsLogger.logDebug("SysSettingMsgActivity", "---------------SysSettingMsgActivity onCreate-----mMsgAudioChecked[" + audioOn + "]----------");
		UcsLogger.logDebug("SysSettingMsgActivity", "---------------SysSettingMsgActivity onCreate-----mMsgShackChecked[" + shackOn + "]----------");
		UcsLogger.logDebug("SysSettingMsgActivity", "---------------SysSettingMsgActivity onCreate-----mMsgDisturbChecked[" + msgDisturbOn + "]----------");

		// The stored snap chat time is divided by 60 with integer division before display, so 300
		// shows as 5 and 90 shows as 1.
		snapChatTimeText.setText(String.format(getString(R.string.str_min), String.valueOf(MessageHelper.getSnapChatTime()/60)));

		TextView tvGoBugUpload = findViewById(R.id.tv_go_bug_upload);

		// The bug upload entry is offered only when MainService.isSpecialNumber() is true;
		// otherwise it is hidden and has no listener.
		if (MainService.isSpecialNumber()) {
			tvGoBugUpload.setVisibility(View.VISIBLE);
			tvGoBugUpload.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(SysSettingMsgActivity.this, UploadLogActivity.class);
					startActivity(intent);
				}
			});
		} else {
			tvGoBugUpload.setVisibility(View.GONE);
		}

        // From Android 8.0 the separate sound and vibrate rows are hidden and a link to the system
        // notification settings is shown instead, only while messages are on. Below 8.0 the sound
        // and vibrate rows follow the master switch and the system link stays hidden. onResume
        // repeats this same block.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			if (msgOn) {
				systemNotificationLayout.setVisibility(View.VISIBLE);
				systemNotificationTip.setVisibility(View.VISIBLE);
				systemNotificationLine.setVisibility(View.VISIBLE);
			} else {
				systemNotificationLayout.setVisibility(View.GONE);
				systemNotificationLine.setVisibility(View.GONE);
				systemNotificationTip.setVisibility(View.GONE);
			}
			line1.setVisibility(View.GONE);
			line2.setVisibility(View.GONE);
			audioButton.setVisibility(View.GONE);
			shackButton.setVisibility(View.GONE);
		} else {
			systemNotificationLayout.setVisibility(View.GONE);
			systemNotificationTip.setVisibility(View.GONE);
			systemNotificationLine.setVisibility(View.GONE);
			if (msgOn) {
				line1.setVisibility(View.VISIBLE);
				line2.setVisibility(View.VISIBLE);
				audioButton.setVisibility(View.VISIBLE);
				shackButton.setVisibility(View.VISIBLE);

			} else {
				line1.setVisibility(View.GONE);
				line2.setVisibility(View.GONE);
				audioButton.setVisibility(View.GONE);
				shackButton.setVisibility(View.GONE);
			}
		}
        // Each init call reads its own stored value and sets the matching icon; they must run
        // after the views and drawables above are bound.
        initMsgTime();
		initPopMsg();
		initSpeakerOff();
		initPlayAudioType();
		initNotificationDetail();
		initFontSize();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs after onCreate and whenever the screen returns, so the master switch icon is only
		// set here. updateMsgSwitchViews(1) is also where the sound and vibrate icons get drawn
		// below Android 8.0.
		if (msgOn) {
			msgOnButton.setCompoundDrawables(null, null, checkedDrawable, null);
			updateMsgSwitchViews(1);
		} else {
			msgOnButton.setCompoundDrawables(null, null, uncheckedDrawable, null);
			updateMsgSwitchViews(0);
		}

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			if (msgOn) {
				systemNotificationLayout.setVisibility(View.VISIBLE);
				systemNotificationTip.setVisibility(View.VISIBLE);
				systemNotificationLine.setVisibility(View.VISIBLE);
			} else {
				systemNotificationLayout.setVisibility(View.GONE);
				systemNotificationLine.setVisibility(View.GONE);
				systemNotificationTip.setVisibility(View.GONE);
			}
			line1.setVisibility(View.GONE);
			line2.setVisibility(View.GONE);
			audioButton.setVisibility(View.GONE);
			shackButton.setVisibility(View.GONE);
		} else {
			systemNotificationLayout.setVisibility(View.GONE);
			systemNotificationTip.setVisibility(View.GONE);
			systemNotificationLine.setVisibility(View.GONE);
			if (msgOn) {
				line1.setVisibility(View.VISIBLE);
				line2.setVisibility(View.VISIBLE);
				audioButton.setVisibility(View.VISIBLE);
				shackButton.setVisibility(View.VISIBLE);

			} else {
				line1.setVisibility(View.GONE);
				line2.setVisibility(View.GONE);
				audioButton.setVisibility(View.GONE);
				shackButton.setVisibility(View.GONE);
			}
		}
	}

	private void initNotificationDetail() {
		// The key is per account: the user part of the SIP URI is appended, so each account keeps
		// its own notification detail choice.
		String acc = SipDeviceUtil.getUserFromSipUri(MainService.getUserUri());
		String notificationDetailKey = "NoficationDetailSetting" + acc;
		notificationDetailSetting = PreferenceUtil.getStringValue(MainService.appContext,
				"moa_common_file", Context.MODE_PRIVATE, notificationDetailKey,"0");
		UcsLogger.logDebug("SysSettingMsgActivity", "---SysSettingMsgActivity notificationDetailKey =" + notificationDetailKey + "  initNotifDetSetting=" + notificationDetailSetting);
		// A stored value other than "0" or "1" is only logged; the icon is left unset and
		// notificationDetailOn keeps its previous value, false on first use.
		if("0".equals(notificationDetailSetting)){
			notificationText.setCompoundDrawables(null, null, checkedDrawable, null);
			notificationDetailOn = true;
		}
		else if("1".equals(notificationDetailSetting)){
			notificationText.setCompoundDrawables(null, null, uncheckedDrawable, null);
			notificationDetailOn = false;
		}
		else{
			UcsLogger.logError("SysSettingMsgActivity", "--------initNotificationDetail--------" + notificationDetailSetting);
		}
	}

	private void initPopMsg() {
		// Same per-account key scheme as the notification detail row; a missing value reads as
		// "0", so pop-ups default to on.
		String acc = SipDeviceUtil.getUserFromSipUri(MainService.getUserUri());
		String popUpKey = "PopUPSetting" + acc;
		popUpSetting = PreferenceUtil.getStringValue(MainService.appContext,
				"moa_common_file", Context.MODE_PRIVATE, popUpKey,"0");
		UcsLogger.logDebug("SysSettingMsgActivity", "---SysSettingMsgActivity popUpKey =" + popUpKey + "  initPopUpSetting=" + popUpSetting);

		if("0".equals(popUpSetting)){
			popMsgButton.setCompoundDrawables(null, null, checkedDrawable, null);
			popMsgOn = true;
		}
		else if("1".equals(popUpSetting)){
			popMsgButton.setCompoundDrawables(null, null, uncheckedDrawable, null);
			popMsgOn = false;
		}
		else{
			UcsLogger.logError("SysSettingMsgActivity", "--------initPopMsg--------" + popUpSetting);
		}
	}


	private void initSpeakerOff() {
		// speakerOff was read from MainService.getSpeakerOff() in onCreate; this only draws it.
		if(speakerOff) {
			speakerOffButton.setCompoundDrawables(null, null, checkedDrawable, null);
		}else {
			speakerOffButton.setCompoundDrawables(null, null, uncheckedDrawable, null);}
	}

	// 只播放未读语音消息开关
	private void initPlayAudioType() {
		// Reads the MainService static directly rather than a field, so calling it again after the
		// static is flipped redraws the current state.
		if (MainService.onlyPlayUnreadAudio) {
			playAudioTypeButton.setCompoundDrawables(null, null, checkedDrawable, null);
		} else {
			playAudioTypeButton.setCompoundDrawables(null, null, uncheckedDrawable, null);
		}
	}

	/**
     * 加载免打扰时间
     */
    private void initMsgTime(){
    	// When do-not-disturb is on, the start and end rows and their divider appear, and each
    	// time is formatted from the stored "HH:mm" string through formatTimeString. When it is
    	// off, the rows are hidden but the stored times are kept.
    	if (msgDisturbOn) {
			msgTimeButton.setCompoundDrawables(null, null, checkedDrawable, null);
			startTimeLayout.setVisibility(View.VISIBLE);
			endTimeLayout.setVisibility(View.VISIBLE);
			line3.setVisibility(View.VISIBLE);
			startTimeText.setText(formatTimeString(MainService.noDisturbStartTime));
			endTimeText.setText(formatTimeString(MainService.noDisturbEndTime));
		} else {
			msgTimeButton.setCompoundDrawables(null, null, uncheckedDrawable, null);
			startTimeLayout.setVisibility(View.GONE);
			endTimeLayout.setVisibility(View.GONE);
			line3.setVisibility(View.GONE);
		}
    }
	
	@Override
	public void onClick(View v) {
		UcsLogger.logDebug("SysSettingMsgActivity", "---------------SysSettingMsgActivity onClick---------------");
		// Handles only the back button, the font size row and the migration row; the other rows
		// are dispatched in confirmBtnClicked.
		int id = v.getId();
		if(id == R.id.btn_back){
			finish();
		}
		else if(id == R.id.rl_fontsize){
			Intent intent = new Intent();
			intent.setClass(this, SysSettingFontSizeActivity.class);
			// Request code 2 is matched in onActivityResult to refresh the font size summary.
			startActivityForResult(intent, 2);
		}
		else if(id == R.id.rl_moa_migration){
			Intent intent = new Intent();
			intent.setClass(this, MigrationMoaDataActivity.class);
			startActivity(intent);
		}
	}
	
	public void confirmBtnClicked(View view){
		UcsLogger.logDebug("SysSettingMsgActivity", "---------------SysSettingMsgActivity confirmBtnClicked---------------");
		int id = view.getId();
		// Each branch flips a field, updates the icon and the MainService static, then persists.
		// UcsConfigStore writes run on ExecutorUtil's cached pool, while preference writes happen
		// on the calling thread.
		if(id == R.id.btn_msg_on){
			// Turning messages off also stores the current sound setting, read when the write
			// runs.
			if(msgOn){
				msgOnButton.setCompoundDrawables(null, null, uncheckedDrawable, null);
				updateMsgSwitchViews(0);
				msgOn = false;
				MainService.notificationOn = false;
				ExecutorUtil.executeCached(new Runnable() {
					@Override
					public void run() {
						// Runs on a pool thread, so audioOn and msgOn are read when the task
						// executes, not when it was queued.
						UcsConfigStore.getInstance(SysSettingMsgActivity.this).putString("NotificationWithSound", audioOn ? "1" : "0");

						UcsConfigStore.getInstance(SysSettingMsgActivity.this).putString("NotificationOn", msgOn ? "1" : "0");
					}
				});
			}
			else{
				msgOnButton.setCompoundDrawables(null, null, checkedDrawable, null);
				updateMsgSwitchViews(1);
				msgOn = true;
				MainService.notificationOn = true;
			}
			// Runs for both directions, so the stored "NotificationOn" value is "1" or "0" to
			// match msgOn.
			ExecutorUtil.executeCached(new Runnable() {
				@Override
				public void run() {
					UcsConfigStore.getInstance(SysSettingMsgActivity.this).putString("NotificationOn", msgOn ? "1" : "0");
				}
			});
		}
		else if (id == R.id.rl_system_notification) {
            // Only reachable on Android 8.0 and later, since the row is hidden below that.
            openNotificationSettings();

        }
		else if(id == R.id.btn_msg_audio){
			if(audioOn){
				audioButton.setCompoundDrawables(null, null, uncheckedDrawable, null);
				audioOn = false;
				MainService.notificationSound = false;
			}
			else{
				audioButton.setCompoundDrawables(null, null, checkedDrawable, null);
				audioOn = true;
				MainService.notificationSound = true;
			}
			ExecutorUtil.executeCached(new Runnable() {
				@Override
				public void run() {
					// The stored value is "1" for on and "0" for off, read from audioOn at the
					// time the task runs.
					UcsConfigStore.getInstance(SysSettingMsgActivity.this).putString("NotificationWithSound", audioOn ? "1" : "0");
				}
			});
		}
		else if(id == R.id.btn_msg_shack){
			if(shackOn){
				shackButton.setCompoundDrawables(null, null, uncheckedDrawable, null);
				shackOn = false;
				MainService.notificationVibrate = false;
			}
			else{
				shackButton.setCompoundDrawables(null, null,checkedDrawable, null);
				shackOn = true;
				MainService.notificationVibrate = true;
			}
			ExecutorUtil.executeCached(new Runnable() {
				@Override
				public void run() {
					// Persists the vibrate choice as "1" or "0"; the icon and static are already
					// updated on the UI thread above.
					UcsConfigStore.getInstance(SysSettingMsgActivity.this).putString("NotificationWithVibrate", shackOn ? "1" : "0");
				}
			});
		}
		else if(id == R.id.ll_msg_time){
			if(msgDisturbOn){
				msgDisturbOn = false;
				MainService.noDisturbOn = false;
			}
			else{
				msgDisturbOn = true;
				MainService.noDisturbOn = true;
			}
			// Redraws the do-not-disturb rows before the background write, so showing or hiding
			// the time rows does not wait for storage.
			initMsgTime();
			ExecutorUtil.executeCached(new Runnable() {
				@Override
				public void run() {
					UcsConfigStore.getInstance(SysSettingMsgActivity.this).putString("NoDisturbOn", msgDisturbOn ? "1" : "0");
				}
			});
		}
		else if(id == R.id.ll_start_time){
			// Type 1 tells the dialog to save the result as the start time; type 2 below saves the
			// end time.
			showTimePickerDialog(UcsConfigStore.getInstance(this), MainService.noDisturbStartTime,1);
		}
		else if(id == R.id.ll_end_time){
			showTimePickerDialog(UcsConfigStore.getInstance(this), MainService.noDisturbEndTime,2);
		}
		else if(id == R.id.btn_popmsg_on){
			// The pop-up choice is stored under the per-account key read by initPopMsg, with "1"
			// for off and "0" for on, and is written at once rather than on the executor.
			String acc = SipDeviceUtil.getUserFromSipUri(MainService.getUserUri());
			String popUpKey = "PopUPSetting" + acc;
			UcsLogger.logDebug("SysSettingMsgActivity", "---btnpopmsgon popUpKey =" + popUpKey + " mPopMsgOnChecked = " + popMsgOn);
			if(popMsgOn){
				popMsgButton.setCompoundDrawables(null, null, uncheckedDrawable, null);
				popMsgOn = false;
				PreferenceUtil.setStringValue(MainService.appContext,
						"moa_common_file", Context.MODE_PRIVATE, popUpKey, "1");	
			}
			else{
				popMsgButton.setCompoundDrawables(null, null, checkedDrawable, null);
				popMsgOn = true;
				PreferenceUtil.setStringValue(MainService.appContext,
						"moa_common_file", Context.MODE_PRIVATE, popUpKey, "0");
			}
		}


		else if(id == R.id.btn_speaker_off){
			UcsLogger.logDebug("SysSettingMsgActivity", "---btn_speaker_off  mSpeakerOffChecked = " + speakerOff);
			if(speakerOff){
				speakerOffButton.setCompoundDrawables(null, null, uncheckedDrawable, null);
				speakerOff = false;
			}
			else{
				speakerOffButton.setCompoundDrawables(null, null, checkedDrawable, null);
				speakerOff = true;
			}
			// The new earpiece value is handed to MainService, which owns how it is stored; this
			// screen keeps only the field.
			MainService.setSpeakerOff(speakerOff);
		}
		else if (id == R.id.btn_play_audio_type) {
			UcsLogger.logDebug("SysSettingMsgActivity", "MainService.isOnlyPlayUnreadAudioMsg=" + MainService.onlyPlayUnreadAudio);
			// The static is flipped first, then the background task stores it as "1" or "0", and
			// initPlayAudioType redraws from the static.
			MainService.onlyPlayUnreadAudio = !MainService.onlyPlayUnreadAudio;
			ExecutorUtil.executeCached(new Runnable() {
				@Override
				public void run() {
					String playUnreadAudioType = MainService.onlyPlayUnreadAudio ? "1"
							: "0";
					UcsConfigStore.getInstance(MainService.appContext).putString("only_play_unread_audio_msg", playUnreadAudioType);
				}
			});
			initPlayAudioType();
		} else if (id == R.id.rl_snap_chat) {
			UcsLogger.logDebug("SysSettingMsgActivity", "---rl_snap_chat  is clicked. ");
			Intent it = new Intent(this, SysSettingSnapChatActivity.class);
			// Request code 1 is matched in onActivityResult, which refreshes the snap chat minutes
			// when the result code is 120103.
			startActivityForResult(it, 1);
		}else if (id ==R.id.ll_notification){
		// Existing notifications are cleared before the detail setting changes.
		MainService.cancelAllNotifications();
		String acc = SipDeviceUtil.getUserFromSipUri(MainService.getUserUri());
		String notifDetSetKey = "NoficationDetailSetting" + acc;
		UcsLogger.logDebug("SysSettingMsgActivity", "---tvpopmsgon notifDetSetKey =" + notifDetSetKey + " mPopMsgOnChecked = " + popMsgOn);
		// Writes the opposite code to the per-account key read by initNotificationDetail: "1" when
		// turning detail off, "0" when turning it on.
		if(notificationDetailOn){
			notificationText.setCompoundDrawables(null, null, uncheckedDrawable, null);
			notificationDetailOn = false;
			PreferenceUtil.setStringValue(MainService.appContext,
					"moa_common_file", Context.MODE_PRIVATE, notifDetSetKey, "1");
		}
		else{
			notificationText.setCompoundDrawables(null, null, checkedDrawable, null);
			notificationDetailOn = true;
			PreferenceUtil.setStringValue(MainService.appContext,
					"moa_common_file", Context.MODE_PRIVATE, notifDetSetKey, "0");
		}
	}else if(id == R.id.rl_msg_network_setting || id == R.id.tv_go_network_setting){
		startActivity(new Intent(this, NetDomainSetting.class));

	}else if(id == R.id.rl_conf_network_setting){
		startActivity(new Intent(this, ConferenceNetSettingActivity.class));
	}

	}

    /**
     * State 0 hides and any other value shows. On Android 8.0 and later this toggles the system
     * notification link; below it toggles the sound and vibrate rows and their dividers.
     */
    private void updateMsgSwitchViews(int state) {
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
			if (state == 0) {
				systemNotificationLayout.setVisibility(View.GONE);
				systemNotificationLine.setVisibility(View.GONE);
				systemNotificationTip.setVisibility(View.GONE);
			} else {
				systemNotificationLayout.setVisibility(View.VISIBLE);
				systemNotificationLine.setVisibility(View.VISIBLE);
				systemNotificationTip.setVisibility(View.VISIBLE);
			}
		}else{
			if (state == 0) {
				audioButton.setVisibility(View.GONE);
				shackButton.setVisibility(View.GONE);
				line1.setVisibility(View.GONE);
				line2.setVisibility(View.GONE);
			} else {
				audioButton.setVisibility(View.VISIBLE);
				shackButton.setVisibility(View.VISIBLE);
				line1.setVisibility(View.VISIBLE);
				line2.setVisibility(View.VISIBLE);
				// Showing the rows also redraws their icons from audioOn and shackOn, which is the
				// only place these icons are set when the screen opens.
				if (audioOn) {
					audioButton.setCompoundDrawables(null, null, checkedDrawable, null);
				} else {
					audioButton.setCompoundDrawables(null, null, uncheckedDrawable, null);
				}
				if (shackOn) {
					shackButton.setCompoundDrawables(null, null, checkedDrawable, null);
				} else {
					shackButton.setCompoundDrawables(null, null, uncheckedDrawable, null);
				}
			}
		}

	}

	/**
	 * Opens a 12-hour time picker seeded from an "HH:mm" string and, on confirm, saves the chosen
	 * time as the start (type 1) or end (type 2). The value is stored in the MainService static
	 * and in the given UcsConfigStore, and the matching label is updated. Any other type only
	 * logs.
	 */
	public void showTimePickerDialog(final UcsConfigStore preference, String hmStr, final int type) {   
        Calendar c = Calendar.getInstance();   
        int hour = 0;   
        int minute = 0;   
        try {
        	// A blank string or any length other than 5 seeds the picker with the current time
        	// instead.
        	if(SipDeviceUtil.isBlank(hmStr) || hmStr.length() != 5){
        		c.setTimeInMillis(System.currentTimeMillis());
        		hour = c.get(Calendar.HOUR_OF_DAY);
             	minute = c.get(Calendar.MINUTE);
            }
        	else{
        		// Fixed positions are used: "22:30" gives hour 22 and minute 30. A parse failure
        		// is caught and leaves whatever was assigned before it; "ab:30" leaves 0 and 0.
        		String hourStr = hmStr.substring(0, 2);
        		String minuteStr = hmStr.substring(3, 5);
        		hour = Integer.parseInt(hourStr);
                minute = Integer.parseInt(minuteStr);
                UcsLogger.logDebug("SysSettingMsgActivity", "showTimePickerDialog hmStr:"+hmStr+" hourStr:"
                                        +hourStr+" minuteStr:"+minuteStr+" hour:"+hour+" minute:"+minute);
        	}
		} catch (Exception e) {
			e.printStackTrace();
		}
        new TimePickerDialog(this,new TimePickerDialog.OnTimeSetListener() {
			
			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				// 设置日历的小时和分钟   
                Calendar c =  Calendar.getInstance();   
                c.set(Calendar.HOUR_OF_DAY, hourOfDay);   
                c.set(Calendar.MINUTE, minute);   
                Date date =c.getTime();
                // The stored form is always two-digit 24-hour "HH:mm", e.g. 9:05 PM becomes
                // "21:05", which is the length-5 shape the parsers expect.
                SimpleDateFormat format = new SimpleDateFormat("HH:mm");
                String hmStr = format.format(date);
                // The label uses the localized display form from formatTime, while hmStr above is
                // what gets stored.
                String timeStr = formatTime(hourOfDay, minute);
                if(type == 1){
                	MainService.noDisturbStartTime = hmStr;
                	startTimeText.setText(timeStr);
                	preference.putString("NoDisturbOnStartTime", hmStr);
                }
                else if(type == 2){
                	MainService.noDisturbEndTime = hmStr;
                	endTimeText.setText(timeStr);
                	preference.putString("NoDisturbOnEndTime", hmStr);
                }
                UcsLogger.logDebug("SysSettingMsgActivity", "showTimePickerDialog hour:"+ hourOfDay+" minute:"+minute+" type:"+type+" hmStr:"+hmStr);
			}
		}, hour, minute, false).show();
    }  
	
	/**
	 * Builds the display text for an hour and minute. The calendar carries today's date, but only
	 * its time fields are formatted, and an empty string is returned only if getTime() yields
	 * null.
	 */
	private String formatTime(int hour, int minute) {
		String timeStr = "";
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE, minute);
		Date date = calendar.getTime();
		if(date != null){
			// In the Chinese branch, a 12-hour "hh:mm" string is prefixed with a period-of-day
			// label: 0–5 wee hours, 6–11 morning, 12 noon, 13–17 afternoon and 18–23 the night
			// default. For example, 13:05 gives the afternoon label followed by "01:05". Hour 0
			// uses "HH" so midnight prints "00:mm" rather than "12:mm".
			if(PreferenceUtil.isChinese()){
				SimpleDateFormat format = null;
				if(hour == 0)
					format = new SimpleDateFormat("HH:mm",Locale.US);
				else
					format = new SimpleDateFormat("hh:mm");
				String timeS = format.format(date);
				int timePeriod = R.string.str_msg_time_night;				
				if(hour >= 0 && hour < 6)
					timePeriod = R.string.str_msg_time_weehours;
				else if(hour >= 6 && hour < 12)
					timePeriod = R.string.str_msg_time_morning;
				else if(hour  == 12)
					timePeriod = R.string.str_msg_time_noon;
				else if(hour > 12 && hour < 18)
					timePeriod = R.string.str_msg_time_afternoon;
				timeStr = getString(timePeriod) + timeS;
				
			}
			else{
				SimpleDateFormat format = null;
				// Otherwise the AM/PM marker is appended, e.g. 14:30 gives "02:30PM"; hour 0 uses
				// "HH" with Locale.US, so 0:15 prints as "00:15AM".
				if(hour == 0)
					format = new SimpleDateFormat("HH:mmaa",Locale.US);
				else
					format = new SimpleDateFormat("hh:mmaa");
				timeStr = format.format(date);
			}
		}		
		
		return timeStr;
	}
	
	/**
	 * Parses a stored "HH:mm" string and returns formatTime's display text. Empty, null or
	 * wrong-length input shows the current time, and a parse error falls back to whatever was
	 * assigned before it.
	 */
	private String formatTimeString(String hmStr) {
		String timeStr = "";
		int hour = 0;
		int minute = 0;
		Calendar calendar = Calendar.getInstance();
		try {
			if(TextUtils.isEmpty(hmStr) || hmStr.length() != 5){
				calendar.setTimeInMillis(System.currentTimeMillis());
				hour = calendar.get(Calendar.HOUR_OF_DAY);
				minute = calendar.get(Calendar.MINUTE);
			}
			else{
				String hourStr = hmStr.substring(0, 2);
				String minuteStr = hmStr.substring(3, 5);
				hour = Integer.parseInt(hourStr);
				minute = Integer.parseInt(minuteStr);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		timeStr = formatTime(hour, minute);
		return timeStr;
	}

	@Override
	protected void onDestroy() {
		// The activity is removed from AppManager's list before the framework teardown in
		// super.onDestroy().
		AppManager.getInstance().removeActivity(this);
		super.onDestroy();
		UcsLogger.logDebug("SysSettingMsgActivity", "---------------SysSettingMsgActivity onDestroy---------------");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		UcsLogger.logDebug("SysSettingMsgActivity",
				String.format("onActivityResult requestCode[%d] resultCode[%d]", requestCode, resultCode));
		UcsLogger.logDebug("SysSettingMsgActivity", "data=========>"+data);
		// Request 1 is the snap chat screen and request 2 the font size screen. Each summary is
		// refreshed only when the child returns its own specific result code; other codes,
		// including a plain back press, leave the text unchanged.
		switch (requestCode) {
			case 1:// 单击快闪界面返回值
				if (resultCode == 120103) {// 结果码为 120103 更新快闪时间显示
					snapChatTimeText.setText(
							String.format(getString(R.string.str_min), String.valueOf(MessageHelper.getSnapChatTime() / 60)));
				}
				break;
			case 2://字体大小界面返回值
				if(resultCode==120102){
					initFontSize();
				}
				break;
			default:
				break;
		}
	}

	private void initFontSize(){
		// Reads the per-account font size code, defaulting to "1" (normal). Codes "0" to "4" map
		// to small, normal, big, very big and the largest label; anything else is logged and the
		// text is left as it was.
		String acc = SipDeviceUtil.getUserFromSipUri(MainService.getUserUri());
		String fontSizeKey = "FontSizeNew" + acc;
		String fontSize = PreferenceUtil.getStringValue(MainService.appContext,
				"moa_common_file", Context.MODE_PRIVATE, fontSizeKey, "1");
		if("0".equals(fontSize)){
			fontSizeText.setText(R.string.str_msg_textsize_small);

		}else if("1".equals(fontSize)){
			fontSizeText.setText(R.string.str_msg_textsize_normal);
		}
		else if("2".equals(fontSize)){
			fontSizeText.setText(R.string.str_msg_textsize_big);
		}
		else if("3".equals(fontSize)){
			fontSizeText.setText(R.string.str_msg_textsize_vbig);
		}
		else if ("4".equals(fontSize)) {
			fontSizeText.setText(R.string.str_msg_textsize_sbig);
		}
		else{
			UcsLogger.logError("SysSettingMsgActivity", "-----setFontSize error initFontSize-------" + fontSize);
		}
	}
	/**
	 * Opens the most specific system screen for this app's notifications that the Android version
	 * supports. From 8.0 it opens the notification channel whose id equals the package name. From
	 * 5.0 it opens the app notification settings using the package and uid extras. On 4.4 it opens
	 * the app details page, and older versions get the general settings screen.
	 */
	public void openNotificationSettings() {
		ApplicationInfo applicationInfo = getApplicationInfo();
		String pkgName = getApplicationContext().getPackageName();
		int uid = applicationInfo.uid;
		Intent intent;
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { //Android 8.0
				intent = new Intent();
				intent.setAction("android.settings.CHANNEL_NOTIFICATION_SETTINGS");
				intent.putExtra("android.provider.extra.APP_PACKAGE", pkgName);
				intent.putExtra("android.provider.extra.CHANNEL_ID", pkgName);
				startActivity(intent);
			} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { //Android 5.0
				intent = new Intent();
				intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
				intent.putExtra("app_package", pkgName);
				intent.putExtra("app_uid", uid);
				startActivity(intent);
			} else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) { //Android 4.4
				intent = new Intent();
				intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
				intent.addCategory(Intent.CATEGORY_DEFAULT);
				intent.setData(Uri.parse("package:" + pkgName));
				startActivity(intent);
			} else {
				startActivity(new Intent(Settings.ACTION_SETTINGS));
			}
		} catch (Exception e) {
			startActivity(new Intent(Settings.ACTION_SETTINGS));
		}
	}

}

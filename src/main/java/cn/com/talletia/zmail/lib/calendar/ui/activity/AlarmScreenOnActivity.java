/*
 * Shows a calendar reminder over the lock screen, rings, and lets the user stop, snooze or open
 * the event. Setup runs in registerEventBus: it registers a screen broadcast receiver, reads the
 * RemindInfo from the "alarm_data" extra, wires the buttons, fades the layout in and then starts
 * the ringer. The ringer's id is kept in notifyId for every later stopAlarm call. showAlarmDetails
 * sets isLastPeriod, which handleDelayRequest later reads to decide how a snooze is stored. Timed
 * and button closes go through finishIfStopped, which acts only between onStart and onStop, and
 * every finish path stops the ringer.
 */
package cn.com.talletia.zmail.lib.calendar.ui.activity;

import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;


import cn.com.talletia.android.app.common.helper.ViewHelper;
import cn.com.talletia.app.EventBusHelper;
import cn.com.talletia.app.base.commonutils.DateFormatUtil;
import cn.com.talletia.app.base.commonutils.TimeZoneUtil;
import cn.com.talletia.lib.log.Logger2;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import cn.com.talletia.lib.zm.base.module.AccountModuleManager;
import cn.com.talletia.lib.zm.commonutils.StringChecks;
import cn.com.talletia.lib.zm.module.account.entity.EMailAccountInfo;
import cn.com.talletia.lib.zm.module.calendar.enums.EventType;
import cn.com.talletia.zmail.lib.calendar.R;
import cn.com.talletia.zmail.lib.calendar.base.activity.BaseAppActivity;
import cn.com.talletia.zmail.lib.calendar.commonutils.AlarmUtil;
import cn.com.talletia.zmail.lib.calendar.data.CalendarAccountProvider;
import cn.com.talletia.zmail.lib.calendar.data.Role;
import cn.com.talletia.zmail.lib.calendar.entity.information.AlarmBean;
import cn.com.talletia.zmail.lib.calendar.entity.information.RemindInfo;
import cn.com.talletia.zmail.lib.calendar.entity.information.report.edit.EditReport;
import cn.com.talletia.zmail.lib.calendar.module.RemindDataModule;
import cn.com.talletia.zmail.lib.calendar.ui.CalendarAppInit;
import cn.com.talletia.zmail.lib.calendar.ui.broadcast.ScreenBroadcastReceiver;
import cn.com.talletia.zmail.lib.calendar.ui.event.CalendarStatusEvent;
import cn.com.talletia.zmail.lib.calendar.ui.eventdetail.EventDetailPresenter;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 锁屏提醒
 *
 */
public class AlarmScreenOnActivity extends BaseAppActivity
		implements DialogInterface.OnClickListener, View.OnClickListener {

	private TextView dateText;
	private TextView timeText;
	private TextView titleText;
	private TextView contentText;
	private TextView noMoreButton;
	protected ImageView closeButton;
	private TextView delayButton;
	private TextView detailButton;
	/**
	 * Reminder read from the intent; it is null until initViewData succeeds, and onClick ignores
	 * taps while it is null.
	 */
	private RemindInfo remindInfo;
	protected final String logTag2 = getClass().getSimpleName();
	/**
	 * Set by showAlarmDetails. It is true when one more period of getEndValue minutes would reach
	 * or pass the next repeat date, or when either date is missing.
	 */
	boolean isLastPeriod = false;
	/**
	 * Starts true and is cleared in onStart, so finishIfStopped does nothing until the activity
	 * has started.
	 */
	boolean isStopped = true;

	/**
	 * Binds the views once the layout is set; the later methods use these fields without null
	 * checks.
	 */
	@Override
	protected void afterSetContentView() {
		dateText = ViewHelper.findById(this, R.id.tv_alarm_clock_date);
		timeText = ViewHelper.findById(this, R.id.tv_alarm_clock_time);
		titleText = ViewHelper.findById(this, R.id.tv_alarm_clock_title);
		contentText = ViewHelper.findById(this, R.id.tv_alarm_clock_event_content);
		noMoreButton = ViewHelper.findById(this, R.id.tv_alarm_clock_no_more);
		closeButton = ViewHelper.findById(this, R.id.iv_alarm_clock_close);
		detailButton = ViewHelper.findById(this, R.id.tv_alarm_clock_detail);
		delayButton = ViewHelper.findById(this, R.id.tv_alarm_clock_delay);
	}

	/**
	 * Wires the buttons and is called from registerEventBus once the views exist. The close icon
	 * goes straight to finishIfStopped instead of onClick, so it works even when remindInfo is
	 * null.
	 */
	@Override
	protected void onAfterFinish() {
		noMoreButton.setOnClickListener(this);
		delayButton.setOnClickListener(this);
		detailButton.setOnClickListener(this);
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishIfStopped();
			}
		});
	}

	/**
	 * Closes the reminder when a CalendarStatusEvent carrying ACTION_SCREEN_OFF arrives. onPause
	 * subscribes to the bus while the keyguard is up, so turning the screen off while locked ends
	 * the alarm.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(CalendarStatusEvent calendarEvent) {
		super.onEvent(calendarEvent);
		if (calendarEvent != null && Intent.ACTION_SCREEN_OFF.equals(calendarEvent.getValue())) {
			AlarmUtil.stopAlarm(this, notifyId);
			finish();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Leaving the page while unlocked counts as dismissal, so the ringer stops and the page
		// closes. While locked, a pause is expected, so the activity subscribes to the bus and
		// waits for the screen-off event instead.
		KeyguardManager km = (KeyguardManager)appContext.getSystemService(Context.KEYGUARD_SERVICE);
		Logger2.error(logTag2, "屏 registerEventBus 是否亮屏: " + km.inKeyguardRestrictedInputMode());
		// 未处于锁屏状态时停止铃声并关闭页面
		if (!km.inKeyguardRestrictedInputMode()) {
			Logger2.error(logTag2, "锁屏 停止铃声: " + notifyId);
			AlarmUtil.stopAlarm(this, notifyId);
			finish();
		}
		else {
			EventBusHelper.registerEventBus(this);
		}
	}

	/**
	 * Lifecycle hook used here for the whole setup. The receiver is registered and the intent read
	 * before the buttons are wired, and the ringer starts only after the layout has become
	 * visible.
	 */
	@Override
	protected void registerEventBus() {
		registerScreenReceiver(this);
		initViewData(getIntent());
		onAfterFinish();


		// 拖缓页面加载
		runDelayed(new Runnable() {
			@Override
			public void run() {
				if(isActivityFinishing())
					return;

				ObjectAnimator objAnim = ObjectAnimator.ofFloat(findViewById(R.id.alarm_layout), "alpha",
						new float[]{0f, 1f});
				objAnim.setDuration(300);
				objAnim.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						if (isActivityFinishing())
							return;
						// Keeps the id so that stopAlarm in finish, onDestroy and the screen-off
						// paths silences this playback.
						notifyId = AlarmUtil.checkRingerAndPlay(AlarmScreenOnActivity.this);
					}
				});
				objAnim.start();
			}
		}, 100);

	}

	/**
	 * A missing intent, missing extras or missing "alarm_data" key leaves the views empty but
	 * still schedules the timed close. A key that is present with a null value closes the page at
	 * once.
	 */
	private void initViewData(Intent intent) {
		if (intent == null || intent.getExtras() == null || !intent.getExtras().containsKey("alarm_data")) {
			scheduleDismiss(0);
			return;
		}
		Bundle data = intent.getExtras();
		this.remindInfo = (RemindInfo)data.getSerializable("alarm_data");
		if (this.remindInfo == null) {
			finish();
			return;
		}
		Logger2.logDebug(logTag2, logTag2 + "--initViewData()--", this.remindInfo);
		showAlarmDetails(remindInfo, remindInfo.getAlarmTime());
		scheduleDismiss(remindInfo.getEndValue());
	}


	/**
	 * The server alarm time is parsed, rounded to whole seconds, converted to the local zone and
	 * shown as a date and a time. If parsing fails, the labels keep their old text and the current
	 * time, rounded, is used for the period checks below.
	 */
	private void showAlarmDetails(RemindInfo remindInfo, String alarmTime) {
		Date nextAlarmTime;
		try {
			// 服务器时间转换为本地时间
			String currentAlarmDate = DateFormatUtil.formatDefault(DateFormatUtil.roundSeconds(DateFormatUtil.parseDefault(alarmTime)));
			String localCurrentAlarmDate = TimeZoneUtil.convertToLocalZone(currentAlarmDate);
			nextAlarmTime = DateFormatUtil.parseDefault(localCurrentAlarmDate);
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(nextAlarmTime);
			String logDate = DateFormatUtil.formatDate(calendar);
			String dateTime = DateFormatUtil.formatTime(calendar);
			Logger2.info(logTag2, nextAlarmTime.toString() + " ,dateTime( " + logDate+" "+dateTime + " :" + nextAlarmTime.getTime() + "), " + alarmTime);
			dateText.setText(logDate);
			timeText.setText(dateTime);
		}
		catch (ParseException e) {
			e.printStackTrace();
			nextAlarmTime = DateFormatUtil.roundSeconds(TimeZoneUtil.currentCalendar().getTime());
		}

		// The repeat start defaults to now and is replaced by getRSDate in local time when that
		// parses.
		Date startTime = new Date();
		if (remindInfo.getRSDate() != null) {
			try {
				startTime = DateFormatUtil.parseDefault(TimeZoneUtil.convertToLocalZone(remindInfo.getRSDate()));
			}
			catch (ParseException e) {
				e.printStackTrace();
			}
		}

		// Example: an alarm at 09:00 with getEndValue 10 and a next repeat date of 09:05 gives
		// newTime 09:10, which is not before 09:05, so isLastPeriod is true. The delay button
		// hides when the alarm is already past the next repeat date.
		Date endTime = remindInfo.getRepeatRule().computeNextDate(nextAlarmTime, startTime, remindInfo.getRepeatEndRule());
		Date newTime = DateFormatUtil.addMinutes(nextAlarmTime, remindInfo.getEndValue());
		isLastPeriod = (newTime == null || endTime == null || !newTime.before(endTime));
		if (startTime != null && endTime != null && nextAlarmTime != null && nextAlarmTime.after(endTime)) {
			delayButton.setVisibility(View.GONE);
		}

		contentText.setText(StringChecks.nullToEmpty(remindInfo.getContent()));
		titleText.setText(StringChecks.nullToEmpty(remindInfo.getTitle()));

	}

	// 58秒后自动关闭页面
	protected void scheduleDismiss(int endTime) {
		// The close is always posted 58 000 ms after the call, and endTime only feeds the logged
		// value. Each call posts another delayed close, including the call made from onNewIntent.
		Runnable dismiss = new Runnable() {
			@Override
			public void run() {
				finishIfStopped();
			}
		};
		int toastDelayTime = endTime * 60 - 1;
		Logger2.info("process-alarm", "toastDelayTime--interval=" + endTime + " ,priod=" + toastDelayTime
				+ " ,delay=" + 0 + "," + new Date().toString());

		runDelayed(dismiss, 1000 * 58);


	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// On API 20 and later, a non-interactive screen is woken by acquiring and at once
		// releasing a wake lock with the given flags. The new reminder then replaces the one
		// shown.
		PowerManager powerManager = (PowerManager)getSystemService(Context.POWER_SERVICE);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {

			Logger2.info(logTag2, logTag2 + "--onNewIntent()" + powerManager.isInteractive());

			if (!powerManager.isInteractive()) {
				PowerManager.WakeLock wakeLock2 = powerManager
						.newWakeLock(268435584, "bright");
				wakeLock2.acquire();
				wakeLock2.release();
			}
		}
		initViewData(intent);
	}

	/**
	 * The bean's start time is time plus delay, both in milliseconds.
	 */
	public AlarmBean createAlarmBean(long time, long delay) {
		return new AlarmBean(remindInfo, time + delay);

	}

	/**
	 * Uses the reminder's own alarm time as the base and falls back to the current time if that
	 * fails to parse. Example: an alarm at 10:00 with a delay of 600 000 ms gives a 10:10 start.
	 */
	public AlarmBean createAlarmBeanFromRemind(long delay) {
		long current = TimeZoneUtil.currentCalendar().getTimeInMillis();
		try {
			current = DateFormatUtil.parseDefault(remindInfo.getAlarmTime()).getTime();
		}
		catch (ParseException e) {
			e.printStackTrace();
		}
		return createAlarmBean(current, delay);
	}

	/**
	 * Runs on a background thread. finishIfStopped posts the close to the UI thread, then the
	 * action runs on the background thread, so remind data updates do not block the UI.
	 */
	public void runAfterDismiss(final Runnable action) {
		runInBackground(new Runnable() {
			@Override
			public void run() {
				finishIfStopped();
				action.run();
			}
		});
	}

	/**
	 * The delay button returns early only when the choice dialog is shown, which keeps the page
	 * open for it; every other tap ends at finishIfStopped. "No more" stores the alarm-time start
	 * text against the reminder id.
	 */
	@Override
	public void onClick(View v) {
		if (remindInfo == null)
			return;
		int id = v.getId();
		if (id == R.id.tv_alarm_clock_no_more) {
			runAfterDismiss(new Runnable() {
				@Override
				public void run() {
					AlarmBean alarmBean = createAlarmBeanFromRemind(0l);
					EMailAccountInfo account = getAccountInfo();
					if (account != null) {
						RemindDataModule remindModule = AccountModuleManager.getModule(account, RemindDataModule.class);
						remindModule.updateRemindField(alarmBean.getRemindId(), alarmBean.getStartTimeText());
					}
				}
			});
		}
		else if (id == R.id.tv_alarm_clock_delay) {
			if (handleDelayRequest()) {
				return;
			}
		}
		else if (id == R.id.tv_alarm_clock_detail) {
			Logger2.info(logTag2, "isEventEditOrCreating: %s ,bMain: %s",
					CalendarAppInit.calendarEnabled ,
					CalendarAppInit.calendarVerbose);
			if(CalendarAppInit.calendarEnabled && !CalendarAppInit.calendarVerbose) {
				// 事件编辑或创建时, 限制不可跳转详情页面
				showMessageRes(R.string.calendar_event_view_with_other);
			}
			else {
				// The detail page gets an edit id built for a meeting with the admin visit type
				// and the account's uid. The page closes whichever branch runs.
				String editId = EditReport.generateEditId(EventType.MEETING,
						remindInfo.getEID(), Role.Admin.visitType(), getAccountInfo().getUserInfo().getUID());
				EventDetailPresenter.startDetailActivity(this, remindInfo.getEID(), editId);
			}
			finish();
		}
		finishIfStopped();
	}

	/**
	 * Returns true only when it opened the delay dialog. alarmTime is getRSDate minus
	 * getLastRemindBeforeMin minutes. isExpire holds while the current alarm is less than one
	 * minute after alarmTime, or when the getRSDate-versus-alarm-time check fails. Example: RSDate
	 * 10:00 with startValue 25 and endValue 10 gives 5, so alarmTime is 09:55; an alarm at
	 * 09:55:30 gives isExpire true and a delay of 30 s.
	 */
	private boolean handleDelayRequest() {
		long alarmTime;
		boolean isExpire;
		int lastBeforeMin = getLastRemindBeforeMin();
		alarmTime = getLastAlarmTime(lastBeforeMin);
		long curr = DateFormatUtil.parseToMillis(remindInfo.getAlarmTime());
		isExpire = (alarmTime + 60000L) > curr;
		boolean c1 = DateFormatUtil.isBeforeOrEqualDefault(remindInfo.getRSDate(), remindInfo.getAlarmTime());
		Logger2.logDebug("process-alarm", "当次闹钟提醒时间:" + remindInfo.getAlarmTime() + " < 提醒结束时间:" + remindInfo.getRSDate() + ",则不进行处理:"
				+ (!c1));
		// (提醒时间是否小于结束时间)
		if (!c1) {
			isExpire = true;
		}

		int delay = (int)(Math.abs(alarmTime - curr) / 1000);
		Logger2.logDebug("process-alarm", "1.如果超过开始时间,则不进行处理, 过期: " + (!isExpire)
				+ " ,LastRemindBeforeMin: " + lastBeforeMin + " ,offsetMin: " + delay / 60
				+ "\n\t(LastAlarm: " + TimeZoneUtil.formatServerTimeMillis(alarmTime) + " ,curr: " + TimeZoneUtil.formatServerTimeMillis(curr) + ")");
		if (isExpire) {
			// With no fixed period the user picks a delay in the dialog, and
			// onClick(DialogInterface, int) then schedules it.
			if (remindInfo.getEndValue() == 0) {
				new AlertDialog.Builder(this).setTitle(R.string.tv_alarm_clock_set_delay_time).setItems(R.array.array_delayed, this).create().show();
				return true;
			}
			// 固定延时
			else {
				// Within 60 s of alarmTime the snooze is counted from now through scheduleDelay.
				// Otherwise the reminder's time moves to its own alarm time plus the period. When
				// it is not the last period, nothing is stored.
				if (isLastPeriod) {
					if (delay <= 60) {
						Logger2.logWarn("process-alarm", "当前为周期的最后一个提醒(与最后一次提醒时间小于1分)");
						scheduleDelay(remindInfo.getEndValue());
					}
					else {
						AlarmBean alarmBean = createAlarmBeanFromRemind(remindInfo.getEndValue() * 60 * 1000L);
						Logger2.info("process-alarm", "当前周期的提醒()," + "createAlarmBean: ", alarmBean);
						RemindDataModule remindModule = AccountModuleManager.getModule(getAccountInfo(), RemindDataModule.class);
						remindModule.updateRemindTime(alarmBean.getRemindId(), alarmBean.getStartTime());
					}
				}

			}
		}
		else {
			Logger2.logWarn("process-alarm", "超过开始时间不进行处理(延时提醒只能一次)");
		}

		return false;
	}

	/**
	 * Every activity launched from here, including the detail page, gets the account extras, so
	 * getAccountInfo must be non-null.
	 */
	@Override
	public void startActivity(Intent intent) {
		super.startActivity(CalendarAccountProvider.injectAccountExtras(intent, getAccountInfo().getUserInfo().getUID(), getAccountInfo()));
	}

	// 提前提醒分钟数在提醒周期内的余数
	private int getLastRemindBeforeMin() {
		// Example: startValue 25 and a period of 10 give 5. A period of 0 returns startValue
		// unchanged and avoids a division by zero.
		int endValue = remindInfo.getStartValue();
		int periodMin = remindInfo.getEndValue();
		return periodMin > 0 ? endValue % periodMin : endValue;
	}

	/**
	 * getRSDate in milliseconds minus delayMinutes; with 5 minutes, 10:00 becomes 09:55.
	 */
	private long getLastAlarmTime(int delayMinutes) {
		return DateFormatUtil.parseToMillis(remindInfo.getRSDate()) - delayMinutes * 1000L * 60;
	}

	/**
	 * Each dialog item index maps to a number of minutes in steps of 5 from 10: which 0 gives 10
	 * and which 2 gives 20.
	 */
	@Override
	public void onClick(DialogInterface dialog, final int which) {
		runAfterDismiss(new Runnable() {
			@Override
			public void run() {
				int min = 10 + which * 5;
				scheduleDelay(min);
			}
		});
	}

	/**
	 * Snoozes from the current minute. Example: 10:07:42 with min 10 becomes 10:07 plus 600 000
	 * ms, which is 10:17 local time; this is converted to server time and stored as the reminder's
	 * new time. Only the seconds field is cleared, so milliseconds remain.
	 */
	private void scheduleDelay(int min) {
		long milliseconds = min * 60 * 1000;
		Calendar currentDate = TimeZoneUtil.currentCalendar();
		//闹铃只有到分钟, 计算延时应当只计算分钟
		currentDate.set(Calendar.SECOND, 0);
		long curr = currentDate.getTimeInMillis();
		String delayDateStr = DateFormatUtil.formatMillis(curr + milliseconds);
		String delayedServerDate = TimeZoneUtil.localToServerString(delayDateStr);
		long alarmTime = DateFormatUtil.parseToMillis(delayedServerDate);
		AlarmBean alarmBean = createAlarmBean(curr, milliseconds);
		Logger2.logDebug(logTag2, "postDelayed(" + alarmBean.getStartTimeText() + " : " + delayedServerDate + ")" + milliseconds
				+ "," + alarmTime + ":" + alarmBean.getStartTime());
		RemindDataModule remindModule = AccountModuleManager.getModule(getAccountInfo(), RemindDataModule.class);
		remindModule.updateRemindTime(alarmBean.getRemindId(), alarmTime);
	}

	/**
	 * Posts finish to the UI thread so that background callers can use it. Before onStart or after
	 * onStop it does nothing.
	 */
	protected void finishIfStopped() {
		if (!isStopped) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					finish();
				}
			});
		}
	}

	/**
	 * Releases what setup acquired: the ringer, the screen receiver and the bus subscription made
	 * in onPause.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		AlarmUtil.stopAlarm(this, notifyId);
		unregisterScreenReceiver(this);
		EventBusHelper.unregisterEventBus(this);
	}

	/**
	 * Stops the ringer on every close path and hides the layout before the fade-out transition.
	 */
	@Override
	public void finish() {
		AlarmUtil.stopAlarm(this, notifyId);
		findViewById(R.id.alarm_layout).setVisibility(View.GONE);
		super.finish();
		overridePendingTransition(R.anim.pop_win_content_fade_in, R.anim.pop_win_content_fade_out);
	}

	@Override
	protected void onStop() {
		isStopped = true;
		super.onStop();
	}

	@Override
	protected void onStart() {
		isStopped = false;
		super.onStart();
	}

	/**
	 * Id returned by checkRingerAndPlay; it stays 0 until playback starts.
	 */
	int notifyId;
	ScreenBroadcastReceiver screenReceiver;

	private void registerScreenReceiver(Context context) {
		// Any earlier receiver is unregistered first, so repeated setup keeps only one.
		// The receiver is registered on the context so system screen broadcasts reach it.
		unregisterScreenReceiver(context);
		screenReceiver = new ScreenBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_USER_PRESENT);
		context.registerReceiver(screenReceiver, filter);
	}

	/**
	 * Does nothing when no receiver is registered, and it clears the field so that a second call
	 * also does nothing.
	 */
	void unregisterScreenReceiver(Context context) {
		if (screenReceiver == null) return;
		context.unregisterReceiver(screenReceiver);
		screenReceiver = null;
	}


}

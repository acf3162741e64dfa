/*
 * Shows and edits the current account's calendar settings: the main reminder, syncing into the
 * system calendar, a local reminder switch that appears only while syncing, cache clearing, and
 * entries to the permission and notice screens. onBeforeFinish loads each switch from
 * CalendarAppConfig and hides the editable rows for read-only accounts. onAfterFinish then
 * attaches the listeners, skipping the switch and cache handlers for read-only accounts. Each
 * toggle writes its local flag through CalendarAppConfig, and most also send the matching
 * UserConfig change to the server on a background thread through updateUserConfig. Turning sync on
 * needs calendar permission on API 23 and later, and the permission outcome is checked again in
 * onActivityResult and onResume.
 */
package cn.com.talletia.zmail.lib.calendar.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.com.talletia.android.app.common.helper.ViewHelper;
import cn.com.talletia.app.base.widget.DialogUtils;
import cn.com.talletia.lib.log.Logger2;
import cn.com.talletia.lib.zm.base.module.AccountModuleManager;
import cn.com.talletia.lib.zm.commonutils.constants.GlobalConfig;
import cn.com.talletia.lib.zm.commonutils.enums.UserConfig;
import cn.com.talletia.lib.zm.entity.net.FilterInfo;
import cn.com.talletia.lib.zm.entity.net.ResponseInfo;
import cn.com.talletia.lib.zm.module.account.ServerConfigSyncer;
import cn.com.talletia.lib.zm.module.account.service.UserConfigCallback;
import cn.com.talletia.lib.zm.module.account.entity.EMailAccountInfo;
import cn.com.talletia.lib.zm.module.account.entity.net.UserConfigInfo;
import cn.com.talletia.lib.zm.module.account.current.CurrentAccountHolder;
import cn.com.talletia.zmail.lib.calendar.R;
import cn.com.talletia.zmail.lib.calendar.alarm.CalendarCacheCleaner;
import cn.com.talletia.zmail.lib.calendar.alarm.LocalCalendarSync;
import cn.com.talletia.zmail.lib.calendar.base.activity.CalendarAccountCommonActivity;
import cn.com.talletia.zmail.lib.calendar.commonutils.CalendarAppConfig;
import cn.com.talletia.zmail.lib.calendar.commonutils.CalendarPermissionUtil;
import cn.com.talletia.zmail.lib.calendar.commonutils.helper.CalendarUtil;
import cn.com.talletia.zmail.lib.calendar.data.CalendarAccountProvider;
import cn.com.talletia.zmail.lib.calendar.data.domain.EventRequestParams;
import cn.com.talletia.zmail.lib.calendar.module.CalendarDataModule;
import cn.com.talletia.zmail.lib.calendar.module.auth.AuthMemberProvider;
import cn.com.talletia.zmail.lib.calendar.module.cload.EventCacheManager;
import cn.com.talletia.zmail.lib.calendar.serverproxy.callback.ResponseCallback;
import cn.com.talletia.zmail.lib.calendar.sync.cache.SyncTimeCache;
import cn.com.talletia.zmail.lib.calendar.ui.calauth.CalPermissionAuthNewActivity;
import cn.com.talletia.zmail.lib.calendar.ui.controls.SetSwitchItemView;
import cn.com.talletia.zmail.lib.calendar.ui.notice.NoticePersonListActivity;
import cn.com.talletia.zmail.lib.calendar.ui.notice.NoticeSetActivity;
import cn.com.talletia.zmail.lib.calendar.ui.view.calendartopbar.CalendarTopBar;

import java.util.ArrayList;
import java.util.List;

public class CalendarSetActivity extends CalendarAccountCommonActivity {
    private RelativeLayout authManagerLayout;
    private View noticeView;
    private CalendarTopBar topBar;

    /**
     * Main reminder switch; while it is off, localRemindSwitch cannot be turned on.
     */
    private SetSwitchItemView remindSwitch;
    /**
     * Sync switch; its state decides whether localRemindSwitch is visible.
     */
    private SetSwitchItemView syncSwitch;
    /**
     * Local reminder switch. turnOffLocalRemind forces it off when sync is switched in either
     * direction and when the main reminder goes off.
     */
    private SetSwitchItemView localRemindSwitch;
    private View cacheClearView;

    public static void start(Context context) {
        Intent i = new Intent(context, CalendarSetActivity.class);
        context.startActivity(i);
    }

    @SuppressLint("StringFormatInvalid")
    @Override
    protected void afterSetContentView() {
        // 查找控件
        topBar = (CalendarTopBar) ViewHelper.findById(this, R.id.topbar);
        remindSwitch = (SetSwitchItemView) ViewHelper.findById(this, R.id.calendar_remind);
        syncSwitch = (SetSwitchItemView) ViewHelper.findById(this, R.id.async_local_calendar);
        localRemindSwitch = (SetSwitchItemView) ViewHelper.findById(this, R.id.local_calendar_remind);
        cacheClearView = ViewHelper.findById(this, R.id.rl_set_cache_clear);
        authManagerLayout = (RelativeLayout) ViewHelper.findById(this, R.id.rl_auth_other_manager);
        noticeView = ViewHelper.findById(this, R.id.rl_set_notice);

        // The label is a format string filled with the calendar app name; the method's
        // StringFormatInvalid suppression covers this call.
        localRemindSwitch.setText(getContext().getString(R.string.fc_text_calendar_remind_afterasync, getString(R.string.app_calendar_name)));
    }

    @Override
    protected void registerEventBus() {
        super.registerEventBus();
    }

    @Override
    protected void onBeforeFinish() {
        // Without an account or account status the screen cannot be filled in, so it closes at
        // once.
        if(getAccount()==null||getAccountStatus()==null){
            finish();
            return;
        }

        topBar.setLeftImageClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The flag is true for accounts that are not read-only. For read-only accounts the four
        // editable rows are hidden and the switches are not initialised.
        boolean isSelectedAccount = !getAccountStatus().isReadOnly();
        if (!isSelectedAccount) {
            remindSwitch.setVisibility(View.GONE);
            syncSwitch.setVisibility(View.GONE);
            localRemindSwitch.setVisibility(View.GONE);
            cacheClearView.setVisibility(View.GONE);
            return;
        }

        remindSwitch.setSwitch(CalendarAppConfig.isRemindEnabled(appContext));

        boolean isSyncChecked = CalendarAppConfig.isSyncSystemCalendar(appContext);
        syncSwitch.setSwitch(isSyncChecked);
        // The local reminder row is visible only while sync is on.
        localRemindSwitch.setVisibility(isSyncChecked ? View.VISIBLE : View.GONE);

        localRemindSwitch.setSwitch(CalendarAppConfig.isZmailRemindEnabled(appContext));


        Logger2.logDebug(logTag, "日历提醒=======" + CalendarAppConfig.isRemindEnabled(appContext) + "------" + remindSwitch.getSwitch(), new Object[0]);
        Logger2.logDebug(logTag, "是否同步=======" + CalendarAppConfig.isSyncSystemCalendar(appContext) + "------" + syncSwitch.getSwitch(), new Object[0]);
        Logger2.logDebug(logTag, "ZMail提醒=======" + CalendarAppConfig.isZmailRemindEnabled(appContext) + "------" + localRemindSwitch.getSwitch(), new Object[0]);

    }

    @Override
    protected void onAfterFinish() {
        super.onAfterFinish();
        authManagerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CalPermissionAuthNewActivity.start(getContext(), getAccountStatus());
            }
        });

        noticeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read-only accounts go straight to NoticeSetActivity with the status contact;
                // other accounts first load notice members in the background behind a progress
                // indicator.
                if (getAccountStatus().isReadOnly()) {
                    NoticeSetActivity.start(appContext, getAccountStatus().getContact());
                    return;
                }

                showProgress(true, R.string.loading);
                runInBackground(new Runnable() {
                    @Override
                    public void run() {
                        loadNoticePersons();
                    }
                });
            }
        });


        // Read-only accounts get no switch or cache-clear listeners, which matches the rows hidden
        // in onBeforeFinish.
        if (getAccountStatus().isReadOnly()) {
            return;
        }

        remindSwitch.setOnTriggerListener(new SetSwitchItemView.SimpleTriggerListener() {
            @Override
            public void onSwitchChanged(boolean isChecked) {
                onRemindToggled(isChecked);
            }
        });
        syncSwitch.setOnTriggerListener(new SetSwitchItemView.SimpleTriggerListener() {
            @Override
            public boolean interceptSwitchChange(boolean willBeChecked) {

                // On API 23 and later, turning sync on without calendar permission is stopped here
                // (returning true blocks the change), and the permission dialog is shown 20 ms
                // later.
                if (willBeChecked && Build.VERSION.SDK_INT >= 23 && !CalendarPermissionUtil.hasPermission(CalendarSetActivity.this)) {
                    runDelayed(new Runnable() {
                        @Override
                        public void run() {
                            CalendarPermissionUtil.permissionDialogIfMissing(CalendarSetActivity.this);
                        }
                    }, 20);

                    return true;
                }

                return super.interceptSwitchChange(willBeChecked);
            }

            @Override
            public void onSwitchChanged(boolean isChecked) {
                onSyncToggled(isChecked);
            }
        });
        localRemindSwitch.setOnTriggerListener(new SetSwitchItemView.SimpleTriggerListener() {
            @Override
            public boolean interceptSwitchChange(boolean willBeChecked) {

                // Turning the local reminder on is blocked while the main reminder is off; turning
                // it off falls through to the default behaviour.
                if (willBeChecked) {
                    if (!remindSwitch.getSwitch()) {
                        return true;
                    }
                }

                return super.interceptSwitchChange(willBeChecked);
            }

            @Override
            public void onSwitchChanged(boolean isChecked) {
                onLocalRemindToggled(isChecked);
            }

        });
        cacheClearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showClearCacheDialog(v);
            }
        });

    }


    /**
     * Requests the account's event data with fixed parameters and treats the response object as a
     * member list. On success the list, after removeLeadingMember, is stored on the account's
     * AuthMemberProvider group. The UI thread then opens NoticeSetActivity when no members came
     * back (a null list included) and NoticePersonListActivity otherwise. A failed response shows
     * the connect-failure message and opens neither screen, and showSaveError runs after either
     * outcome.
     */
    void loadNoticePersons() {
        AccountModuleManager.getModule(getAccountInfo(), CalendarDataModule.class).requestEvents(EventRequestParams.create(1, true, "3", getAccountAddress()), new ResponseCallback() {

            @Override
            public void onResponse(ResponseInfo response) {
                if (response.isSuccess()) {
                    final List members = (List) response.getObject();
                    if (members != null) {
                        CalendarUtil.removeLeadingMember(members);
                        AuthMemberProvider.getGroup(getAccount()).setMembersOther2Me(members);
                    }
                    postToHandler(new Runnable() {
                        @Override
                        public void run() {
                            if (members == null || members.isEmpty()) {
                                NoticeSetActivity.start(CalendarSetActivity.this.getContext(), getAccountStatus().getContact());
                                return;
                            }
                            startActivity(new Intent(CalendarSetActivity.this, NoticePersonListActivity.class));
                        }
                    });

                } else {
                    showMessageRes(R.string.connect_server_fail);

                }

                showSaveError();
            }
        });

    }

    void showClearCacheDialog(View view) {
        // The clearing work is attached to the dialog's onNegative callback: it shows progress and
        // runs clearCache on a background thread.
        DialogUtils.showExitDialog(this
                , getString(R.string.more_set_cache_clean_confirm)
                , getString(R.string.more_set_cache_clean_sure)
                , getString(R.string.md_dialog_cancel), new DialogUtils.DialogActionListener() {
                    @Override
                    public void onPositive(View view) {
                    }

                    @Override
                    public void onNegative(View view) {
                        showProgress(false, R.string.more_set_cache_clean);
                        runInBackground(new Runnable() {
                            @Override
                            public void run() {
                                clearCache();
                            }
                        });
                    }
                });
    }

    /**
     * The 'cleaning' broadcast is sent before anything is cleared, and the completion broadcast
     * from showLoadError only after the sync times, calendar and event caches and account provider
     * cache have all been cleared, so receivers see the start and end around the work.
     */
    private void clearCache() {
        sendCleaningCacheBroadcast();
        SyncTimeCache.clearLocalTimes();
        CalendarCacheCleaner.clearAll();
        EventCacheManager.clearAll();
        CalendarAccountProvider.clearCache();
        System.gc();
        showLoadError();
        showSaveError();
    }

    /**
     * Sent through LocalBroadcastManager, so only receivers registered in this app process get it.
     */
    public void sendCleaningCacheBroadcast() {
        Intent intent = new Intent("cn.com.talletia.zmail.app.ui.fragment.SetFragment_cleaning_cache_data");
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * 缓存清理完成
     */
    public void showLoadError() {
        // Uses the same local-broadcast path as sendCleaningCacheBroadcast, with the completion
        // action string.
        Intent intent = new Intent("cn.com.talletia.zmail.app.ui.fragment.SetFragment_clean_cache_data");
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Permission is checked again each time the screen resumes with sync on, so the dialog
        // returns if permission is no longer held.
        if (syncSwitch.getSwitch()) {
            CalendarPermissionUtil.permissionDialogIfMissing(this);
        }
    }

    /**
     * Switching the main reminder off first forces the local reminder off too. The new state is
     * then saved locally and sent to the server as CalendarRemindOpen or CalendarRemindClose.
     */
    private void onRemindToggled(boolean isChecked) {
        if (!isChecked) {
            if (localRemindSwitch.getSwitch()) { // 关闭主日历的提醒，ZMail日历也要自动关闭提醒
                turnOffLocalRemind();
            }
        }

        if (isChecked) {//开启
            updateUserConfig(UserConfig.CalendarRemindParam.toString(), UserConfig.CalendarRemindOpen.toString());
            CalendarAppConfig.setRemindOpen(appContext, true);
        } else {    //关闭
            updateUserConfig(UserConfig.CalendarRemindParam.toString(), UserConfig.CalendarRemindClose.toString());
            CalendarAppConfig.setRemindOpen(appContext, false);
        }

        Logger2.logDebug(logTag, "日历提醒=======" + CalendarAppConfig.isRemindEnabled(appContext) + "------" + remindSwitch.getSwitch(), new Object[0]);
        Logger2.logDebug(logTag, "是否同步=======" + CalendarAppConfig.isSyncSystemCalendar(appContext) + "------" + syncSwitch.getSwitch(), new Object[0]);
        Logger2.logDebug(logTag, "ZMail提醒=======" + CalendarAppConfig.isZmailRemindEnabled(appContext) + "------" + localRemindSwitch.getSwitch(), new Object[0]);
    }

    //设置同步日历开启/关闭开关
    private void onSyncToggled(boolean isChecked) {

        // Visibility follows the requested state before the permission check, and the row is
        // hidden again below if permission is missing.
        localRemindSwitch.setVisibility(isChecked ? View.VISIBLE : View.GONE);

        if (isChecked) { // 开启 同步日历
            if (Build.VERSION.SDK_INT >= 23) {
                if (CalendarPermissionUtil.hasPermission(this)) {
                    // Enabling sync forces the local reminder off, sets the sync flag (which
                    // starts a sync if the flag was off) and sends SyncSystemCalendarOpen.
                    turnOffLocalRemind();                        // 关闭ZMail日历的提醒
                    setSystemCalendarEnabled(isChecked);
                    updateUserConfig(UserConfig.SyncSystemCalendarParam.toString(), UserConfig.SyncSystemCalendarOpen.toString());
                } else {
                    CalendarPermissionUtil.permissionDialogIfMissing(this);
                    // Without permission the switch goes back without animation and no config is
                    // written; onActivityResult completes the enable if permission is granted
                    // later.
                    syncSwitch.setSwitchNoAnimate(false);
                    this.localRemindSwitch.setVisibility(View.GONE);
                }
            } else {
                // Before API 23 calendar permission is granted at install time, so sync is enabled
                // directly.
                turnOffLocalRemind();
                setSystemCalendarEnabled(isChecked);
                updateUserConfig(UserConfig.SyncSystemCalendarParam.toString(), UserConfig.SyncSystemCalendarOpen.toString());
            }
        } else { // 关闭 同步日历

            // Disabling clears the flag, forces the local reminder off and sends
            // SyncSystemCalendarClose.
            setSystemCalendarEnabled(false);
            turnOffLocalRemind();
            updateUserConfig(UserConfig.SyncSystemCalendarParam.toString(), UserConfig.SyncSystemCalendarClose.toString());
        }

        Logger2.logDebug(logTag, "日历提醒=======" + CalendarAppConfig.isRemindEnabled(appContext) + "------" + remindSwitch.getSwitch(), new Object[0]);
        Logger2.logDebug(logTag, "是否同步=======" + CalendarAppConfig.isSyncSystemCalendar(appContext) + "------" + syncSwitch.getSwitch(), new Object[0]);
        Logger2.logDebug(logTag, "ZMail提醒=======" + CalendarAppConfig.isZmailRemindEnabled(appContext) + "------" + localRemindSwitch.getSwitch(), new Object[0]);
    }

    /**
     * Changes only the switch and the local flag; no server config is sent for the local reminder.
     */
    private void turnOffLocalRemind() {
        localRemindSwitch.setSwitch(false);
        CalendarAppConfig.setZmailRemind(appContext, false);
    }

    private void setSystemCalendarEnabled(boolean isChecked) {
        // Example: with the flag false and isChecked true, wasSyncEnabled is false and
        // isNowSyncEnabled is true, so syncAccount runs in the background. Going from true to
        // true, or any change to false, starts nothing.
        boolean wasSyncEnabled = CalendarAppConfig.isSyncSystemCalendar(this.getContext());
        CalendarAppConfig.setSyncSystemCalendarFlag(appContext, isChecked);
        boolean isNowSyncEnabled = CalendarAppConfig.isSyncSystemCalendar(this.getContext());
        if (!wasSyncEnabled && isNowSyncEnabled) {
            runInBackground(new Runnable() {
                @Override
                public void run() {
                    LocalCalendarSync.getInstance().syncAccount(getAccountInfo());
                }
            });
        }
    }

    private void onLocalRemindToggled(boolean isChecked) {
        // Only the local flag changes; the intercept above keeps this switch from turning on while
        // the main reminder is off.
        CalendarAppConfig.setZmailRemind(appContext, isChecked);
        Logger2.logDebug(logTag, "日历提醒=======" + CalendarAppConfig.isRemindEnabled(appContext) + "------" + remindSwitch.getSwitch(), new Object[0]);
        Logger2.logDebug(logTag, "是否同步=======" + CalendarAppConfig.isSyncSystemCalendar(appContext) + "------" + syncSwitch.getSwitch(), new Object[0]);
        Logger2.logDebug(logTag, "ZMail提醒=======" + CalendarAppConfig.isZmailRemindEnabled(appContext) + "------" + localRemindSwitch.getSwitch(), new Object[0]);

    }

    /**
     * Nothing is sent unless GlobalConfig.isCalendarEnabled(); otherwise a single FilterInfo
     * holding param and state is sent through ServerConfigSyncer on a background thread.
     */
    private void updateUserConfig(final String param, final String state) {
        if (GlobalConfig.isCalendarEnabled()) {
            runInBackground(new Runnable() {
                @Override
                public void run() {
                    List<FilterInfo> confChanges = new ArrayList<>();
                    confChanges.add(new FilterInfo(param, state));

                    // The account comes from CurrentAccountHolder rather than from this screen's
                    // account, and the call is skipped when there is none.
                    EMailAccountInfo currentAccount = CurrentAccountHolder.getInstance().getCurrentAccount();
                    if (currentAccount != null) {
                        ServerConfigSyncer.create(currentAccount).queryUserConfig(confChanges, responseCallback);
                    }
                }
            });
        }
    }

    /**
     * Shared result handler for every updateUserConfig call; it only logs successful responses and
     * does not touch the switches.
     */
    private UserConfigCallback responseCallback = new UserConfigCallback() {
        @Override
        public void onResult(ResponseInfo response, List<UserConfigInfo> userConfigs) {
            if (response.isSuccess()) {
                Logger2.logWarn(logTag, "编辑::", response);
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for any request code. If calendar permission is now held, the sync switch is turned
        // on and sent to the server, and the local reminder is forced off but made visible. The
        // flag is then set, which starts a sync if it was previously off.
        if (CalendarPermissionUtil.hasPermission(this)) {
            syncSwitch.setSwitch(true);
            updateUserConfig(UserConfig.SyncSystemCalendarParam.toString(), UserConfig.SyncSystemCalendarOpen.toString());
            turnOffLocalRemind();
            localRemindSwitch.setVisibility(View.VISIBLE);
            setSystemCalendarEnabled(true);
        }
    }

}

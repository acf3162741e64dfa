/*
 * Hooks the calendar module into app startup as an ActionCallback. onStart registers
 * CalendarConfig with ModuleInitializer. onFinish starts the sync service, registers four
 * receivers on LocalBroadcastManager, and then registers an activity lifecycle callback. On each
 * activity resume, that callback sets two static flags in CalendarAppInit. The receivers are kept
 * in fields, and nothing here unregisters them.
 */
package cn.com.talletia.zmail.lib.calendar.alarm;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.com.talletia.app.base.application.SimpleActivityLifecycleCallbacks;
import cn.com.talletia.framework.base.AppContext;
import cn.com.talletia.lib.log.Logger2;
import cn.com.talletia.lib.zm.action.UserActionReceiver;
import cn.com.talletia.lib.zm.base.module.init.ModuleInitializer;
import cn.com.talletia.zmail.lib.calendar.config.alarm.CalendarConfig;
import cn.com.talletia.lib.zm.module.account.callback.ActionCallback;
import cn.com.talletia.zmail.lib.calendar.base.activity.CalendarAccountCommonActivity;
import cn.com.talletia.zmail.lib.calendar.data.entity.CalendarRole;
import cn.com.talletia.zmail.lib.calendar.service.ZMailService;
import cn.com.talletia.zmail.lib.calendar.ui.CalendarAppInit;
import cn.com.talletia.zmail.lib.calendar.ui.activity.AlarmScreenOnActivity;
import cn.com.talletia.zmail.lib.calendar.ui.broadcast.AlarmRemindReceiver;
import cn.com.talletia.zmail.lib.calendar.ui.broadcast.NetworkBroadcast;
import cn.com.talletia.zmail.lib.calendar.ui.broadcast.TimeZoneChangeReceiver;

public class CalendarInitializer implements ActionCallback {

    UserActionReceiver userActionReceiver;
    NetworkBroadcast networkReceiver;

    TimeZoneChangeReceiver timeZoneReceiver;

    AlarmRemindReceiver alarmRemindReceiver;

    /**
     * Sets CalendarAppInit's flags on each resume; they reflect the last resumed activity that is
     * not an alarm screen.
     */
    private SimpleActivityLifecycleCallbacks lifecycleCallback = new SimpleActivityLifecycleCallbacks() {
        @Override
        public void onActivityResumed(Activity ac) {
            // An alarm screen leaves the flags unchanged, so one shown over a calendar page does
            // not turn them off.
            if(ac instanceof AlarmScreenOnActivity) return;
            if(ac instanceof CalendarAccountCommonActivity){
                CalendarRole role = ((CalendarAccountCommonActivity) ac).getAccountStatus();
                // Verbose is true only when the page reports a role and that role is the owner; a
                // null role gives false.
                CalendarAppInit.calendarVerbose = role!=null ? role.isOwner() : false;
                CalendarAppInit.calendarEnabled = true;
            }else{
                CalendarAppInit.calendarVerbose = false;
                CalendarAppInit.calendarEnabled = false;
            }
        }
    };


    @Override
    public void onStart() {
        //注册提醒监听闹钟事件
        registerAlarmListener();
    }


    @Override
    public void onFinish() {

        // The cast requires the application context to be an Application instance, or a
        // ClassCastException is thrown.
        Application appContext = (Application) AppContext.getApplication().getApplicationContext();
        /********* 局部广播 ***************************************************************/
        ZMailService.startSync(appContext);

        // Receivers are registered with LocalBroadcastManager, so they get only intents sent
        // through LocalBroadcastManager in this process, even for system action names such as
        // connectivity and time changes.
        registerNetworkReceiver(appContext);

        registerTimeZoneReceiver(appContext);

        registerUserActionReceiver(appContext);

        registerAlarmReceiver(appContext);

        // Registered last, so the flags start to change only with the first activity resumed after
        // onFinish.
        registerLifecycle(appContext);
    }


    private void registerAlarmListener() {
        ModuleInitializer.register(new CalendarConfig());
    }
    private void registerLifecycle(Application app) {
        app.registerActivityLifecycleCallbacks(lifecycleCallback);
    }
    private void registerNetworkReceiver(Context appContext) {
        networkReceiver = new NetworkBroadcast();
        IntentFilter networkIntentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        LocalBroadcastManager.getInstance(appContext).registerReceiver(networkReceiver, networkIntentFilter);
    }

    private void registerTimeZoneReceiver(Context appContext) {
        timeZoneReceiver = new TimeZoneChangeReceiver();
        IntentFilter timeZoneFilter = new IntentFilter(Intent.ACTION_TIMEZONE_CHANGED);
        timeZoneFilter.addAction(Intent.ACTION_TIME_TICK);
        timeZoneFilter.addAction(Intent.ACTION_TIME_CHANGED);
        LocalBroadcastManager.getInstance(appContext).registerReceiver(timeZoneReceiver, timeZoneFilter);
    }

    private void registerUserActionReceiver(Context appContext) {
        userActionReceiver = new UserActionReceiver();
        IntentFilter filter = new IntentFilter();
        // A sender must use these exact action strings, or the receiver never hears the broadcast.
        filter.addAction("cn.com.talletia.zmail.app.ui.fragment.SetFragment_cleaning_cache_data");
        filter.addAction("cn.com.talletia.zmail.app.ui.fragment.SetFragment_clean_cache_data");
        LocalBroadcastManager.getInstance(appContext).registerReceiver(userActionReceiver, filter);
    }
    private void registerAlarmReceiver(Context appContext) {
        Logger2.logWarn("process-alarm","CalendarInit listenerAlarm: %s","cn.com.talletia.zmail.lib.calendar.ui.broadcast.AlarmRemindReceiver");
        alarmRemindReceiver = new AlarmRemindReceiver();
        IntentFilter filter = new IntentFilter();
        // The action is the receiver's own class name; local senders must broadcast this exact
        // string.
        filter.addAction("cn.com.talletia.zmail.lib.calendar.ui.broadcast.AlarmRemindReceiver");
        LocalBroadcastManager.getInstance(appContext).registerReceiver(alarmRemindReceiver, filter);
    }

}

/*
 * Finds the prepared alarms due in the next 30 seconds, drops repeats by event id, and hands them
 * to the listener or, when there is none, straight to CalendarNotifier. After each pass it has the
 * RemindDataModule rebuild its prepared alarms: a full rebuild at most about once a day, otherwise
 * only the rows that have fallen behind the given time. The daily timing lives in two static
 * fields, so every instance shares it. refreshRemindersFor rebuilds the named events, after a
 * clear that runs once per instance.
 */
package cn.com.talletia.zmail.lib.calendar.alarm;

import cn.com.talletia.app.base.commonutils.DateFormatUtil;
import cn.com.talletia.app.base.commonutils.TimeZoneUtil;
import cn.com.talletia.framework.base.AppContext;
import cn.com.talletia.lib.log.Logger2;
import cn.com.talletia.lib.zm.module.account.CurrentUserManager;
import cn.com.talletia.lib.zm.module.account.entity.EMailAccountInfo;
import cn.com.talletia.lib.zm.module.account.holder.AccountBase;
import cn.com.talletia.zmail.lib.calendar.base.callback.AccountDataListener;
import cn.com.talletia.zmail.lib.calendar.entity.information.AlarmBean;
import cn.com.talletia.zmail.lib.calendar.module.RemindDataModule;
import cn.com.talletia.zmail.lib.calendar.module.RemindSyncModule;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;

public class AlarmNotifier extends AccountBase implements RemindSyncModule {

    /**
     * Starts at 3,600,000 ms after the epoch, which any real clock time exceeds, so the first
     * isTimeToCheck call does a full rebuild.
     */
    public static long nextCheckTime = 1*60*60*1000;//下次清除过期无效数据时间点
    /**
     * Last time passed to isTimeToCheck; a later call with an earlier time, such as after the
     * clock is set back, forces a full rebuild.
     */
    private static long lastCheckTime = 0;

    protected final String logTag="process-alarm";

    private RemindDataModule alarmProcessor;
    private AccountDataListener<AlarmBean> callback;
    /**
     * Only triggerCheck sets this, and this class never resets it.
     */
    public AtomicBoolean sending = new AtomicBoolean(false);

    public AlarmNotifier(RemindDataModule accountRemindDataModule, AccountDataListener<AlarmBean> alarmNotifyCallback) {
        this.alarmProcessor = accountRemindDataModule;
        this.callback = alarmNotifyCallback;
        this.sending = new AtomicBoolean(false);
    }


    public EMailAccountInfo getAccountInfo() {
        return CurrentUserManager.getInstance().getCurrentAccount();
    }

    @Override
    public void refreshReminders(Date tillTime) {
        // 先取出之后30秒内需要提醒的闹钟
        String start = DateFormatUtil.formatDefault(tillTime);
        // The window end is derived from the formatted start: a start of 10:00:00 gives an end of
        // 10:00:30.
        Calendar calendar = TimeZoneUtil.calendarFromString(start);
        calendar.add(Calendar.SECOND, 30);
        String end = DateFormatUtil.formatDateTime(calendar);
        Logger2.logDebug(logTag,"schedule.checkToSendAlarms(" + start + " -- " + end+")");
        List<AlarmBean> alarms =  alarmProcessor.getRemindsInRange(tillTime, start, end);
        if (alarms != null && !alarms.isEmpty()) {
            // 再次校验，防止重复的数据处理
            alarms = removeDuplicates(alarms);
            // Listener and direct notification get the same deduplicated list and the current
            // account.
            if(callback!=null) callback.onAccountDataLoaded(getAccountInfo(), alarms);
            else {
                Logger2.logWarn(logTag,"schedule.notify is Null("+start+" -- "+ end+")");
                CalendarNotifier.notifyAlarms(AppContext.getApplication(),getAccountInfo(),alarms);
            }
        }

        // isTimeToCheck also moves the shared timestamps, so each pass must call it exactly once.
        if(isTimeToCheck(tillTime.getTime())){
            //清空全部预处理闹钟并重新计算
            alarmProcessor.deleteRemindsBefore(tillTime);
        }else{
            //只清理tillTime前过期的预处理闹钟并重新计算
            alarmProcessor.clearRemindsBefore(tillTime);
        }
    }

    /**
     * Keeps the first alarm for each event id in input order and logs and drops later ones;
     * Vector.contains is a linear scan, so the cost grows with the square of the list size.
     */
    public List<AlarmBean> removeDuplicates(List<AlarmBean> alarmList) {
        List<AlarmBean> result = new ArrayList<AlarmBean>();
        Vector eventIds = new Vector();
        for (AlarmBean alarm : alarmList) {
            String id = alarm.getEventId();
            if (!eventIds.contains(id)) {
                eventIds.add(id);
                result.add(alarm);
            } else {
                Logger2.logWarn("出现了重复的事件提醒信息--" + alarm.toString() );
            }
        }
        return result;
    }

    /**
     * Example: with nextCheckTime 0 and current time T, this returns true and sets nextCheckTime
     * to T+86,400,000; a call at T+1,000 then returns false, and any call at or after T+86,400,000
     * returns true again.
     */
    public boolean isTimeToCheck(long currentTime){
        boolean isTime   = true;
        if(nextCheckTime <= currentTime || currentTime < lastCheckTime){
            nextCheckTime = currentTime + 86400000L; //下次全量清理时间为一天后
            isTime = true;
        }else{
            isTime = false;
        }
        lastCheckTime = currentTime;
        return isTime;
    }

    public void triggerCheck(Date now) {
        // compareAndSet lets exactly one caller move the flag from false to true, so the clear
        // below runs at most once per instance, even across threads.
        boolean accepted = sending.compareAndSet(false, true);//只在第一次调用时执行
        if(accepted){
            alarmProcessor.clearRemindsBefore(now);
        }
    }

    @Override
    public void refreshRemindersFor(String[] eventIdArray, Date tillTime) {
        // Stale rows are cleared first; only then are the given events deleted and rebuilt.
        triggerCheck(tillTime);
        alarmProcessor.deleteReminds(eventIdArray,tillTime);
    }

}

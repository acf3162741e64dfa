/*
 * Keeps a table of prepared alarms, each the next firing time of a reminder, in step with the
 * reminder records, through DAO singletons. The full rebuild, the rebuild of expired events and
 * the rebuild of named events follow one pattern: find event ids, delete their prepared rows, load
 * their RemindInfo, compute next alarms with buildNextAlarms, convert them with toPreparedList,
 * and batch-insert them. getRemindsInRange reads prepared rows in a time window and turns them
 * into AlarmBeans. It keeps a snoozed alarm time when that time is within a minute of the call
 * time. updateRemindTime and updateRemindField each write a single prepared row for a snooze or an
 * end-of-reminder alarm.
 */
package cn.com.talletia.zmail.lib.calendar.alarm;

import cn.com.talletia.app.base.commonutils.DateFormatUtil;
import cn.com.talletia.app.base.commonutils.TimeZoneUtil;
import cn.com.talletia.lib.log.Logger2;
import cn.com.talletia.lib.zm.commonutils.DateConstants;
import cn.com.talletia.lib.zm.commonutils.StringChecks;
import cn.com.talletia.lib.zm.module.account.entity.EMailAccountInfo;
import cn.com.talletia.lib.zm.module.account.holder.AccountHolder;
import cn.com.talletia.zmail.lib.calendar.commonutils.AlarmUtil;
import cn.com.talletia.zmail.lib.calendar.data.dao.EventInfoDao;
import cn.com.talletia.zmail.lib.calendar.data.dao.RemindInfoDao;
import cn.com.talletia.zmail.lib.calendar.data.dao.RemindPreparedDao;
import cn.com.talletia.zmail.lib.calendar.entity.dataentity.T_CAL_RemindPrepared;
import cn.com.talletia.zmail.lib.calendar.entity.information.AlarmBean;
import cn.com.talletia.zmail.lib.calendar.entity.information.RemindInfo;
import cn.com.talletia.zmail.lib.calendar.module.RemindDataModule;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * <pre>
 *     desc   :  日常中的闹钟管理器
 * </pre>
 */
public class AlarmProcessor extends AccountHolder implements RemindDataModule {

    protected final String logTag = "process-alarm";

    public AlarmProcessor(EMailAccountInfo accountInfo) {
        super(accountInfo);
    }

    /**
     * Full rebuild. Every prepared alarm is dropped, then the next alarm is recomputed for the
     * reminders of every event id. clearAll must run before batchInsertOrUpdateAll2, or the old rows
     * would sit beside the new ones.
     */
    @Override
    public void deleteRemindsBefore(Date tillTime) {
        String strDate = DateFormatUtil.formatDefault(tillTime);
        // Ids come from the event table, not from the prepared table, so events without any
        // prepared row are rebuilt too.
        String[] eventIdArray =EventInfoDao.getInstance().queryAllIds();
        Logger2.logDebug(logTag,"initAll-1.拿到全部的事件闹钟数据--" + strDate+" ,移除已过期的数据集合eventId=" + AlarmUtil.joinQuoted(eventIdArray));
        //移除所有的预提醒数据
        RemindPreparedDao prepareDao = RemindPreparedDao.getInstance();
        prepareDao.clearAll();
        //从事件表中获取所有事件id相关的事件信息
        List<RemindInfo> remindInfos = RemindInfoDao.getInstance().getRemindInfoByEventIds(eventIdArray);
        Logger2.logDebug(logTag,"initAll-2.重新去事件表里获取记录集合remindSize=" + remindInfos.size());

        // The time passed on is tillTime plus one minute; 10:00:00 becomes 10:01:00.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(tillTime);
        calendar.add(Calendar.MINUTE, 1);
        //计算闹钟和预处理
        List<AlarmBean> alarmInfos = buildNextAlarms(calendar.getTime(), remindInfos);
        // Null beans are skipped, so the list passed to the insert can be shorter than alarmInfos.
        List<T_CAL_RemindPrepared> pInfos = toPreparedList(alarmInfos, tillTime);
        Logger2.logDebug(logTag,"initAll-3.重新计算该类数据-alarmSize=" + alarmInfos.size() + ",preparedSize=" + pInfos.size());
        prepareDao.batchInsertOrUpdateAll2(pInfos);
    }

    @Override
    public void clearRemindsBefore(Date tillTime) {

        final RemindPreparedDao prepareDao = RemindPreparedDao.getInstance();
        String strDate = DateFormatUtil.formatDefault(tillTime);
        // Only the events this query returns are deleted and rebuilt; all other prepared rows stay
        // as they are.
        String[] eventIdArray = prepareDao.getEventIdsByTime(DateConstants.defaultDateTime, strDate, strDate);
        Logger2.logDebug(logTag,"init-1.拿到全部过期无效的预处理闹钟数据--" + strDate +" ,移除已过期的数据集合eventId=" + AlarmUtil.joinQuoted(eventIdArray));
        // No matching events means there is nothing to delete or rebuild, so the DAO calls below
        // are skipped.
        if (eventIdArray.length == 0) {
            return;
        }
        // Deleting before the insert keeps each rebuilt event from having both its old and its new
        // prepared rows.
        prepareDao.deletePreparedByEventIds(eventIdArray);

        List<RemindInfo> remindInfos = RemindInfoDao.getInstance().getRemindInfoByEventIds(eventIdArray);
        Logger2.logDebug(logTag,"init-2.重新去事件表里获取记录集合remindSize=" + remindInfos.size());
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(tillTime);
        calendar.add(Calendar.MINUTE, 1);
        List<AlarmBean> alarmInfos = buildNextAlarms(calendar.getTime(), remindInfos);
        List<T_CAL_RemindPrepared> pInfos = toPreparedList(alarmInfos, tillTime);
        Logger2.logDebug(logTag,"init-3.重新计算该类数据-alarmSize=" + alarmInfos.size() + ",preparedSize=" + pInfos.size());
        prepareDao.batchInsertOrUpdateAll2(pInfos);
    }

    @Override
    public List<AlarmBean> getRemindsInRange(Date now, String start, String end) {
        // The window strings go to the query unchanged; now is used only when the reminders are
        // turned into alarms.
        List<RemindInfo> remindInfoList = RemindPreparedDao.getInstance().getRemindInfoByTime(start, end);
        List<AlarmBean> alarmInfos = getAlarmBeans(now, remindInfoList);
        Logger2.logDebug(logTag,"schedule-1.根据时间段获取预处理闹钟数据("+(getAccount() != null ? getAccount().getEMail() : "Null") + ") (between " + start + " and " + end + " ) ,remindSize=" + remindInfoList.size()
                + " ,alarmSize=" + alarmInfos.size());
        return alarmInfos;
    }

    @Override
    public void deleteReminds(String[] eventIdArray, Date tillTime) {
        // Reminders are loaded before their prepared rows are deleted, and rebuilding uses
        // tillTime unchanged, with no extra minute.
        RemindPreparedDao prepareDao = RemindPreparedDao.getInstance();
        List<RemindInfo> remindInfos = RemindInfoDao.getInstance().getRemindInfoByEventIds(eventIdArray);
        Logger2.logDebug(logTag,"update-1.移除掉对应已有的预处理闹钟数据,eventId=" + AlarmUtil.joinQuoted(eventIdArray));
        prepareDao.deletePreparedByEventIds(eventIdArray);

        List<AlarmBean> alarmInfos = buildNextAlarms(tillTime, remindInfos);
        List<T_CAL_RemindPrepared> pInfos = toPreparedList(alarmInfos, tillTime);
        Logger2.logDebug(logTag,"update-2.根据事件id重新计算提醒预处理的下次时间-alarmSize=" + alarmInfos.size()
                + ",preparedSize=" + pInfos.size()+" ,remindSize=" + remindInfos.size());
        prepareDao.batchInsertOrUpdateAll2(pInfos);
    }

    /**
     * 检查当前提醒是否需要延时
     */
    private boolean delayRemind(RemindInfo remindInfo, String time) {
        // When time is on or before the reminder's REDate, the reminder's prepared rows are
        // replaced by one row at that time, and the method returns true; otherwise nothing is
        // written and it returns false.
        String repeatStartTime = remindInfo.getRSDate();
        boolean checkTime = DateFormatUtil.isBeforeOrEqualDefault(time, remindInfo.getREDate());
        Logger2.info(logTag, "checkRemindNeedDelayed(" + remindInfo.getId()
                + ")," + repeatStartTime + " : " + remindInfo.getREDate() + " : " + time + " : " + checkTime);
        if (checkTime) {
            AlarmBean alarmBean = new AlarmBean(remindInfo, time);
            alarmBean.setStartTimeFromText(time);
            T_CAL_RemindPrepared remindPrepared = new T_CAL_RemindPrepared();
            remindPrepared.populateFrom(alarmBean);
            Logger2.logVerbose(logTag, "事件开始时间: " + repeatStartTime + " ,延时提醒时间 " + time + "  checkRemindNeedDelayed(", remindPrepared);

            RemindPreparedDao dao = RemindPreparedDao.getInstance();
            try {
                String ruid = remindInfo.getId();

                // With a null reminder id nothing is deleted or saved, yet the method still
                // returns true.
                if (ruid != null) {
                    dao.deletePreparedByRemindIds(new String[]{ruid});//清除该提醒之前的闹钟
                    //插入提醒闹钟
                    dao.savePrepared(remindPrepared);
                }
            } catch (Exception e) {
                // A failed delete or save is only logged; the method still returns true, so the
                // caller does not fall back.
                e.printStackTrace();
                Logger2.logWarn(logTag, "插入提醒闹钟数据失败! prepard :", remindPrepared);
                Logger2.logWarn(logTag, "插入提醒闹钟数据失败! alarmBean : ", alarmBean);
                Logger2.logWarn(logTag, "插入提醒闹钟数据失败! remind : ", remindInfo);
            }

            return true;
        }
        return false;
    }


    @Override
    public void updateRemindTime(String ruid, long millis) {
        // An unknown or null reminder id makes this a no-op.
        if (ruid == null) return;
        RemindInfo remindInfo = RemindInfoDao.getInstance().getRemindInfoById(ruid);
        if (remindInfo == null) return;
        RemindPreparedDao dao = RemindPreparedDao.getInstance();
        String time = TimeZoneUtil.formatServerTimeMillis(millis);
        if (!delayRemind(remindInfo, time)) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(millis);
            Logger2.logDebug(logTag, "putFilterDelay--1()=" + ruid + " ,startTime=" + time + " : " + calendar.getTime());
            AlarmBean alarmBean = remindInfo.createAlarmAt(calendar.getTime());
            if (alarmBean != null) {
                alarmBean.setStartTime(millis);
                T_CAL_RemindPrepared remindPrepare = new T_CAL_RemindPrepared();
                remindPrepare.populateFrom(alarmBean);
                Logger2.logDebug(logTag, ruid + "--" + time + "putFilterDelay--2()=" + remindPrepare.toString());
                dao.savePrepared(remindPrepare);
            }
        }
    }

    @Override
    public void updateRemindField(String ruid, String time) {
        // Both arguments must be non-null or nothing happens.
        if (ruid == null || time == null) return;
        Logger2.logDebug(logTag, "putFilterNoMore--1()=" + ruid + " ,startTime=" + time);
        RemindPreparedDao dao = RemindPreparedDao.getInstance();
        // The old rows are deleted before the end alarm is built, so if createEndAlarm returns
        // null the reminder is left with no prepared row.
        dao.deletePreparedByRemindIds(new String[]{ruid});//清除该提醒之前的闹钟
        RemindInfo remind = RemindInfoDao.getInstance().getRemindInfoById(ruid);
        AlarmBean alarmBean = remind.createEndAlarm(new Date());
        if (alarmBean != null) {
            Logger2.logDebug(logTag, "putFilterNoMore--2()=" + alarmBean);
            T_CAL_RemindPrepared remindPrepare = new T_CAL_RemindPrepared();
            remindPrepare.populateFrom(alarmBean);
            Logger2.logDebug(logTag, "putFilterNoMore--3()=" + alarmBean + " \n,\t " +remindPrepare);
            dao.savePrepared(remindPrepare);
        }
    }

    @Override
    public RemindInfo getRemind(String ruid) {
        return RemindInfoDao.getInstance().getRemindInfoById(ruid);
    }

    /**
     * 根据当前服务器时间计算每条提醒的下次闹钟
     */
    public List<AlarmBean> buildNextAlarms(Date tillTime, List<RemindInfo> remindInfos) {
        List<AlarmBean> alarmList = new ArrayList<AlarmBean>();
        int count = remindInfos.size();
        RemindInfo remindInfo;
        AlarmBean alarmBean;
        for (int i = 0; i < count; i++) {
            remindInfo = remindInfos.get(i);
            if (remindInfo != null) {
                // Server now is parsed again for each reminder, so in a long list later reminders
                // can see a slightly later time.
                alarmBean = remindInfo.createStartAlarm(new Date(DateFormatUtil.parseToMillis(TimeZoneUtil.getServerNowString())));
                if (alarmBean != null) alarmList.add(alarmBean);
            }
        }
        return alarmList;
    }

    /**
     * Example: alarm time 10:00:30 and tillTime 10:00:00 in server time differ by 30,000 ms, no
     * more than 60,000, so the snoozed 10:00:30 is kept; at 10:02:00 they differ by 120,000 ms and
     * createStartAlarm from server now is used instead.
     */
    public List<AlarmBean> getAlarmBeans(Date tillTime, final List<RemindInfo> remindInfos) {
        String currTimeStr;
        int count = remindInfos.size();
        List<AlarmBean> alarmList = new ArrayList<AlarmBean>(count);
        RemindInfo remindInfo;
        for (int i = 0; i < count; i++) {
            remindInfo = remindInfos.get(i);
            Logger2.logVerbose(logTag, "getAlarmBeanFromRemindInfo(" + i + "/" + count + ") " + remindInfo);
            if (remindInfo != null) {
                AlarmBean alarmBean = null;
                boolean isHasGetNextAlarm = false;
                Logger2.logVerbose(logTag, "getAlarmBeanFromRemindInfo(" + StringChecks.hasValidValue((Object) remindInfo.getAlarmTime()) + ")");
                if (StringChecks.hasValidValue((Object) remindInfo.getAlarmTime())) {
                    // 闹钟时间与当前时间相差一分钟以内时沿用已设置的延时闹钟
                    long startTime = DateFormatUtil.parseToMillis(remindInfo.getAlarmTime());
                    // tillTime is converted from local to server time text, so both sides of the
                    // comparison are in server time.
                    currTimeStr = TimeZoneUtil.localToServerString(DateFormatUtil.formatMillis(tillTime.getTime()));
                    long callTIme = DateFormatUtil.parseToMillis(currTimeStr);
                    Logger2.logDebug(logTag,"是否有设置延时: getAlarmBeanFromRemindInfo(" + Math.abs(startTime - callTIme) + " : " + (Math.abs(startTime - callTIme) <= 60 * 1000) + "), " + remindInfo.getAlarmTime() + "," + currTimeStr);
                    if (Math.abs(startTime - callTIme) <= 60 * 1000) {
                        alarmBean = new AlarmBean(remindInfo, startTime);
                        isHasGetNextAlarm = true;
                    }
                }
                // Read for every reminder even when the snoozed time is kept; it is used only on
                // the fallback path.
                long currentTime = DateFormatUtil.parseToMillis(TimeZoneUtil.getServerNowString());
                if (!isHasGetNextAlarm) {
                    Logger2.info(logTag, "isHasGetNextAlarm : " + isHasGetNextAlarm + " : " + currentTime);
                    alarmBean = remindInfo.createStartAlarm(new Date(currentTime));
                }
                Logger2.info(logTag, "getAlarmBeanFromRemindInfo(" + (alarmBean != null ? alarmBean.getStartTimeText() : "null") + ",是否设置了延时的:" + isHasGetNextAlarm + "),"
                        + remindInfo);
                if (alarmBean != null) alarmList.add(alarmBean);
            }
        }
        return alarmList;
    }

    /**
     * Builds one prepared row per non-null bean, in input order.
     */
    public List<T_CAL_RemindPrepared> toPreparedList(List<AlarmBean> alarmBeans, Date tillTime) {
        List<T_CAL_RemindPrepared> preparedList = new ArrayList<T_CAL_RemindPrepared>();
        int count = alarmBeans.size();
        AlarmBean alarmBean;
        T_CAL_RemindPrepared remindPrepared;
        for (int i = 0; i < count; i++) {
            alarmBean = alarmBeans.get(i);
            if (alarmBean != null) {
                remindPrepared = new T_CAL_RemindPrepared();
                remindPrepared.populateFrom(alarmBean);
                Logger2.logDebug(logTag," tarversePreparedFromAlarmBean(" + TimeZoneUtil.getServerNowString()+"), " + remindPrepared.toString());
                preparedList.add(remindPrepared);
            }
        }
        return preparedList;
    }

}

/*
 * Copies calendar events and their reminders from the app's data module into the device's system
 * calendar, under a calendar account named after the current account's email address. The static
 * entry points check the user's sync setting and the calendar permission. Most of them then hand
 * the work to a ThreadPools task that reaches the singleton instance; syncEventsToSystem and
 * syncAccount run on the caller's thread instead. The singleton keeps accountName and calendarId,
 * and ensureCalendar refreshes both before every save made through getCalendarId, so each save
 * first makes sure the calendar exists. Deletions go straight to CalendarEventSync and
 * CalendarReminderSync without that check.
 */
package cn.com.talletia.zmail.lib.calendar.alarm;

import android.content.Context;
import android.database.Cursor;

import cn.com.talletia.app.ThreadPools;
import cn.com.talletia.framework.base.AppContext;
import cn.com.talletia.lib.log.Logger2;
import cn.com.talletia.lib.zm.base.module.AccountModuleManager;
import cn.com.talletia.lib.zm.module.account.entity.EMailAccountInfo;
import cn.com.talletia.lib.zm.module.account.holder.AccountBase;
import cn.com.talletia.zmail.lib.calendar.commonutils.CalendarAppConfig;
import cn.com.talletia.zmail.lib.calendar.commonutils.CalendarPermissionUtil;
import cn.com.talletia.zmail.lib.calendar.commonutils.helper.CalendarUtil;
import cn.com.talletia.zmail.lib.calendar.data.dao.EventInfoDao;
import cn.com.talletia.zmail.lib.calendar.data.sync.calendar.CalendarEventSync;
import cn.com.talletia.zmail.lib.calendar.data.sync.calendar.CalendarReminderSync;
import cn.com.talletia.zmail.lib.calendar.data.sync.calendar.LocalCalendarAccount;
import cn.com.talletia.zmail.lib.calendar.entity.dataentity.T_CAL_EventInfo;
import cn.com.talletia.zmail.lib.calendar.entity.dataentity.T_CAL_RemindInfo;
import cn.com.talletia.zmail.lib.calendar.module.CalendarDataModule;
import cn.com.talletia.zmail.lib.calendar.ui.CalendarAppInit;

import java.util.Collection;
import java.util.List;

/**
 * @Description 本地日历同步
 */

public class LocalCalendarSync extends AccountBase {
    /**
     * Published through double-checked locking in getInstance; volatile makes a fully constructed
     * instance visible to the pool threads that read it.
     */
    private static volatile LocalCalendarSync instance;

    /**
     * The first call runs the constructor, which reads the current account and then queries or
     * creates the system calendar, so that provider work happens on whichever thread calls first.
     */
    public static LocalCalendarSync getInstance(){
        if( instance == null ){
            synchronized (LocalCalendarSync.class){
                if(instance == null){
                    instance = new LocalCalendarSync();
                }
            }
        }
        return instance;
    }
    /**
     * String form of the calendar row id; set only by queryCalendarCount, from the cursor, and by
     * createCalendar, from createCalendarAccount.
     */
    private String calendarId;
    private String accountName;
    /**
     * accountName is first read here and refreshed from the current account in ensureCalendar
     * before each calendar query and creation.
     */
    LocalCalendarSync(){
        accountName =CalendarAppInit.getAccountManager().getCurrentAccount().getEMail();
        Logger2.logDebug("LocalCalendarSyncSystem","account=l="+accountName);
        // Runs once at construction so the calendar exists before the first save; getCalendarId
        // repeats the check later.
        ensureCalendar();
    }
    /**
     * Checks the setting and permission before the null or empty check, then syncs every id one
     * after another inside a single pool task; the collection is iterated later on that thread, so
     * the caller should not change it after passing it in.
     */
    public static void syncIdsToSystem(final EMailAccountInfo info, final Collection<String> ids ){
        Context context = AppContext.getApplication();
        boolean isSyncCalendar = CalendarAppConfig.isSyncSystemCalendar(context);
        if( !isSyncCalendar || !CalendarPermissionUtil.hasPermission(context)){
            return;
        }
        if( ids == null || ids.isEmpty()){
            return;
        }
        ThreadPools.executeOnPool(new Runnable() {
            @Override
            public void run() {
                for(String id: ids){
                    syncOneEvent(info, id);
                }

            }
        });

    }

    /**
     * Single-id variant of syncIdsToSystem, with the same setting and permission check and one
     * pool task per call.
     */
    public static void syncIdToSystem(final EMailAccountInfo info, final String id){
        Context context = AppContext.getApplication();
        boolean isSyncCalendar = CalendarAppConfig.isSyncSystemCalendar(context);
        if( !isSyncCalendar || !CalendarPermissionUtil.hasPermission(context)){
            return;
        }
        ThreadPools.executeOnPool(new Runnable() {
            @Override
            public void run() {
                syncOneEvent(info, id);

            }
        });
    }

    /**
     * Runs on the calling thread: it loads the event through the account's CalendarDataModule,
     * trying getEvent before findEvent, and saves it with its reminder only when the event passes
     * matchesCurrentSearch and a reminder is found that is not disabled.
     */
    static void syncOneEvent(EMailAccountInfo info, String id){
        CalendarDataModule dataModule = AccountModuleManager.getModule(info, CalendarDataModule.class);
        T_CAL_EventInfo event = dataModule.getEvent(id);
        if( event == null ){
            event = dataModule.findEvent(id);
        }
        if (!CalendarUtil.matchesCurrentSearch(event)) {
            return;
        }

        T_CAL_RemindInfo remindInfo = dataModule.getRemind(event.getID());
        if( remindInfo == null){
            // The reminder is looked up first by the event's own ID and, failing that, by the id
            // the caller passed.
            remindInfo = dataModule.getRemind(id);
        }
        if(remindInfo !=null && !remindInfo.isNotEnabled()){
            LocalCalendarSync.getInstance().saveEventWithRemind(event,remindInfo);
        }
    }

    /**
     * True only when the user has turned on system calendar sync and the calendar permission is
     * granted; the removal methods and syncAccount use it as their guard.
     */
    public static boolean isSyncEnabled() {
        Context context = AppContext.getApplication();
        boolean isSyncCalendar = CalendarAppConfig.isSyncSystemCalendar(context);
        return isSyncCalendar && CalendarPermissionUtil.hasPermission(context);
    }

    /**
     * Removes the event and its reminders for one id on a pool thread, through deleteEventById.
     */
    public static void removeIdFromSystem(final String id){
        if(!isSyncEnabled()){
            return;
        }
        ThreadPools.executeOnPool(new Runnable() {
            @Override
            public void run() {
                LocalCalendarSync.getInstance().deleteEventById(id);
            }
        });

    }

    public static void removeIdsFromSystem(final List<String> ids){
        if(!isSyncEnabled()){
            return;
        }
        if( ids == null || ids.isEmpty()){
            return;
        }
        ThreadPools.executeOnPool(new Runnable() {
            @Override
            public void run() {
                LocalCalendarSync.getInstance().deleteEventsById(ids);
            }
        });

    }

    //同步全部
    public static void syncEventsToSystem(EMailAccountInfo info, List<T_CAL_EventInfo> events){
        // Runs synchronously on the caller's thread and, unlike the single-id methods, checks
        // neither the setting nor the permission itself.
        Logger2.logDebug("LocalCalendarSyncSystem","checkSyncToSystemCalendar:");

        if(events == null || events.isEmpty()){
            return;
        }
        CalendarDataModule module = AccountModuleManager.getModule(info, CalendarDataModule.class);
        LocalCalendarSync  localCalendar = LocalCalendarSync.getInstance();
        // Each event is kept only if matchesSearchKey accepts it against the stored sync time.
        String searchKey = CalendarAppConfig.getSyncTime();
        for (T_CAL_EventInfo event : events) {
            if (!CalendarUtil.matchesSearchKey(searchKey, event)) {
                continue;
            }
            Logger2.logDebug("LocalCalendarSyncSystem", "插入或更新的事件BID："+"%s, %s", event.getBID(), event.getTitle());
            T_CAL_RemindInfo remindInfo = module.getRemind(event.getID());
            if( remindInfo == null){
                // Falls back from the event's ID to its BID, the same key saveEventWithRemind
                // later uses for the reminder.
                remindInfo = module.getRemind(event.getBID());
            }
            if( remindInfo == null) {
                Logger2.info("LocalCalendarSyncSystem", "插入或更新的提醒BID 失败, 无提醒记录:", event);
                continue;
            }

            // Uses the enabled flag, as syncOneEvent does (there: not disabled).
            if( remindInfo.isEnabled()){
                localCalendar.saveEventWithRemind(event, remindInfo);
            }
        }
    }

    /**
     * synchronized so two pool tasks cannot both see a count of zero and create two calendars.
     */
    public synchronized void ensureCalendar(){
        accountName =CalendarAppInit.getAccountManager().getCurrentAccount().getEMail();
        // Besides returning the count, this call sets calendarId from the rows it finds.
        int count = queryCalendarCount();
        if(count == 0){
            Logger2.logDebug("LocalCalendarSyncSystem","count==%d , getCalendarId==%s",count,calendarId);
            createCalendar(accountName);
        }
    }


    private void createCalendar(String name){
        Logger2.logDebug("LocalCalendarSyncSystem","创建新账号");
        calendarId = LocalCalendarAccount.getInstance().createCalendarAccount(AppContext.getApplication(), name);
    }



    /**
     * Returns how many calendar rows match accountName, or 0 when the query yields no cursor;
     * ensureCalendar then creates a calendar.
     */
    public int queryCalendarCount(){
        Cursor cursor = LocalCalendarAccount.getInstance().queryAccountId(AppContext.getApplication(), accountName);
        if(cursor == null ){
            return 0;
        }

        while (cursor.moveToNext()) {

            /* 取日历账户的id */

            long accountId = cursor.getLong(0);
            // With several matching rows, the loop leaves calendarId at the first column of the
            // last row.
            calendarId = "" + accountId;

        }


        int count = cursor.getCount();
        cursor.close();

        return count;
    }

    /**
     * Queries the provider on every call, so each saveEventWithRemind costs one calendar lookup
     * before it writes.
     */
    public synchronized String getCalendarId(){
        ensureCalendar();
        return calendarId;
    }

    /**
     * Deletes the events, then the reminders keyed by the same ids; null or empty input does
     * nothing.
     */
    public void deleteEventsById(List<String> ids){
        if(ids== null || ids.isEmpty()){
            return;
        }

        String[] idsArray = new String[ids.size()];
        ids.toArray(idsArray);
        CalendarEventSync.getInstance().deleteEventsByIds(AppContext.getApplication(), idsArray);
        CalendarReminderSync.getInstance().deleteRemindersByEventIds(AppContext.getApplication(), idsArray);
    }

    public void deleteEventById(String id ){
        CalendarEventSync.getInstance().deleteEventById(AppContext.getApplication(), id);
        CalendarReminderSync.getInstance().deleteRemindersByEventId(AppContext.getApplication(), id);
    }

    /**
     * Deletes events only; their reminders stay, unlike in deleteEventsById.
     */
    public void deleteEvents(Collection<String> bidList){
        if( bidList.isEmpty()){
            return;
        }
        String[] idsArray =new String[bidList.size()];
        bidList.toArray(idsArray);
        CalendarEventSync.getInstance().deleteEventsByIds(AppContext.getApplication(), idsArray);

    }

    /**
     * Deletes reminders by their own ids through deleteRemindersByIds, not by event id.
     */
    public void deleteReminds(Collection<String> bidList){
        if( bidList == null || bidList.isEmpty()){
            return;
        }
        String[] idsArray =new String[bidList.size()];
        bidList.toArray(idsArray);
        CalendarReminderSync.getInstance().deleteRemindersByIds(AppContext.getApplication(), idsArray);
    }

    /**
     * Writes the event into the calendar returned by getCalendarId, then writes its reminder keyed
     * by the event's BID.
     */
    public void saveEventWithRemind(T_CAL_EventInfo eventInfo, T_CAL_RemindInfo remindInfo){
        CalendarEventSync.getInstance().insertOrUpdateEvent(AppContext.getApplication(), getCalendarId(),eventInfo);
        CalendarReminderSync.getInstance().insertOrUpdateReminder(AppContext.getApplication(), eventInfo.getBID(), remindInfo);
    }

    public void syncAccount(EMailAccountInfo info){
        if(info == null || !isSyncEnabled()){
            return;
        }
        // Events changed since the stored sync time are read from EventInfoDao and saved on the
        // caller's thread.
        String lastSyncDate = CalendarAppConfig.getSyncTime();
        List<T_CAL_EventInfo> eventInfoList = EventInfoDao.getInstance().queryChangedSince(lastSyncDate);
        syncEventsToSystem(info, eventInfoList);

    }

}

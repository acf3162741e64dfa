/*
 * Keeps three reminder and sync switches in a lazily created singleton that reads them from
 * AppPrefs once, in the constructor. The setters write both the cached field and the preference,
 * and the static getters read only the cached fields. A preference written by other code is
 * therefore not seen until a new instance is built. shouldRemind combines the three switches, and
 * setSyncSystemCalendarFlag records the server date when sync is switched on from off.
 */
package cn.com.talletia.zmail.lib.calendar.commonutils;

import android.content.Context;

import cn.com.talletia.app.base.commonutils.DateFormatUtil;
import cn.com.talletia.app.base.commonutils.TimeZoneUtil;
import cn.com.talletia.app.base.commonutils.tools.AppPrefs;
import cn.com.talletia.framework.base.AppContext;
import cn.com.talletia.lib.log.Logger2;
import cn.com.talletia.lib.zm.commonutils.enums.UserConfig;
import cn.com.talletia.zmail.lib.calendar.remote.CalendarRemoteApiImpl;

final public class CalendarAppConfig {

    /**
     * Cached switch values; the defaults here are replaced by the constructor's loads.
     */
    public boolean remindEnabled = true;

    public boolean syncSystemCalendar = false;

    public boolean zmailRemindEnabled = false;

    /**
     * volatile so the double-checked creation in getInstance publishes a fully constructed object.
     */
    private static volatile CalendarAppConfig instance;


    private CalendarAppConfig() {
        remindEnabled = loadRemindOpen();
        zmailRemindEnabled = loadZmailRemind();
        syncSystemCalendar = loadSyncSystemCalendar();
    }

    public static CalendarAppConfig getInstance() {
        if (null == instance) {
            // The lock is the CalendarRemoteApiImpl class object, so this creation contends with
            // any other code synchronized on that class.
            synchronized (CalendarRemoteApiImpl.class) {
                if (null == instance) {
                    instance = new CalendarAppConfig();
                }
            }
        }

        return instance;
    }

    static boolean loadRemindOpen() {
        // A missing preference defaults to the open value, so reminders are on until switched off.
        String isOpen = AppPrefs.getPreference("isOpenCalendarRemind", UserConfig.CalendarRemindOpen.toString());
        if (UserConfig.CalendarRemindOpen.toString().equals(isOpen)) {
            return true;
        }

        return false;
    }

    /**
     * zmail提醒 默认为false
     *
     * @return
     */
    static boolean loadZmailRemind() {
        return AppPrefs.getBooleanPreference("isZmailOpenCalendarRemind", false);
    }

    static boolean loadSyncSystemCalendar() {
        // A missing preference defaults to the close value; only the exact open string turns sync
        // on.
        String isOpen = AppPrefs.getPreference("isSyncSystemCalendar", UserConfig.SyncSystemCalendarClose.toString());
        if (UserConfig.SyncSystemCalendarOpen.toString().equals(isOpen)) {
            return true;
        }

        return false;
    }

    /**
     * Reminder off always gives true; reminder on gives true only with sync on and zmail reminder
     * off. For example, on, on and off gives true, while on with sync off gives false.
     */
    public static boolean shouldRemind(Context context) {
        boolean isZmailRemind = isRemindEnabled(context);
        boolean isSyncWithSystem = isSyncSystemCalendar(context);
        boolean zmailRemindEnable = isZmailRemindEnabled(context);

        if (false == isZmailRemind) {
            return true;
        }

        return isSyncWithSystem && !zmailRemindEnable;
    }

    /**
     * The context is ignored; the value comes from the cached instance field.
     */
    public static boolean isRemindEnabled(Context context) {
        return getInstance().remindEnabled;
    }

    public static boolean isSyncSystemCalendar(Context context) {
        return getInstance().syncSystemCalendar;
    }

    public static boolean isZmailRemindEnabled(Context context) {
        return getInstance().zmailRemindEnabled;
    }

    /**
     * A null context returns without changing the preference or the field.
     */
    public static void setRemindOpen(Context context, boolean isRemindOpen) {
        if (null == context) {
            return;
        }

        if (isRemindOpen) {
            AppPrefs.putPreference("isOpenCalendarRemind", UserConfig.CalendarRemindOpen.toString());
        } else {
            AppPrefs.putPreference("isOpenCalendarRemind", UserConfig.CalendarRemindClose.toString());
        }

        getInstance().remindEnabled = isRemindOpen;
    }


    /**
     * 同步设备日历开关打开时，记录当天的服务器时间
     *
     * @param context
     */
    public static void checkIsChangeRemind(Context context) {
        Logger2.logDebug("CalendarAppConfigUtil", "checkIsChangeRemind:: " + getInstance().syncSystemCalendar + " == " + AppPrefs.getPreference("timeOpenSyncSystemCalendar", "None"), new Object[0]);

        // Records only while the cached sync flag is on, storing the current server date truncated
        // to 00:00:00.
        if (getInstance().syncSystemCalendar) {
            String syncDateMinute = DateFormatUtil.formatCalendar("%04d-%02d-%02d 00:00:00",
                    TimeZoneUtil.serverNowCalendar());
            //只在当前为true时才记录
            Logger2.logInfo("CalendarAppConfigUtil", "checkIsChangeRemind 打开了开关, serverTime:: %s", syncDateMinute);
            AppPrefs.putPreference("timeOpenSyncSystemCalendar", syncDateMinute);
        }
    }

    public static String getSyncTime() {
        // When no date was ever recorded, the current server time string is returned instead.
        String time = AppPrefs.getPreference("timeOpenSyncSystemCalendar", null);
        if (null == time) {
            time = TimeZoneUtil.getServerNowString();
        }

        return time;
    }

    /**
     * The keys are stored exactly as spelled, so any reader must use the same spelling.
     */
    public static void setSaveDays(String days) {
        AppPrefs.putPreference("calednar_save_days", days);
    }

    public static void setSaveDaysSwitch(String isOn) {
        AppPrefs.putPreference("calednar_save_days_swtitch", isOn);
    }

    public static void setZmailRemind(Context context, boolean isZmailRemindOpen) {
        if (null == context) {
            return;
        }
        getInstance().zmailRemindEnabled = isZmailRemindOpen;
        AppPrefs.putBooleanPreference("isZmailOpenCalendarRemind", isZmailRemindOpen);
    }

    public static void setSyncSystemCalendar(String isOpen) {
        Logger2.logDebug("CalendarAppConfigUtil", "setSyncSystemCalendar: " + isOpen, new Object[0]);
        // Any other string, null included, counts as off.
        boolean on = UserConfig.SyncSystemCalendarOpen.toString().equals(isOpen);
        setSyncSystemCalendarFlag(AppContext.getApplication(), on);
    }

    /**
     * 设置是否同步到日历
     *
     * @param context
     */
    public static void setSyncSystemCalendarFlag(Context context, boolean isSyncSystem) {
        Logger2.logDebug("CalendarAppConfigUtil", "setSyncSystemCalendar: " + isSyncSystem, new Object[0]);
        if (null == context) {
            return;
        }
        // Captured before the field is overwritten, so it is true only when sync was off before
        // this call.
        boolean isReOpened = !getInstance().syncSystemCalendar;
        getInstance().syncSystemCalendar = isSyncSystem;


        if (isSyncSystem) {
            AppPrefs.putPreference("isSyncSystemCalendar", UserConfig.SyncSystemCalendarOpen.toString());
            if (isReOpened) {
                // checkIsChangeRemind reads the field set just above, so the assignment must come
                // first; switching on again while already on keeps the earlier date.
                checkIsChangeRemind(AppContext.getApplication());
            }
        } else {
            AppPrefs.putPreference("isSyncSystemCalendar", UserConfig.SyncSystemCalendarClose.toString());
        }
    }

}

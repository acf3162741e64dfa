/*
 * Static helpers that persist the cached event range and last sync time through LastUpdateTimeDao
 * under three fixed keys. They also supply the account key and the server-based end date that
 * NewSyncLoader compares against those stored values. Each setter goes through saveLocalTime, and
 * each getter reads back by the same key string.
 */
package cn.com.talletia.zmail.lib.calendar.sync.cache;

import cn.com.talletia.app.base.commonutils.DateFormatUtil;
import cn.com.talletia.app.base.commonutils.TimeZoneUtil;
import cn.com.talletia.lib.zm.base.module.server.ModuleServerRegistry;
import cn.com.talletia.lib.zm.commonutils.DateConstants;
import cn.com.talletia.lib.zm.commonutils.LogUtils2;
import cn.com.talletia.lib.zm.commonutils.enums.enumLogLevel;
import cn.com.talletia.lib.zm.module.account.entity.EMailAccountInfo;
import cn.com.talletia.lib.zm.module.log.LogEntry;
import cn.com.talletia.zmail.lib.calendar.data.dao.LastUpdateTimeDao;
import cn.com.talletia.zmail.lib.calendar.entity.dataentity.T_CAL_LastUpdateTime;
import cn.com.talletia.zmail.lib.calendar.serverproxy.api.CalendarServerApi;

import java.util.Calendar;

/**
 * 存储同步时间、区间等信息
 */
public class SyncTimeCache {

    /**
     * 清除本地时间
     */
    public static void clearLocalTimes() {
        // Writes null under all three keys rather than deleting the records.
        setLocalStartTime(null);
        setLocalEndTime(null);
        setLocalLastUpdateTime(null);
    }

    /**
     * 获取本地日程缓存的 开始 时间
     */
    public static String getLocalStartTime() {
        return LastUpdateTimeDao.getInstance().getLastUpdateTime("local_start_time");
    }

    /**
     * 保存本地日程缓存的 开始 时间
     */
    public static void setLocalStartTime(String time) {
        saveLocalTime("local_start_time", time);
    }

    /**
     * 获取本地日程缓存的 结束 时间
     */
    public static String getLocalEndTime() {
        return LastUpdateTimeDao.getInstance().getLastUpdateTime("local_end_time");
    }

    /**
     * 保存本地日程缓存的 结束 时间
     */
    public static void setLocalEndTime(String time) {
        saveLocalTime("local_end_time", time);
    }

    /**
     * 获取本地最新的同步时间
     */
    public static String getLocalLastUpdateTime() {
        return LastUpdateTimeDao.getInstance().getLastUpdateTime("local_lud_time");
    }

    /**
     * 保存本地最新的同步时间
     */
    public static void setLocalLastUpdateTime(String time) {
        saveLocalTime("local_lud_time", time);
    }

    /**
     * The key string becomes both the entity ID and its DTType, and the getters query by that same
     * literal, so the key strings in setter and getter must match exactly.
     */
    public static void saveLocalTime(String Tag, String startTime) {
        LastUpdateTimeDao dao = LastUpdateTimeDao.getInstance();
        T_CAL_LastUpdateTime dataEntity = new T_CAL_LastUpdateTime();
        dataEntity.setID(Tag);
        dataEntity.setDTType(Tag);
        dataEntity.setLastUpdateDate(startTime);
        dao.saveTime(dataEntity);
    }

    /**
     * Returns the calendar server's account key for the account; NewSyncLoader uses the result as
     * the lower bound of its wanted range.
     */
    public static String getAccountId(EMailAccountInfo account) {
        return ModuleServerRegistry.getAccountServer(account, CalendarServerApi.class).getAccountKey();
    }

    /**
     * 同步时所用date，基于服务器当前时间计算
     */
    public static String getDefaultValidDateTime() {
        // Passes the server's current time and status 60 to getValidDateTime3, so the result goes
        // through getDayCalendar; on failure it is a marker text, not a date.
        return getValidDateTime3(TimeZoneUtil.getServerNowString(), 60);
    }

    /**
     * A status of -1 ignores dateTime and yields DateConstants.defaultDateTime. On failure
     * this returns a text marker rather than null, so callers always get a non-null string that
     * may not be a date.
     */
    static String getValidDateTime3(String dateTime, int status) {
        Calendar validDateTimeCalendar = Calendar.getInstance();

        if (status == -1) {
            validDateTimeCalendar.setTimeInMillis(DateFormatUtil.parseToMillis(DateConstants.defaultDateTime));
        } else {
            // Any status other than -1 is passed to getDayCalendar, whose null result is handled
            // below.
            validDateTimeCalendar = DateFormatUtil.getDayCalendar(dateTime, status);
        }
        if (validDateTimeCalendar == null) {
            LogUtils2.log(enumLogLevel.WARN, new LogEntry("validDateTimeCalendar is null", "CleanInvalidCacheUtil.getValidDateTime(" + dateTime + "))", "", "", ""));
            return "getValidDateTime(" + dateTime + ") invalid";
        }
        return DateFormatUtil.formatDefault(validDateTimeCalendar.getTime());
    }
}

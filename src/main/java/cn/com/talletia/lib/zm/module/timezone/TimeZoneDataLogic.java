/*
 * Builds a T_ZM_TimeZone record from a zone id, a zone code or a UTC offset string, whichever the
 * caller set through the chained setters. It looks records up through TimeZoneDao and falls back
 * to the device's default zone. getTimeZone tries the id, then the code, then the offset, and
 * stops at the first hit. The static factories build records for the Beijing zone, the device zone
 * or any java.util.TimeZone. The ones built from a java zone go through findOrCreateTimeZone,
 * which prefers a DAO row with the same code and otherwise builds a bare record marked as the
 * local zone.
 */
package cn.com.talletia.lib.zm.module.timezone;

import android.content.Context;

import cn.com.talletia.app.base.commonutils.TimeZoneUtil;
import cn.com.talletia.framework.base.AppContext;
import cn.com.talletia.lib.log.Logger2;
import cn.com.talletia.lib.calapplog.R;
import cn.com.talletia.lib.zm.commonutils.constants.GlobalConfig;
import cn.com.talletia.lib.zm.commonutils.enums.UserConfig;
import cn.com.talletia.lib.zm.module.account.dao.TimeZoneDao;
import cn.com.talletia.lib.zm.module.account.entity.data.shared.T_ZM_TimeZone;

import java.util.Locale;
import java.util.TimeZone;

/**
 *  时区数据逻辑实现类。负责时区数据获取。
 */
public class TimeZoneDataLogic {
    private String tzId;
    private String tzCode;
    private String utcTime;
    private Locale locale;
    private boolean useAppLocale;
    /**
     * True once either locale setter has run, even with a null locale; hasLocale uses it to allow
     * the default-zone fallback when every lookup fails.
     */
    private boolean localeSet;

    public TimeZoneDataLogic setTzId(String tzId) {
        this.tzId = tzId;
        return this;
    }

    public TimeZoneDataLogic setTzCode(String tzCode) {
        this.tzCode = tzCode;
        return this;
    }

    public TimeZoneDataLogic setUtcTime(String utcTime) {
        this.utcTime = utcTime;
        return this;
    }

    /**
     * The offset is normalized by TimeZoneUtil before it is stored, so getTimeZone parses the
     * normalized form rather than the raw input.
     */
    public TimeZoneDataLogic setRawUtcTime(String utcTime) {
        return setUtcTime(TimeZoneUtil.normalizeUtcOffset(utcTime));
    }

    public TimeZoneDataLogic useLocalLocale() {
        localeSet = true;
        // The configured language locale is captured at call time; a later change in GlobalConfig
        // is not seen by this instance.
        locale = GlobalConfig.getLanguageType().locale();
        return this;
    }

    public TimeZoneDataLogic setLocale(Locale locale) {
        localeSet = true;
        this.locale = locale;
        return this;
    }

    /**
     * Decides what getTimeZone does when no lookup matched: with a locale it returns the
     * default-zone record, without one it returns null.
     */
    boolean hasLocale() {
        return localeSet || useAppLocale;
    }

    @Override
    public String toString() {
        return "TimeZoneDataLogic{" +
                "tzId='" + tzId + '\'' +
                ", tzCode='" + tzCode + '\'' +
                ", utcTime='" + utcTime + '\'' +
                '}';
    }

    boolean isLocalTimeZone() {
        // A null tzId gives false here, since equals(null) is false, so the DAO lookups run
        // instead.
        return UserConfig.TimeZoneLocal.toString().equals(tzId);
    }

    /**
     * 获取时区的规则： <br>
     * 1. 如果是系统时区，返回默认时区数据 <br>
     * 2. 否则依次根据TZID、CODE、UTC TIME获取时区数据 <br>
     * 3. 都获取失败时，如果设置了语言，返回默认时区数据 <br>
     *
     * @return 时区数据。 失败返回空
     */
    public T_ZM_TimeZone getTimeZone() {
        T_ZM_TimeZone timeZone = null;
        TimeZoneDao dao = TimeZoneDao.getInstance();
        if (dao != null) {
            Logger2.debug("TimeZone", "getTimeZone  isLocalTimeZone:" +isLocalTimeZone(), new Object[0]);
            // The local marker takes priority, and the DAO lookups are skipped entirely.
            if (isLocalTimeZone()) {
                timeZone = resolveDefaultTimeZone();
            } else {
                String idOrCode = tzId;
                if (null != idOrCode) {
                    timeZone = dao.getByTzId(idOrCode);
                }

                idOrCode = tzCode;
                // Each later lookup runs only while timeZone is still null, so the id wins over
                // the code and the code wins over the offset.
                if (null != idOrCode && timeZone == null) {
                    timeZone = dao.getByCode(idOrCode);
                }

                idOrCode = utcTime;
                if (idOrCode != null && timeZone == null) {
                    TimeZone tz = TimeZoneUtil.parseTimeZone(idOrCode);
                    // The record for an offset is named in the app language, and its id -1
                    // overrides the 0 set by findOrCreateTimeZone, marking it as built from an
                    // offset.
                    timeZone = createTimeZone(GlobalConfig.getLanguageType().locale(), tz);
                    timeZone.setId(-1);
                }

                // Reached only when all three inputs were null or unmatched; the failure is logged
                // even when a default is returned.
                if (timeZone == null) {
                    if (hasLocale()) {
                        timeZone = resolveDefaultTimeZone();
                    }
                    TimeZoneUtil.logTimeZone("时区获取失败! ", toString());
                }
            }
        } else {
            TimeZoneUtil.logTimeZone("时区获取失败! Dao为空", toString());
            // With no DAO, the inputs are ignored and the default-zone record is returned.
            timeZone = resolveDefaultTimeZone();
        }
        Logger2.debug("TimeZone", "getTimeZone: " + toString() + " => "
                + timeZone, new Object[0]);
        return timeZone;

    }

    /**
     * Precedence is useAppLocale, then the instance locale, then the GlobalConfig locale; every
     * branch describes TimeZone.getDefault().
     */
    private T_ZM_TimeZone resolveDefaultTimeZone() {
        if (useAppLocale) {
            return createLocalTimeZone(AppContext.getApplication());
        }
        if (locale == null) {
            return createTimeZoneForLocale(GlobalConfig.getLanguageType().locale());
        }
        return createTimeZoneForLocale(locale);
    }

    /**
     * 获取北京时间的Tz数据。名称取自当前语言的资源。
     *
     * @param context context
     * @return 北京时区数据
     */
    public static T_ZM_TimeZone createBeijingTimeZone(Context context) {
        // Returns a fixed record with id 1 and code Asia/Shanghai; both name fields get the same
        // localized string.
        final String zoneValue = context.getString(R.string.time_zone_beijing);
        T_ZM_TimeZone timeZone = new T_ZM_TimeZone();
        timeZone.setId(1);
        timeZone.setTzId(UserConfig.TimeZoneBJ.toString());
        timeZone.setCode("Asia/Shanghai");
        timeZone.setUtcTime("UTC+08:00");
        timeZone.setCnValue(zoneValue);
        timeZone.setEnValue(zoneValue);
        return timeZone;
    }

    /**
     * 获取本地时间的Tz数据。名称取自当前语言的资源。
     *
     * @param context context
     * @return 本地时区数据
     */
    public static T_ZM_TimeZone createLocalTimeZone(Context context) {
        // The DAO row or the built record for the device zone has its names always overwritten
        // with the local-time string resource.
        T_ZM_TimeZone timeZone = findOrCreateTimeZone(TimeZone.getDefault());
        final String zoneValue = context.getString(R.string.time_zone_local);
        timeZone.setCnValue(zoneValue);
        timeZone.setEnValue(zoneValue);
        return timeZone;
    }

    /**
     * 根据locale生成时区名称
     *
     * @return TzData
     */
    public static T_ZM_TimeZone createTimeZoneForLocale(Locale locale) {
        return createTimeZone(locale, TimeZone.getDefault());
    }

    /**
     * 根据Timezone生产TzData
     *
     * @param locale locale
     * @param timeZone zone
     * @return 时区数据
     */
    public static T_ZM_TimeZone createTimeZone(Locale locale, TimeZone timeZone) {
        T_ZM_TimeZone timeZoneData = findOrCreateTimeZone(timeZone);
        // Names are filled only when one of them is missing, so a DAO row keeps its stored names.
        // With a null locale both names become empty.
        if (timeZoneData.getCnValue() == null || timeZoneData.getEnValue() == null) {
            String zoneValue = "";
            if (locale != null) {
                String tzName = timeZone.getDisplayName(locale);
                if (tzName != null)
                    zoneValue = tzName;
            }
            // For example, a display name of "GMT+08:00" becomes "UTC+08:00"; replace swaps every
            // "GMT", not just the prefix.
            if (zoneValue.startsWith("GMT")) zoneValue = zoneValue.replace("GMT", "UTC");

            timeZoneData.setCnValue(zoneValue);
            timeZoneData.setEnValue(zoneValue);
        }
        return timeZoneData;
    }

    private static T_ZM_TimeZone findOrCreateTimeZone(TimeZone timeZone) {

        String tzCode = timeZone.getID();

        // IDs of custom offset zones such as "GMT+05:30" are looked up as "UTC+05:30", so they can
        // match codes stored in that form.
        if (tzCode.startsWith("GMT")) {
            tzCode = tzCode.replace("GMT", "UTC");
        }

        TimeZoneDao dao = TimeZoneDao.getInstance();
        T_ZM_TimeZone timeZoneData = tzCode != null && dao != null ? dao.getByCode(tzCode) : null;

        // A built record carries only the offset and the code, with no names, which leaves
        // createTimeZone to fill them in.
        if (timeZoneData == null) {
            timeZoneData = new T_ZM_TimeZone();
            timeZoneData.setUtcTime(TimeZoneUtil.getUtcTimeZoneStr(timeZone));
            timeZoneData.setCode(tzCode);
            Logger2.warn("TimeZone", "没有找到时区数据Code一致的: " + tzCode, new Object[0]);
        }

        // The tzId and id are overwritten even on a DAO row, so every record returned here is
        // marked as the local zone with id 0.
        timeZoneData.setTzId(UserConfig.TimeZoneLocal.toString());
        timeZoneData.setId(0);
        return timeZoneData;
    }
}

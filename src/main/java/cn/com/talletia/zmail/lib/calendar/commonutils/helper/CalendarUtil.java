/*
 * Static helpers for calendar event screens. They filter and tag permission member lists, build or
 * refill event records from view text and time strings, and derive reminder records from an
 * event's stored start and end. Times entered in an event's chosen zone are converted to
 * Asia/Shanghai before they are stored, and helpers convert between that zone and the device zone.
 * Other helpers compare saved and on-screen state, merge event lists with blank date-header
 * entries, highlight a search key, copy invitation status onto participants, and build a delete
 * callback that evicts the event from the cache at once and, on success, from the data module and,
 * when sync is on, the system calendar. Most methods work by mutating the lists and entity objects
 * the caller passes in, rather than copies.
 */
package cn.com.talletia.zmail.lib.calendar.commonutils.helper;

import android.content.Context;
import android.content.res.Resources;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.com.talletia.android.common.util.JsonUtil;
import cn.com.talletia.app.base.commonutils.DateFormatUtil;
import cn.com.talletia.app.base.commonutils.TimeZoneUtil;
import cn.com.talletia.app.base.commonutils.soft.ToastUtils;
import cn.com.talletia.lib.log.Logger2;
import cn.com.talletia.lib.zm.base.module.AccountModuleManager;
import cn.com.talletia.lib.zm.commonutils.AccountUtil;
import cn.com.talletia.lib.zm.commonutils.LogUtils2;
import cn.com.talletia.lib.zm.commonutils.StringChecks;
import cn.com.talletia.lib.zm.commonutils.constants.GlobalConfig;
import cn.com.talletia.lib.zm.entity.net.ResponseInfo;
import cn.com.talletia.lib.zm.module.account.entity.EMailAccountInfo;
import cn.com.talletia.lib.zm.module.account.entity.data.shared.T_ZM_TimeZone;
import cn.com.talletia.lib.zm.module.contact.entity.data.T_ZM_ContactInfo;
import cn.com.talletia.lib.zm.module.contact.entity.net.CALContact;
import cn.com.talletia.lib.zm.module.contact.entity.net.ContactInfo;
import cn.com.talletia.lib.zm.module.log.LogEntry;
import cn.com.talletia.zmail.lib.calendar.R;
import cn.com.talletia.zmail.lib.calendar.alarm.LocalCalendarSync;
import cn.com.talletia.zmail.lib.calendar.base.enums.AHeadType;
import cn.com.talletia.zmail.lib.calendar.base.enums.RepeatEnd;
import cn.com.talletia.zmail.lib.calendar.commonutils.CalendarAppConfig;
import cn.com.talletia.zmail.lib.calendar.commonutils.CalendarTimeUtil;
import cn.com.talletia.zmail.lib.calendar.data.entity.CalendarAccount;
import cn.com.talletia.zmail.lib.calendar.entity.EventTime;
import cn.com.talletia.zmail.lib.calendar.entity.dataentity.T_Auth_MemberInfo;
import cn.com.talletia.zmail.lib.calendar.entity.dataentity.T_CAL_EventInfo;
import cn.com.talletia.zmail.lib.calendar.entity.dataentity.T_CAL_RemindInfo;
import cn.com.talletia.zmail.lib.calendar.entity.netentity.InviteInfo;
import cn.com.talletia.zmail.lib.calendar.entity.netentity.SimpleEventInfo;
import cn.com.talletia.zmail.lib.calendar.module.CalendarDataModule;
import cn.com.talletia.zmail.lib.calendar.module.cload.EventCacheManager;
import cn.com.talletia.zmail.lib.calendar.serverproxy.callback.GenericCallback;
import cn.com.talletia.zmail.lib.calendar.ui.view.calview.CalendarUtils;

import com.google.gson.reflect.TypeToken;
import com.talletia.itp.ssb.framework.commonutil.UuidUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 在这里行完成事件相关的UI和逻辑的工作类 统一控制各种事件做相关的操作
 *
 */
public class CalendarUtil {
    static final TypeToken calContactType = new TypeToken<CALContact>() {
    };

    /**
     * 拼接权限成员的名称和ID
     */
    public static String joinAuthNames(List<T_Auth_MemberInfo> authList) {
        // Each member contributes its name followed directly by its user ID, with no separator
        // between the two; the ideographic comma U+3001 goes between members but not after the
        // last. Example: members (A, 1) and (B, 2) give "A1、B2"; an empty list gives "".
        StringBuffer sb = new StringBuffer();
        for (int i = 0, size = authList.size(); i < size; i++) {
            T_Auth_MemberInfo contact = authList.get(i);
            sb.append(contact.getName());
            sb.append(contact.getUserID());
            if (i < size - 1)
                sb.append("\u3001");
        }
        return sb.toString();
    }

    // 给权限成员设定值
    public static List<T_Auth_MemberInfo> assignAuthValue(List<T_Auth_MemberInfo> authList, String value) {
        // A null or empty input returns an immutable empty list, so callers must not add to the
        // result in that case. Otherwise the same list instance comes back, with every non-null
        // member's access type set to value.
        if (authList == null || authList.isEmpty()) {
            return Collections.emptyList();
        }
        for (int i = 0, size = authList.size(); i < size; i++) {
            T_Auth_MemberInfo member = authList.get(i);
            if (member != null) {
                member.setAccessType(value);
            }
        }
        return authList;
    }

    /**
     * 剔除无效的成员
     */
    public static List<T_Auth_MemberInfo> removeInvalidMembers(List<T_Auth_MemberInfo> authList) {
        // A null input yields a new mutable empty list. Otherwise the caller's list is edited in
        // place and returned; removing through the Iterator is what allows deletion during the
        // loop without a ConcurrentModificationException.
        if (authList == null) {
            return new ArrayList<T_Auth_MemberInfo>(0);
        }
        Iterator<T_Auth_MemberInfo> it = authList.iterator();
        while(it.hasNext()) {
            T_Auth_MemberInfo member = it.next();
            // The signed-in user is dropped first; the continue skips the second check for an
            // element that is already removed. Any remaining member with an empty name or an empty
            // user ID is dropped too.
            if (isSelf(member)) {
                it.remove();
                continue;
            }
            if(TextUtils.isEmpty(member.getName()) || TextUtils.isEmpty(member.getUserID())){
                it.remove();
            }
        }
        return authList;
    }

    /**
     * Whether the member is the signed-in user.
     */
    private static boolean isSelf(T_Auth_MemberInfo member) {
        // When no signed-in contact is available this returns false, so no member counts as self.
        T_ZM_ContactInfo self = AccountUtil.getContactInfo();
        return self != null && TextUtils.equals(self.getUserId(), member.getUserID());
    }

    /**
     * 移除当前用户信息
     */
    public static void removeLeadingMember(List<T_Auth_MemberInfo> pUsers) {
        if(pUsers == null){
            return;
        }
        // Only the element at index 0 is checked; an entry for the signed-in user at any other
        // position is left in place.
        if (!pUsers.isEmpty()) {
            T_Auth_MemberInfo meberInfo = pUsers.get(0);
            if(isSelf(meberInfo)){
                pUsers.remove(meberInfo);
            }
        }
    }


    // 新建日程对象并填充
    public static T_CAL_EventInfo createEventInfo(String eventType, EditText etTitle,
                                                  EditText etContact, String requestBeginTime, String requestEndTime,
                                                  T_ZM_ContactInfo creatorInfo, List<T_ZM_ContactInfo> pUsersAdded, List<T_ZM_ContactInfo> npUsersAdded,
                                                  EditText etLocation, T_ZM_TimeZone timeZone, boolean isAllDay) {
        // resetDefaults runs before any field is assigned, so every value set below takes
        // precedence over whatever it assigns.
        T_CAL_EventInfo eventInfo = new T_CAL_EventInfo();
        eventInfo.resetDefaults();
        // One fresh UUID serves as both ID and BID of the new event.
        String id = UuidUtil.generateUuid();
        eventInfo.setID(id);
        eventInfo.setBID(id);
        eventInfo.setSUID(creatorInfo.getUserId());
        eventInfo.setSenderFromContact(creatorInfo);
        eventInfo.setEType(eventType);
        eventInfo.setCreateDate(CalendarTimeUtil.currentTimeString());
        // Title, content, times, participants, location and flags are filled by
        // fillEventInfoFromEdits, which converts both times from the chosen zone to Asia/Shanghai.
        return fillEventInfoFromEdits(eventInfo, etTitle, etContact, requestBeginTime, requestEndTime, pUsersAdded, npUsersAdded, etLocation, timeZone, isAllDay);
    }

    /**
     * 填充日程对象
     */
    public static T_CAL_EventInfo fillEventInfo(T_CAL_EventInfo eventInfo, TextView etTitle,
                                                TextView etContact, String requestBeginTime, String requestEndTime,
                                                List<T_ZM_ContactInfo> pUsersAdded, List<T_ZM_ContactInfo> npUsersAdded,
                                                EditText etLocation, T_ZM_TimeZone timeZone, boolean isAllDay) {
        // Delegates to fillEventInfoFromViews, which reads the first TextView as the title and the
        // second as the content.
        return fillEventInfoFromViews(eventInfo, etTitle, etContact, requestBeginTime, requestEndTime, pUsersAdded, npUsersAdded, etLocation, timeZone, isAllDay);
    }

    /**
     * 获取事件月份日的描述
     */
    public static String getEventDateLabel(Context context, String beginTime) {
        // shTimeZone and serverTimezone both hold the server zone ID; the current time and
        // beginTime are both converted from that zone to the device zone, so the two are compared
        // on the same local calendar.
        String localTiemzone = TimeZoneUtil.getLocalTimeZoneId();
        String shTimeZone = TimeZoneUtil.getServerTimeZoneId();
        String serverTimezone = TimeZoneUtil.getServerTimeZoneId();
        Calendar today = TimeZoneUtil.convertCalendarDefault(shTimeZone, localTiemzone, DateFormatUtil.getCurrentDateTime());
        Calendar bgTime = TimeZoneUtil.convertCalendarDefault(serverTimezone, localTiemzone, beginTime);
        int shYear = today.get(Calendar.YEAR);

        int bgYear = bgTime.get(Calendar.YEAR);
        // When the begin time falls in another year than today, the label is the year number alone
        // and no month or day is shown.
        if (bgYear != shYear) {
            return String.valueOf(bgYear);
        }

        String todayStr = formatMonthDay(context, today);
        String tomorrowStr = formatMonthDay(context, bgTime);

        // Within the same year, the formatted month-day strings of today and of the begin time are
        // compared; equal strings mean the same day and the "today" string is returned, otherwise
        // the begin time's month-day label. tomorrowStr holds the begin time's label, whatever day
        // it is.
        if (todayStr.equals(tomorrowStr)) {
            return context.getString(R.string.today);
        } else {
            return tomorrowStr;
        }
    }

    /**
     * The month name is taken from R.array.array_month using Calendar.MONTH, which is zero-based
     * (January is 0), so the array must list twelve months starting at January; the day of month
     * is the second format argument.
     */
    public static String formatMonthDay(Context context, Calendar calendar) {
        Resources r = context.getResources();
        String[] strMonth = r.getStringArray(R.array.array_month);
        String month = strMonth[calendar.get(Calendar.MONTH)];
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        return context.getString(R.string.format_month, month, day);
    }

    /**
     * 事件时区转换
     */
    public static String convertTimeZone(String zone, String time) {
        // The time string first goes through CalendarTimeUtil.ensureSeconds, then is converted
        // from the event's zone to Asia/Shanghai.
        String shTiemzone = "Asia/Shanghai";
        // 事件时区转到上海时区
        return TimeZoneUtil.convertDateTimeString(zone, shTiemzone, CalendarTimeUtil.ensureSeconds(time));
    }

    /**
     * 转到上海时间
     */
    public static String toShanghaiTime(String time) {
        // toShanghaiTime and toLocalTime are inverses between the device zone and Asia/Shanghai;
        // unlike convertTimeZone they pass the time string through unchanged.
        String localTiemzone = TimeZoneUtil.getLocalTimeZoneId();
        String shTiemzone = "Asia/Shanghai";
        return TimeZoneUtil.convertDateTimeString(localTiemzone, shTiemzone, time);
    }

    /**
     * 转到本地时间
     */
    public static String toLocalTime(String time) {
        String localTiemzone = TimeZoneUtil.getLocalTimeZoneId();
        String shTiemzone = "Asia/Shanghai";
        return TimeZoneUtil.convertDateTimeString(shTiemzone, localTiemzone, time);
    }

    /**
     * 创建日程 编辑日程 填充日程对象
     */
    public static T_CAL_EventInfo fillEventInfoFromEdits(T_CAL_EventInfo eventInfo, EditText etTitle,
                                                         EditText etContact, String requestBeginTime, String requestEndTime,
                                                         List<T_ZM_ContactInfo> pUsersAdded, List<T_ZM_ContactInfo> npUsersAdded,
                                                         EditText etLocation, T_ZM_TimeZone timeZone, boolean isAllDay) {
        // timeZone must be non-null; its identifier is both the stored zone code and the source
        // zone for converting both request times.
        String timeZoneStr = timeZone.getIdentifier();
        // 设置时区的ID
        eventInfo.setTZCode(timeZoneStr);
        String title = etTitle.getText().toString();
        String contact = etContact.getText().toString();

        String beginTime = convertTimeZone(timeZoneStr, requestBeginTime);

        // Logs the raw request begin time next to its Asia/Shanghai conversion.
        Logger2.logInfo("getEventInfo(" + requestBeginTime + " : " + beginTime + ")");

        String endTime = convertTimeZone(timeZoneStr, requestEndTime);
        // 按开始时间设置开始时区
        eventInfo.setTZ(TimeZoneUtil.getTimeZoneUtcCode(timeZoneStr, beginTime));

        String location = StringChecks.nullToEmpty(etLocation.getText()
                .toString());
        // The all-day boolean becomes the string flag stored in CDT, but only when the event type
        // is not "3" (see below).
        String isCDT = CalendarTimeUtil.booleanToFlag(isAllDay);

        // 设置填写信息字段
        eventInfo.setTitle(title);
        eventInfo.setContent(contact);
        eventInfo.setESDate(beginTime);
        eventInfo.setEEDate(endTime);
        // ESDate and EEDate hold the converted start and end; EDate repeats the start.
        eventInfo.setEDate(beginTime);
        eventInfo.setAddress(location);

        // 日程参与人
        String pUsers = pUsersAdded == null || pUsersAdded.isEmpty() ? "[]" : JsonUtil.toJson(pUsersAdded);
        String npUsers = npUsersAdded == null || npUsersAdded.isEmpty() ? "[]" : JsonUtil.toJson(npUsersAdded);
        eventInfo.setPUsers(pUsers);
        eventInfo.setNPUsers(npUsers);

        // 日程类型为"3"时不设置全天标志
        if (!"3".equals(eventInfo.getEventType())) {
            eventInfo.setCDT(isCDT);
        }
        // Repeat type "0", the default repeat end and submit flag "0" are written on every fill,
        // so any earlier repeat settings on an edited event are replaced.
        eventInfo.setRepeatType("0");
        eventInfo.setRepeatEnd(RepeatEnd.Default.toString());
        eventInfo.setIsSubmit("0");

        // 日程开始结束时区
        eventInfo.setTZ(eventInfo.getTZ());

        return eventInfo;
    }

    /**
     * 转换后填充日程对象
     */
    public static T_CAL_EventInfo fillEventInfoFromViews(T_CAL_EventInfo eventInfo, TextView etStartDate, TextView etEndDate,
                                                         String requestBeginTime, String requestEndTime,
                                                         List<T_ZM_ContactInfo> pUsersAdded, List<T_ZM_ContactInfo> npUsersAdded,
                                                         EditText etLocation, T_ZM_TimeZone timeZone, boolean isAllDay) {
        // Here title and content come from the views passed as etStartDate and etEndDate; whatever
        // text they show is stored as title and content.
        String timeZoneStr = timeZone.getIdentifier();

        String title = etStartDate.getText().toString();
        String contact = etEndDate.getText().toString();

        String beginTime = convertTimeZone(timeZoneStr, requestBeginTime);

        // Logs the converted begin time twice.
        Logger2.logInfo("getEventInfo(" + beginTime + " : " + beginTime + ")");

        String endTime = convertTimeZone(timeZoneStr, requestEndTime);

        // Both times are already in Asia/Shanghai at this point; all remaining fields are set by
        // fillEventInfoFromValues.
        return fillEventInfoFromValues(eventInfo, title, contact, beginTime, endTime, pUsersAdded, npUsersAdded, etLocation, timeZone, isAllDay);
    }

    /**
     * 根据已转换的值填充日程对象
     */
    public static T_CAL_EventInfo fillEventInfoFromValues(T_CAL_EventInfo eventInfo, String title,
                                                          String contact, String beginTime, String endTime,
                                                          List<T_ZM_ContactInfo> pUsersAdded, List<T_ZM_ContactInfo> npUsersAdded,
                                                          EditText etLocation, T_ZM_TimeZone timeZone, boolean isAllDay) {
        // beginTime and endTime are stored exactly as given, with no zone conversion; only the
        // zone code and its UTC code are derived here, the UTC code from beginTime.
        String timeZoneStr = timeZone.getIdentifier();

        // 设置时区的ID
        eventInfo.setTZCode(timeZoneStr);

        // 按开始时间设置开始时区
        eventInfo.setTZ(TimeZoneUtil.getTimeZoneUtcCode(timeZoneStr, beginTime));

        // nullToEmpty maps a null location text to "".
        String location = StringChecks.nullToEmpty(etLocation.getText().toString());
        String isCDT = CalendarTimeUtil.booleanToFlag(isAllDay);

        // 设置填写信息字段
        eventInfo.setTitle(title);
        eventInfo.setContent(contact);
        eventInfo.setESDate(beginTime);
        eventInfo.setEEDate(endTime);
        eventInfo.setEDate(beginTime);
        eventInfo.setAddress(location);

        // 日程参与人
        String pUsers = pUsersAdded == null || pUsersAdded.size() <= 0 ? "[]" : JsonUtil.toJson(pUsersAdded);
        String npUsers = npUsersAdded == null || npUsersAdded.size() <= 0 ? "[]" : JsonUtil.toJson(npUsersAdded);
        eventInfo.setPUsers(pUsers);
        eventInfo.setNPUsers(npUsers);

        // 日程类型为"3"时不设置全天标志
        if (!"3".equals(eventInfo.getEventType())) {
            eventInfo.setCDT(isCDT);
        }
        eventInfo.setIsSubmit("0");
        eventInfo.setRepeatType("0");
        eventInfo.setRepeatEnd(RepeatEnd.Default.toString());

        // 日程开始结束时区
        eventInfo.setTZ(eventInfo.getTZ());

        return eventInfo;
    }

    /**
     * 根据日程生成remindInfo
     */
    public static T_CAL_RemindInfo createRemindInfo(T_CAL_EventInfo eventInfo,
                                                    EventTime startTime, EventTime endTime) {
        // The reminder type comes from startTime; BNoRemind produces no record and returns null,
        // so callers must handle a null result.
        AHeadType remindType = startTime.getAHeadType(false);
        if (remindType == AHeadType.BNoRemind) {
            return null;
        }
        T_CAL_RemindInfo remindInfo = new T_CAL_RemindInfo();
        // The new record gets its own UUID and is linked to the event through EID.
        remindInfo.setID(UuidUtil.generateUuid());
        remindInfo.resetDefaults();
        remindInfo.setEID(eventInfo.getID());
        // The reminder window copies the event's stored start and end, which are in Asia/Shanghai
        // when the event was filled by the helpers above.
        remindInfo.setRSDate(eventInfo.getESDate());
        remindInfo.setREDate(eventInfo.getEEDate());
        // Lead-time unit and value come from startTime.
        remindInfo.setRBeforeType(startTime.getUnitType());
        remindInfo.setRBeforeTime(startTime.getValueText());
        // For BHappen, RTime and the interval type are both "0"; for any other type they take
        // endTime's value text and unit.
        if (remindType == AHeadType.BHappen) {
            remindInfo.setRTime("0");
            remindInfo.setIntervalType("0");
        } else {
            remindInfo.setRTime(endTime.getValueText());
            remindInfo.setIntervalType(endTime.getUnitType());
        }
        // Create and last-update dates share one timestamp, and the event's CreateBy is used as
        // both creator and last updater.
        String nowTime = CalendarTimeUtil.currentTimeString();
        remindInfo.setCreateDate(nowTime);
        remindInfo.setCreateBy(eventInfo.getCreateBy());

        remindInfo.setLastUpdateDate(nowTime);
        remindInfo.setLastUpdateBy(eventInfo.getCreateBy());
        return remindInfo;
    }

    /**
     * 根据日程更新remindInfo，为空时新建
     */
    public static T_CAL_RemindInfo updateRemindInfo(Context context, T_CAL_RemindInfo remindInfo, T_CAL_EventInfo eventInfo, EventTime startTime, EventTime endTime) {
        // BNoRemind returns null even when an existing remindInfo is passed, so the caller gets no
        // record back to update in that case.
        AHeadType remindType = startTime.getAHeadType(false);
        if (remindType == AHeadType.BNoRemind) {
            return null;
        }
        // A record is created only when none is passed; an existing one keeps its ID and EID and
        // has the remaining fields overwritten.
        if (remindInfo == null) {
            remindInfo = new T_CAL_RemindInfo();
            remindInfo.resetDefaults();
            remindInfo.setID(UuidUtil.generateUuid());
            remindInfo.setEID(eventInfo.getID());
        }
        remindInfo.setRSDate(eventInfo.getESDate());
        remindInfo.setREDate(eventInfo.getEEDate());
        remindInfo.setRBeforeType(startTime.getUnitType());
        remindInfo.setRBeforeTime(startTime.getValueText());
        if (remindType == AHeadType.BHappen) {
            remindInfo.setRTime("0");
            remindInfo.setIntervalType("0");
        } else {
            remindInfo.setRTime(endTime.getValueText());
            remindInfo.setIntervalType(endTime.getUnitType());
        }
        String nowTime = CalendarTimeUtil.currentTimeString();
        // Create date and creator are rewritten on every update, not only the last-update fields.
        remindInfo.setCreateDate(nowTime);
        remindInfo.setCreateBy(eventInfo.getCreateBy());
        remindInfo.setLastUpdateDate(nowTime);
        remindInfo.setLastUpdateBy(eventInfo.getCreateBy());
        return remindInfo;
    }

    /**
     * 校验日程输入
     */
    public static int checkEventInput(Context context, String content,
                                      String hitText, EditText etTheme,
                                      TextView tvBeginDate, EditText etContact,
                                      TextView tvEndDate, TextView tvStartDate) {

        // startTime is read from tvEndDate and endTime from tvStartDate.
        String startTime = tvEndDate.getText().toString();
        String endTime = tvStartDate.getText().toString();

        // ":00" is appended to both texts before the comparison with pattern "yyyy/MM/dd HH:mm".
        // The time order is checked before the theme, so when both are invalid only 31006 is
        // returned and only its toast is shown.
        if (!DateFormatUtil.isBeforeOrEqualPattern(startTime + ":00", endTime + ":00", "yyyy/MM/dd HH:mm")) {
            ToastUtils.showShortToastResId(context, R.string.ns_text_warning_time_error1);
            return 31006;
        }

        // The theme is trimmed, so a whitespace-only theme counts as empty and returns 31001;
        // passing both checks returns 31000.
        String theme = etTheme.getText().toString().trim();
        if (TextUtils.isEmpty(theme)) {
            ToastUtils.showShortToastResId(context, R.string.ns_text_warning_theme);
            return 31001;
        }
        return 31000;
    }

    /**
     * 判断日程或提醒是否有变化
     */

    public static boolean isEventChanged(T_CAL_EventInfo oldEventInfo, T_CAL_RemindInfo oldRemindInfo, String uiEventInfo, String uiRemindKey) {
        // Each part yields a flag: both sides null gives true, only the stored object null gives
        // false, otherwise the stored object's match method decides. The result is false only when
        // both flags are true. Example: a stored event matching uiEventInfo and no reminder on
        // either side gives flags true and true, so false; a mismatch in either part gives true.
        Logger2.logDebug("CalendarUtil", "db:" + uiEventInfo + uiRemindKey, new Object[0]);
        boolean eventChanged = true;
        if (oldEventInfo == null && uiEventInfo == null) {
            eventChanged = true;
        } else if (oldEventInfo == null) {
            eventChanged = false;
        } else {
            Logger2.logDebug("CalendarUtil", "ui:" + oldEventInfo.getSummary()
                    + (oldRemindInfo == null ? "None" : oldRemindInfo.describe()), new Object[0]);
            eventChanged = oldEventInfo.matchesSummary(uiEventInfo);
        }
        boolean remindChanged;
        if (oldRemindInfo == null && uiRemindKey == null) {
            remindChanged = true;
        } else if (oldRemindInfo == null) {
            remindChanged = false;
        } else {
            remindChanged = oldRemindInfo.matchesInfo(uiRemindKey);
        }
        return eventChanged && remindChanged ? false : true;
    }

    /**
     * 构建日程数据
     */
    public static List<SimpleEventInfo> buildEventListWithDateHeaders(Context context, List<SimpleEventInfo> list_all,
                                                                      List<SimpleEventInfo> list_old) {
        // list_new holds the items of list_old that list_all does not contain, compared with
        // equals.
        List<SimpleEventInfo> list_new = subtractEvents(list_all, list_old);
        String dateStr = String.valueOf(list_new);
        Logger2.logVerbose("" + dateStr);
        String dStr = "";
        // dStr ends up as the title date of the last item in list_all flagged with the date
        // marking logo, or "" when none is flagged.
        if (list_all != null && list_all.size() > 0) {
            for (int i = 0; i < list_all.size(); i++) {
                if (list_all.get(i).getWhetherDateMarkingLogo()) {
                    dStr = list_all.get(i).getTitleDate();
                }
            }
        }
        List<SimpleEventInfo> resultList = new ArrayList<>();


        // The result is built in two passes. First, items whose day label equals dStr are added
        // with no header. Then every other item follows, and each day label's first appearance
        // gets a blank SimpleEventInfo header before it. Example: labels X, Y, Z, Y with dStr X
        // give [X item, header, Y, header, Z, Y]; the second Y gets no new header because its
        // label was already seen.
        if (list_new != null && list_new.size() > 0) {
            int size = list_new.size();

            for (int i = 0; i < size; i++) {
                if (isNotEmpty(dStr) && dStr.equals(DateFormatUtil.getDayLabel(context, list_new.get(i).getStartDate()))) {
                    resultList.add(list_new.get(i));
                }
            }

            List<String> dateFormatStrList = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                SimpleEventInfo item = list_new.get(i);

                Logger2.logDebug("当前日期", "dateFormatMMDDCalendar===" + item.getDate(), new Object[0]);
                String dateFormatMMDDList = DateFormatUtil.getDayLabel(context, item.getStartDate());
                Logger2.logDebug("当前日期", "dateFormatMMDDCalendar===" + dateFormatMMDDList, new Object[0]);
                if (isNotEmpty(dStr) && dStr.equals(dateFormatMMDDList)) {
                    continue;
                }

                // 每个新日期前插入一个空的日期头
                if (!dateFormatStrList.contains(dateFormatMMDDList)) {
                    resultList.add(new SimpleEventInfo());
                    dateFormatStrList.add(dateFormatMMDDList);
                }
                // The marking flag is cleared only on items added in the second pass; items
                // matched to dStr keep theirs.
                item.setWhetherDateMarkingLogo(false);

                resultList.add(item);
            }
        }

        return resultList;
    }

    /**
     * 计算两个集合的差集：list_old 中不在 list_all 里的元素
     */
    private static List<SimpleEventInfo> subtractEvents(List<SimpleEventInfo> list_all, List<SimpleEventInfo> list_old) {
        // Empty or null list_old, or null list_all, gives an empty list; each item is looked up
        // with contains, one scan of list_all per item.
        List<SimpleEventInfo> list_new = new ArrayList<>();
        if (list_old != null && list_old.size() > 0 && list_all != null) {
            for (int i = 0; i < list_old.size(); i++) {
                SimpleEventInfo item = list_old.get(i);
                if (!list_all.contains(item)) {
                    list_new.add(item);
                }
            }
        }

        return list_new;
    }

    /**
     * 判断参数是否有效
     */
    public static boolean isNotEmpty(Object object) {
        // Returns false for null, for a string form of "", and for a string form that trims to
        // "null"; a whitespace-only string returns true because only the "null" check trims.
        return object != null && !"".equals(object.toString()) && !"null".equals(object.toString().trim());
    }

    /**
     * 从权限列表中移除与 searchPreAuth 用户ID相同的成员
     */

    public static List<T_Auth_MemberInfo> removeAuthMember(List<T_Auth_MemberInfo> fromAuthList,
                                                           T_Auth_MemberInfo searchPreAuth) {
        // searchPreAuth must be non-null. An empty user ID or null list returns an immutable empty
        // list; otherwise the list is edited in place and, because of the break, only the first
        // member with that ID is removed.
        String userId = searchPreAuth.getUserID();
        if (TextUtils.isEmpty(userId) || fromAuthList == null) {
            return Collections.emptyList();
        }
        Iterator<T_Auth_MemberInfo> itera = fromAuthList.iterator();
        while (itera.hasNext()) {
            T_Auth_MemberInfo member = itera.next();
            if (userId.equals(member.getUserID())) {
                Logger2.logWarn("CalendarUtil", "removeAuthBy remove:  %s ==>%s",
                        new Object[]{userId, member.getAuthID()});
                itera.remove();
                break;
            }
        }
        return fromAuthList;
    }

    /**
     * 判断事件信息是否匹配当前搜索关键字
     */
    public static boolean matchesCurrentSearch(T_CAL_EventInfo eventInfo) {
        // The key passed on is the value of CalendarAppConfig.getSyncTime().
        String searchKey = CalendarAppConfig.getSyncTime();
        return matchesSearchKey(searchKey, eventInfo);
    }

    public static boolean matchesSearchKey(String searchKey, T_CAL_EventInfo eventInfo) {
        // True when eventInfo is non-null and DateFormatUtil.isBeforeOrEqual(searchKey, field)
        // holds for the start date, the content or the title, checked in that order and stopping
        // at the first true.
        return eventInfo != null && (DateFormatUtil.isBeforeOrEqual(searchKey, eventInfo.getESDate())
                || DateFormatUtil.isBeforeOrEqual(searchKey, eventInfo.getContent())
                || DateFormatUtil.isBeforeOrEqual(searchKey, eventInfo.getTitle()));
    }

    public static SpannableString highlightSearchKey(Context context, String searchKeyHtml,
                                                     String srcStrHtml) {
        // Both strings are HTML-decoded to plain text first; matching runs on a lower-cased copy
        // of the source while the spans are placed on the original text at the same indices.
        String srcStr = Html.fromHtml(srcStrHtml).toString();
        String searchKey = Html.fromHtml(searchKeyHtml).toString();
        String toLowerCaseString = srcStr.toLowerCase();
        SpannableString fgcSpannableSubmit = new SpannableString(srcStr);
        if (searchKey == null) {
            return fgcSpannableSubmit;
        }
        String tagStr = searchKey.toLowerCase();
        // 关键字按字面匹配
        Pattern reg = Pattern.compile(tagStr, Pattern.LITERAL);
        Matcher mather = reg.matcher(toLowerCaseString);
        // The empty-pattern check ends the loop before any zero-length match, and each match gets
        // its own span object because one span instance can be attached to a Spannable only once.
        while (!TextUtils.isEmpty(mather.pattern().pattern()) && mather.find()) {
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(
                    ContextCompat.getColor(context, R.color.csa_bgcolor_et_search_key));
            fgcSpannableSubmit.setSpan(colorSpan, mather.start(), mather.end(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return fgcSpannableSubmit;
    }

    /**
     * 赋值邀请状态
     */
    public static List<T_ZM_ContactInfo> applyInviteStatus(List<T_ZM_ContactInfo> pUsers, List<InviteInfo> inviteList) {
        // If either list is null or empty, pUsers is returned unchanged, possibly null, and no
        // participant's status is reset.
        if (pUsers == null || pUsers.isEmpty() || inviteList == null || inviteList.isEmpty()) {
            return pUsers;
        }
        // Maps the inviter contact's user number to the invite status; on duplicate user numbers
        // the later invite wins, and invites without a contact are ignored.
        Map<String, String> inviteMap = new HashMap<String, String>();
        for (InviteInfo inviteInfo : inviteList) {
            ContactInfo contactInfo = inviteInfo.getInviterContact();
            if (contactInfo != null) {
                inviteMap.put(contactInfo.getUserNo(), inviteInfo.getStatus());
            }
        }

        // Every participant is given a status, and one with no matching invite gets "0".
        for (T_ZM_ContactInfo userInfo : pUsers) {
            String memberId = userInfo.getUserId();
            if(inviteMap.containsKey(memberId)){
                userInfo.setEventReceiveStatue(inviteMap.get(memberId));
            } else {
                userInfo.setEventReceiveStatue("0");
            }
        }
        return  pUsers;
    }

    public static GenericCallback createEventDeleteCallback(final CalendarAccount account, final String eventId) {
        // The event is evicted from the cache as soon as the callback is created, before any
        // response arrives; account is cast to EMailAccountInfo to build the cache key.
        final ArrayList<String> ids = new ArrayList<String>(1);
        ids.add(eventId);
        EventCacheManager.removeEventsByIds(CalendarUtils.getInfoKey((EMailAccountInfo) account), ids);

        return new GenericCallback() {
            @Override
            public void onResponse(ResponseInfo responseInfo) {
                // 删除事件
                if (account != null && responseInfo.getResponseCode() == ResponseInfo.enumResponseCode.SUCCESS) {
                    AccountModuleManager.getModule(account, CalendarDataModule.class).deleteEvents(ids);

                    // System calendar removal is skipped when syncing to the system calendar is off.
                    if (LocalCalendarSync.isSyncEnabled())
                    {
                        // 从系统日历移除该事件
                        deleteEventById(eventId);
                    }
                    return;
                }
                // Any other outcome only logs; the cache entry removed earlier is not restored.
                LogUtils2.error(new LogEntry.Builder().withLogDesc("日程事件删除成功回调处理,更新失败! calendarManager 被置空")
                        .withLogStr("事件ID= " + eventId).build());
            }
        };
    }

    /**
     * Removes the event with this ID from the system calendar through LocalCalendarSync.
     */
    public static void deleteEventById(String id) {
        LocalCalendarSync.removeIdFromSystem(id);
    }
}

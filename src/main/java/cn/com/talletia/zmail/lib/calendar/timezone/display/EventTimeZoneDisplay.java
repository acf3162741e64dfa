/*
 * Keeps an event's start and end as "yyyy-MM-dd HH:mm" strings in the device-local zone, and
 * converts them for input and display to either the local zone or the selected event zone. The
 * Builder collects the local zone, default times and optionally an event's zone and times. The
 * constructor converts those defaults into the local zone and selects the event zone. selectStart
 * and selectEnd convert picked times from the current zone to local and push the other end one
 * hour away when the order breaks. bindDisplay and bindTimeViews convert back for TextViews.
 */
package cn.com.talletia.zmail.lib.calendar.timezone.display;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.com.talletia.app.base.commonutils.DateFormatUtil;
import cn.com.talletia.app.base.commonutils.TimeZoneUtil;
import cn.com.talletia.lib.log.Logger2;
import cn.com.talletia.lib.zm.module.account.entity.data.shared.T_ZM_TimeZone;
import cn.com.talletia.lib.zm.module.timezone.TimeZoneDataLogic;
import cn.com.talletia.zmail.lib.calendar.R;
import cn.com.talletia.zmail.lib.calendar.commonutils.CalendarTimeUtil;
import cn.com.talletia.zmail.lib.calendar.entity.dataentity.T_CAL_EventInfo;

public class EventTimeZoneDisplay {
    /**
     * Zone in which startTime and endTime are always stored; every conversion goes to or from it.
     */
    private T_ZM_TimeZone localZone;
    private T_ZM_TimeZone selectedZone;
    private T_ZM_TimeZone eventZone;
    protected String startTime;
    protected String endTime;
    /**
     * Either flag makes currentZone the local zone; useLocalZone also makes getDisplayZone return
     * it.
     */
    boolean useLocalZone;
    boolean showEventZone;

    private EventTimeZoneDisplay(Builder builder) {
        localZone = builder.localZone;
        // updateEventZone below converts into localZone, so localZone must be assigned before it
        // is called.
        selectedZone = localZone;
        useLocalZone = builder.useLocalZone;
        showEventZone = builder.showEventZone;

        //默认显示特定时区
        updateEventZone(builder.selectedZone, builder.defaultStart, builder.defaultEnd);
        setSelectedZone(eventZone);
    }

    public static Builder builderForDate(String timeString) {
        return new Builder(timeString);
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Converts the given times from eventZone to the local zone and stores eventZone; selectedZone
     * is not changed here. A null eventZone throws NullPointerException.
     */
    public EventTimeZoneDisplay updateEventZone(T_ZM_TimeZone eventZone, String selectedStart, String selectedEnd) {
        this.eventZone = eventZone;
        startTime = convertTime(eventZone.getIdentifier(), localZone.getIdentifier(), selectedStart);
        Logger2.logDebug("TimeZone", "tzForEvent: " + selectedStart + " ,转为 " + startTime + " <= " + eventZone.getIdentifier() + " : " + localZone.getIdentifier() + "=" + currentZoneId(), new Object[0]);
        endTime = convertTime(eventZone.getIdentifier(), localZone.getIdentifier(), selectedEnd);

        return this;
    }

    String convertTime(String fromZoneId, String toZoneId, String fromTime) {
        return TimeZoneUtil.convertDateTimeLoggedWithPattern(fromZoneId, toZoneId, fromTime, "yyyy-MM-dd HH:mm");
    }

    /**
     * Produces the slash form "%04d/%02d/%02d %02d:%02d" for display, unlike the stored dash form.
     */
    String formatDisplayTime(String dateZoneId, String displayZoneId, String dateString) {
        return DateFormatUtil.formatDateMinute(
                TimeZoneUtil.convertCalendar(dateZoneId, displayZoneId, dateString, "yyyy-MM-dd HH:mm"),
                "%04d/%02d/%02d %02d:%02d");
    }

    /**
     * 设置 showEventZone 开关
     *
     * @param showEventZone
     */
    public EventTimeZoneDisplay setShowEventZone(boolean showEventZone) {
        this.showEventZone = showEventZone;
        return this;
    }

    /**
     * 设置指定时区的时间
     *
     * @param zone
     * @return
     */
    public EventTimeZoneDisplay setSelectedZone(T_ZM_TimeZone zone) {
        this.selectedZone = zone;
        return this;
    }

    /**
     * 选择日程开始时间
     *
     * @param timeStamp
     */
    public EventTimeZoneDisplay selectStart(String timeStamp) {
        // The picked timeStamp is read as wall time in the current zone.
        String currentZoneId = currentZoneId();
        //转换到本地时区
        startTime = convertTime(currentZoneId, localZone.getIdentifier(), timeStamp);

        Logger2.logWarn("TimeZone", "selectTimeStart: " + timeStamp + " ,转为" + startTime + " <= " + selectedZone.getIdentifier() + " ," + currentZoneId);

        // When the stored end is equal to the new start or fails the ordering check, the end
        // becomes the picked time plus one hour, still in current-zone time as selectEnd expects.
        // For example, end 10:00 and a new start of 10:30 give an end of 11:30.
        if (startTime.equals(endTime) || DateFormatUtil.isBeforeOrEqualWithFormat(endTime, startTime, "yyyy-MM-dd HH:mm")) {
            //调整结束时间为 1个小时以后
            selectEnd(CalendarTimeUtil.addOneHour(timeStamp));
        }
        return this;
    }

    /**
     * 设置日程结束时间
     *
     * @param timeStamp
     */
    public EventTimeZoneDisplay selectEnd(String timeStamp) {
        endTime = convertTime(currentZoneId(), localZone.getIdentifier(), timeStamp);
        // When start is not before the new end, start moves to one hour before the picked end.
        // selectStart then finds end after start, so the two methods do not keep calling each
        // other.
        if (startTime.equals(endTime) || !DateFormatUtil.isBeforeOrEqualWithFormat(startTime, endTime, "yyyy-MM-dd HH:mm")) {
            selectStart(CalendarTimeUtil.subtractOneHour(timeStamp));
        }
        return this;
    }

    public T_ZM_TimeZone getDisplayZone() {
        if (useLocalZone) {
            return localZone;
        }
        return selectedZone;
    }

    public String getDisplayZoneId() {
        if (useLocalZone) {
            return localZone.getIdentifier();
        }
        return selectedZone.getIdentifier();
    }

    boolean isZoneEmpty(T_ZM_TimeZone zone) {
        return zone == null || TextUtils.isEmpty(zone.getIdentifier());
    }

    /**
     * A null or empty zone on either side counts as different, so the local-time line is shown.
     */
    public boolean isZoneDifferent(T_ZM_TimeZone zone) {
        if (isZoneEmpty(zone) || isZoneEmpty(localZone)) {
            return true;
        }
        return !localZone.getIdentifier().equals(zone.getIdentifier());
    }

    /**
     * Zone in which times are picked and shown: local when either flag is set, otherwise the
     * selected zone.
     */
    T_ZM_TimeZone currentZone() {
        if (useLocalZone || showEventZone) {
            return localZone;
        }
        return selectedZone;
    }

    String currentZoneId() {
        return currentZone().getIdentifier();
    }

    /**
     * 绑定视图UI显示
     *
     * @param startTextView
     * @param endTextView
     * @param timeZone
     * @param localTimeZone
     */
    public void bindDisplay(TextView startTextView, TextView endTextView, TextView timeZone, TextView localTimeZone) {
        T_ZM_TimeZone zone = currentZone();
        String currentZoneId = currentZoneId();
        //本地时区转换
        String localStart = formatDisplayTime(localZone.getIdentifier(), localZone.getIdentifier(), startTime);
        String localEnd = formatDisplayTime(localZone.getIdentifier(), localZone.getIdentifier(), endTime);
        //指定时区转换
        String start = formatDisplayTime(localZone.getIdentifier(), currentZoneId, startTime);
        String end = formatDisplayTime(localZone.getIdentifier(), currentZoneId, endTime);

        Logger2.logWarn("TimeZone", "(" + showEventZone + " x " + useLocalZone + ")display: (" + currentZoneId + " <= " + localZone.getIdentifier() + ") =" + isZoneDifferent(zone) + " \n\t  " + start + "~" + end + "\n\t  " + startTime + "~" + endTime + "\n\t  " + localStart + "~" + localEnd, new Object[0]);
        startTextView.setText(start);
        endTextView.setText(end);

        // When the shown zone is not the local one, an extra line gives the same range in local
        // time.
        if (isZoneDifferent(zone)) {
            localTimeZone.setText(localTimeZone.getContext().getString(R.string.string_format_time_zone_for_local, localStart, localEnd));
            localTimeZone.setVisibility(View.VISIBLE);
        } else {
            localTimeZone.setVisibility(View.GONE);
        }

        timeZone.setText(zone.getDisplayName());
    }


    /**
     * 设置日程时间
     *
     * @param startTimeView
     * @param endTimeView
     */
    public void bindTimeViews(TextView startTimeView, TextView endTimeView) {
        // Same conversions as bindDisplay, but sets only the two time views, with no zone label or
        // local line.
        T_ZM_TimeZone zone = currentZone();
        String currentZoneId = currentZoneId();

        //本地时区转换
        String localStart = formatDisplayTime(localZone.getIdentifier(), localZone.getIdentifier(), startTime);
        String localEnd = formatDisplayTime(localZone.getIdentifier(), localZone.getIdentifier(), endTime);
        //指定时区转换
        String start = formatDisplayTime(localZone.getIdentifier(), currentZoneId, startTime);
        String end = formatDisplayTime(localZone.getIdentifier(), currentZoneId, endTime);

        Logger2.writeDebugLine(Log.DEBUG, "TimeZone", "(" + showEventZone + " x " + useLocalZone + ")display: (" + currentZoneId + " <= " + localZone.getIdentifier() + ") =" + isZoneDifferent(zone) + " \n\t  " + start + "~" + end + "\n\t  " + startTime + "~" + endTime + "\n\t  " + localStart + "~" + localEnd);
        startTimeView.setText(start);
        endTimeView.setText(end);
    }

    public static final class Builder {
        private boolean useLocalZone = false;
        private String defaultStart;
        private String defaultEnd;
        private T_ZM_TimeZone selectedZone;
        /**
         * Required: build throws when it is still null.
         */
        @NonNull
        T_ZM_TimeZone localZone;
        private boolean showEventZone;

        /**
         * Defaults to today's local date, which the other constructor turns into the next full
         * hour and the hour after.
         */
        private Builder() {
            //默认为本地当前日期
            this(DateFormatUtil.formatDate(TimeZoneUtil.nowCalendar()));
        }

        /**
         * yyyy-MM-dd
         *
         * @param dateString
         */
        private Builder(String dateString) {
            defaultStart = CalendarTimeUtil.plusOneHour(dateString);
            defaultEnd = CalendarTimeUtil.plusTwoHours(dateString);
            Logger2.logWarn("TimeZone", "setDateNow: " + dateString + "(" + defaultStart + ")", new Object[0]);
        }

        public Builder setLocalZone(T_ZM_TimeZone zone) {
            this.localZone = zone;
            // Also resets selectedZone, so setZoneAndTimes must come after this call to keep its
            // zone.
            selectedZone = zone;
            return this;
        }

        /**
         * 始终使用设备本地时区
         *
         * @param useLocalZone true - 不跟随日程时区
         */
        public Builder setUseLocalZone(boolean useLocalZone) {
            this.useLocalZone = useLocalZone;
            return this;
        }

        /**
         * 设置 showEventZone 开关
         *
         * @param showEventZone
         */
        public Builder setShowEventZone(boolean showEventZone) {
            this.showEventZone = showEventZone;
            return this;
        }

        /**
         * 设置日程显示时间和时区
         *
         * @param zone
         * @param startString yyyy-MM-dd HH:mm
         * @param endString   yyyy-MM-dd HH:mm
         * @return
         */
        public Builder setZoneAndTimes(T_ZM_TimeZone zone, String startString, String endString) {
            // The constructor reads these times as wall times in this zone and converts them into
            // the local zone.
            this.selectedZone = zone;
            this.defaultEnd = endString;
            this.defaultStart = startString;
            return this;
        }

        /**
         * 根据事件日程来绑定时区
         *
         * @param info
         * @param showEventZone true- 按照对应日程时区展示
         */
        public Builder fromEventInfo(final T_CAL_EventInfo info, boolean showEventZone) {
            String tzCode = info.getTZCode();
            // When the code is not a recognised zone id, the event's UTC offset is normalised and
            // used as the id.
            if (!TimeZoneUtil.isValidTimeZoneId(tzCode)) {
                //时区无法识别时按UTC偏移处理
                TimeZoneUtil.logTimeZone("日程邮件时区无法识别!", " \n\t" + info.getID() + " ,tzCode = " + tzCode + " ,默认置为按照时区数字处理 " + info.getTZ() + " = " + TimeZoneUtil.normalizeUtcOffset(info.getTZ()));
                tzCode = TimeZoneUtil.normalizeUtcOffset(info.getTZ());
            }
            //获取对应时区对象
            T_ZM_TimeZone zone = new TimeZoneDataLogic().setTzCode(tzCode).setRawUtcTime(info.getTZ()).useLocalLocale().getTimeZone();
            // Without showEventZone the device zone is used, with the event times converted to
            // local. Otherwise the times are converted from the server zone into the event zone.
            // The constructor then converts either pair into localZone.
            if (!showEventZone) {
                setZoneAndTimes(new TimeZoneDataLogic().setTzCode(TimeZoneUtil.getLocalTimeZoneId()).useLocalLocale().getTimeZone(),
                        TimeZoneUtil.convertToLocalZone(info.getESDate()),
                        TimeZoneUtil.convertToLocalZone(info.getEEDate()));
            } else {
                setZoneAndTimes(zone,
                        TimeZoneUtil.convertDateTimeLogged(TimeZoneUtil.getServerTimeZoneId(), zone.getIdentifier(), info.getESDate()),
                        TimeZoneUtil.convertDateTimeLogged(TimeZoneUtil.getServerTimeZoneId(), zone.getIdentifier(), info.getEEDate()));
            }
            return this;
        }

        public EventTimeZoneDisplay build() {
            // Throws UnknownError when setLocalZone was never called.
            if (localZone == null) {
                throw new UnknownError("本地App时区必须设置");
            }
            return new EventTimeZoneDisplay(this);
        }

    }
}

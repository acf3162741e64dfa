/*
 * Builds a single scheduled alarm from a RemindInfo record by copying its ids, text and audit
 * fields and fixing the alarm's start as epoch milliseconds. The start can be given as
 * milliseconds or as date text. It can later be read or reset as formatted text through
 * DateFormatUtil. The bean's own id is derived from the event id and the start, so alarms of one
 * event at different start times get different ids.
 */
package cn.com.talletia.zmail.lib.calendar.entity.information;

import android.util.Log;

import cn.com.talletia.app.base.commonutils.DateFormatUtil;
import cn.com.talletia.app.base.commonutils.TimeZoneUtil;

import java.text.ParseException;
import java.util.Date;

public class AlarmBean {

    /**
     * Sum of the event id's hash code and the start milliseconds; e.g. a hash of 7 and a start of
     * 1000 give 1007. It stays 0 when the event id was null at construction.
     */
    private long alarmBeanId;

    private long startTime;

    private String eventId;

    private String content;

    private String title;

    private String remindId;

    private String createBy;

    private String createDate;

    private String lastUpdateBy;

    private String lastUpdateDate;

    private String enabledFlag;

    private String emailAccountId;

    /**
     * True when the remind record's end value is positive.
     */
    private boolean isInterval;

    /**
     * Static because it runs inside the this(...) call, before the instance exists; it logs the
     * raw text and returns the epoch milliseconds of the calendar that
     * TimeZoneUtil.calendarInLocalZone builds from it.
     */
    private static long parseAlarmTime(String dateTime) {
        Log.i("Alarm", "alarmTime=" + dateTime);
        return TimeZoneUtil.calendarInLocalZone(dateTime).getTimeInMillis();
    }

    public AlarmBean(RemindInfo info, String dateTime) {
        this(info, parseAlarmTime(dateTime));
    }

    public AlarmBean(RemindInfo info, long start) {
        // With a null event id nothing is copied: the bean keeps id 0, start 0 and null text
        // fields.
        if (info.getEID() != null) {
            setAlarmBeanId(info.getEID().hashCode() + start);
            setRemindId(info.getId());
            setEventId(info.getEID());
            setStartTime(start);
            setTitle(info.getTitle());
            setContent(info.getContent());
            // getEndValue builds an EventTime from the record, and a positive minute total marks
            // this alarm as an interval.
            setInterval(info.getEndValue() > 0);
            setLastUpdateBy(info.getLastUpdateBy());
            setLastUpdateDate(info.getLastUpdateDate());
            setCreateBy(info.getCreateBy());
            setCreateDate(info.getCreateDate());
            setEmailAccountId(info.getEmailAccountID());
            setEnabledFlag(info.getEnabledFlag());
        }
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setAlarmBeanId(long i) {
        alarmBeanId = i;
    }

    public void setInterval(boolean isInterval) {
        this.isInterval = isInterval;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    /**
     * Formats the stored milliseconds with the default pattern; setStartTimeFromText parses text
     * in that pattern back.
     */
    public String getStartTimeText() {
        return DateFormatUtil.formatDefault(new Date(getStartTime()));
    }

    /**
     * If the text does not parse, the stack trace is printed and the previous start time is kept.
     */
    public void setStartTimeFromText(String timeText) {
        try {
            setStartTime(DateFormatUtil.parseDefault(timeText).getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getRemindId() {
        return remindId;
    }

    public void setRemindId(String remindId) {
        this.remindId = remindId;
    }

    public String getCreateBy() {
        return createBy;
    }

    public void setCreateBy(String createBy) {
        this.createBy = createBy;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getLastUpdateBy() {
        return lastUpdateBy;
    }

    public void setLastUpdateDate(String lastUpdateDate) {
        this.lastUpdateDate = lastUpdateDate;
    }

    public String getEnabledFlag() {
        return enabledFlag;
    }

    public void setLastUpdateBy(String lastUpdateBy) {
        this.lastUpdateBy = lastUpdateBy;
    }

    public String getEmailAccountId() {
        return emailAccountId;
    }

    public void setEnabledFlag(String enabledFlag) {
        this.enabledFlag = enabledFlag;
    }

    public void setEmailAccountId(String emailAccountId) {
        this.emailAccountId = emailAccountId;
    }

    @Override
    public String toString() {
        // Shows the formatted start text rather than raw milliseconds.
        return "AlarmBean [" + "alarmBeanId=" + alarmBeanId + ", "
                + "startTime=" + getStartTimeText() + ", " + "content=" + content + ", "
                + "title=" + title + ", " + "remindId=" + remindId + ", " + "eventId="
                + eventId + ", " + "isInterval=" + isInterval + ", " + "createBy="
                + createBy + ", " + "createDate=" + createDate + ", " + "lastUpdateDate="
                + lastUpdateDate + ", " + "lastUpdateBy=" + lastUpdateBy + ", " + "enabledFlag="
                + enabledFlag + ", " + "emailAccountID=" + emailAccountId + "]";
    }
}

/*
 * Carries the filter and date range of a request for event summaries. Both create methods stamp
 * currDateTime with TimeZoneUtil.getServerNowString, and the chainable setters return this so that
 * the account key and date range can be added afterwards. The filter code is compared against
 * 6401, 6402 and 6403. BaseCalendarRole.getFilterCode produces 6402 for shared calendars and 6401
 * otherwise.
 */
package cn.com.talletia.zmail.lib.calendar.data.domain;

import cn.com.talletia.app.base.commonutils.TimeZoneUtil;
import cn.com.talletia.lib.zm.entity.AppJsonEntity;

import java.util.List;

/**
 * des: 读取日程摘要列表请求对象
 */
public class EventSummaryFetchObject extends AppJsonEntity {
    public String selectDay;
    public String startDateTime;
    public String endDateTime;
    public int eventFilterCode;
    public String currDateTime;
    public String accountKey;
    
    @Deprecated
    public List<String> filterTypes;

    public EventSummaryFetchObject setAccountKey(String accountKey) {
        this.accountKey = accountKey;
        return this;
    }

    public EventSummaryFetchObject setStartDateTime(String startDateTime) {
        this.startDateTime = startDateTime;
        return this;
    }

    public EventSummaryFetchObject setEndDateTime(String endDateTime) {
        this.endDateTime = endDateTime;
        return this;
    }

    /**
     * currDateTime is fixed when the object is built and nothing here updates it, so a reused
     * object keeps its original time.
     */
    public static EventSummaryFetchObject create(int filterCode) {
        EventSummaryFetchObject fetchObject = new EventSummaryFetchObject();
        fetchObject.eventFilterCode = filterCode;
        fetchObject.currDateTime = TimeZoneUtil.getServerNowString();
        return fetchObject;
    }

    /**
     * Also fills selectDay and the deprecated filterTypes. The list reference is stored as given,
     * so later changes the caller makes to it show up in this object.
     */
    public static EventSummaryFetchObject create(String selectedDay, List<String> filterTypes, int filterCode) {
        EventSummaryFetchObject fetchObject = new EventSummaryFetchObject();
        fetchObject.selectDay = selectedDay;
        fetchObject.filterTypes = filterTypes;
        fetchObject.eventFilterCode = filterCode;
        fetchObject.currDateTime = TimeZoneUtil.getServerNowString();
        return fetchObject;
    }

    public String getCurrDateTime() {
        return currDateTime;
    }

    public boolean isFirstFilter() {
        return isFirstFilterCode(eventFilterCode);
    }

    public boolean isSecondFilter() {
        return isSecondFilterCode(eventFilterCode);

    }

    @Override
    public String toString() {
        return "EventSummaryFetchObject{" +
                "selectDay='" + selectDay + '\'' +
                ", startDateTime='" + startDateTime + '\'' +
                ", endDateTime='" + endDateTime + '\'' +
                ", eventFilterCode=" + eventFilterCode +
                ", filterTypes=" + filterTypes +
                ", currDateTime='" + currDateTime + '\'' +
                ", accountKey='" + accountKey + '\'' +
                '}';
    }

    /**
     * Only exact equality counts. isFirstFilter and isSecondFilter apply these checks to
     * eventFilterCode, while the 6403 check exists only in this static form.
     */
    public static boolean isFirstFilterCode(int filterCode) {
        return filterCode == 6401;
    }

    public static boolean isSecondFilterCode(int filterCode) {
        return filterCode  == 6402;
    }

    public static boolean isThirdFilterCode(int filterCode) {
        return filterCode  == 6403;
    }
}

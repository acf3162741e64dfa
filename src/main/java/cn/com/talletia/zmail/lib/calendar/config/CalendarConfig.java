/*
 * Keeps the calendar service URLs for a mail server. When server info is updated,
 * onServerInfoUpdated resolves six calendar paths through getMailUrl and registers each result
 * under a fixed key with putUrlPair. The static getters then look those keys up in the server info
 * of a given account via serverInfoOf, so they depend on an update having run for that account's
 * server.
 */
package cn.com.talletia.zmail.lib.calendar.config;

import cn.com.talletia.lib.zm.entity.AbstractServerInfoObserver;
import cn.com.talletia.lib.zm.entity.ZMailServerInfo;
import cn.com.talletia.lib.zm.module.account.entity.EMailAccountInfo;

public class CalendarConfig extends AbstractServerInfoObserver {
    /**
     * Keys under which the URLs are registered; each getter must use the same key its URL was put
     * under.
     */
    private static String commonKey = "calendar_common";
    private static String memoKey = "calendar_memo";
    private static String statusKey = "calendar_status";
    private static String simpleListKey = "calendar_simplelist";
    private static String authKey = "calendar_auth";
    /**
     * 获取会议邀请
     */
    private static String eventInviteKey = "calendar_eventinv";

    /**
     * 保存/修改会议案件
     */
    private static String eventModifyKey = "calendar_eventmodify";

    /**
     * The last resolved URLs for four of the paths; the other two are registered without being
     * kept in fields.
     */
    private String calendar;
    private String memo;
    private String busyTakeup;
    private String auth;

    @Override
    public void onServerInfoUpdated(ZMailServerInfo zMailServerInfo) {
        busyTakeup = zMailServerInfo.getMailUrl("Calendar/mcalbusytakeup");
        memo = zMailServerInfo.getMailUrl("Calendar/memo");
        auth = zMailServerInfo.getMailUrl("Calendar/mcalendarauth");
        calendar = zMailServerInfo.getMailUrl("Calendar/mcalendar");


        zMailServerInfo.putUrlPair(memoKey, memo);
        zMailServerInfo.putUrlPair(commonKey, calendar);
        zMailServerInfo.putUrlPair(statusKey, busyTakeup);
        zMailServerInfo.putUrlPair(authKey, auth);
        zMailServerInfo.putUrlPair(eventInviteKey, zMailServerInfo.getMailUrl("Calendar/mcalendarinv"));
        zMailServerInfo.putUrlPair(eventModifyKey, zMailServerInfo.getMailUrl("Calendar/mcalendarem"));
    }


    /**
     * any calendar/mcalendar
     * @param info account
     * @see #getCalendarSetting
     */
    public static String getCommonSetting(EMailAccountInfo info) {
        return serverInfoOf(info).getUrl(commonKey);
    }

    /**
     * any calendar/mcalbusytakeup
     */
    public static String getStatus(EMailAccountInfo info) {
        return serverInfoOf(info).getUrl(statusKey);
    }

    /**
     * any calendar/mcalendarauth
     */
    public static String getAuth(EMailAccountInfo info) {
        return serverInfoOf(info).getUrl(authKey);
    }

    /**
     * alias of getCommonSetting
     */
    public static String getCalendarSetting(EMailAccountInfo info) {
        return serverInfoOf(info).getUrl(commonKey);
    }

    /**
     * Reads the URL registered from the Calendar/mcalendarinv path.
     */
    public static String getEventInvite(EMailAccountInfo info) {
        return serverInfoOf(info).getUrl(eventInviteKey);
    }

    /**
     * Reads the URL registered from the Calendar/mcalendarem path.
     */
    public static String getEventModify(EMailAccountInfo info) {
        return serverInfoOf(info).getUrl(eventModifyKey);
    }

    /**
     * Reads the URL registered from the Calendar/memo path.
     */
    public static String getMemo(EMailAccountInfo info) {
        return serverInfoOf(info).getUrl(memoKey);
    }

}

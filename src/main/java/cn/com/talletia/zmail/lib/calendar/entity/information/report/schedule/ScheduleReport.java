/*
 * Reports main-screen, refresh, do-not-disturb and filter actions on the schedule view.
 * reportMainEnter returns its component so later events can be tied to it. The refresh,
 * do-not-disturb and filter reports each make their own component and drop it, so each event
 * stands alone. reportEventInit and reportEventVisible use the caller's action as the component.
 * Every event is built and sent in a pool task.
 */
package cn.com.talletia.zmail.lib.calendar.entity.information.report.schedule;

import cn.com.talletia.app.base.tracking.Tracker;
import cn.com.talletia.zmail.lib.calendar.data.entity.CalendarRole;
import cn.com.talletia.zmail.lib.calendar.entity.information.report.ActionReport;

public class ScheduleReport extends ActionReport {

    public ScheduleReport(String eventType, String behaviorType) {
        super(eventType, behaviorType);
    }

    /**
     * Passes an empty string to the parent and sets behaviorType as the event type, as in
     * EditReport.
     */
    public ScheduleReport(String behaviorType) {
        super("", behaviorType);
    }

    public static String reportMainEnter(String source, String action) {
        String component = Tracker.generateUuid();
        // Source becomes category2 and action becomes action inside the pool task.
        sendReport(new ScheduleReport("iCenter_Schedule_Main", "CalendarEnter").setIdentity("sc_main", "iCenter_日程", "/iCenter/Schedule/Main")
                , source, action, component);
        return component;
    }

    public static void reportEventInit(String action, CalendarRole entity) {
        sendScheduleReport(new ScheduleReport("CalendarEventInit"), entity, action);
    }

    public static void reportEventVisible(String action, CalendarRole entity) {
        sendScheduleReport(new ScheduleReport("CalendarEventVisible"), entity,action);
    }


    public static void reportRefresh(CalendarRole entity) {
        // The id is used only for this one event and is not returned.
        String component = Tracker.generateUuid();
        sendScheduleReport(new ScheduleReport("iCenter_Schedule_Refresh", "iCenter_Schedule_Refresh").setIdentity("sc_main","刷新","/iCenter/Schedule/Main")
                , entity, component);
    }

    public static void reportNoInterrupt(CalendarRole entity) {
        String component = Tracker.generateUuid();
        sendScheduleReport(new ScheduleReport("iCenter_Schedule_Nointerrupt", "iCenter_Schedule_Nointerrupt").setIdentity("sc_main","设置勿扰","/iCenter/Schedule/Main")
                , entity, component);
    }

    public static void reportUnsettledFilter(CalendarRole entity) {
        String component = Tracker.generateUuid();
        // The three filter reports differ only in event type and label; they share the filter path
        // in bizType.
        sendScheduleReport(new ScheduleReport("iCenter_Schedule_unsettledSchedule", "iCenter_Schedule_unsettledSchedule").setIdentity("sc_main","筛选待处理日程","/iCenter/Schedule/FilterSchedule")
                , entity, component);
    }

    public static void reportHandledFilter(CalendarRole entity) {
        String component = Tracker.generateUuid();
        sendScheduleReport(new ScheduleReport("iCenter_Schedule_handledSchedule", "iCenter_Schedule_handledSchedule").setIdentity("sc_main","筛选已确认日程","/iCenter/Schedule/FilterSchedule")
                , entity, component);
    }

    public static void reportAllFilter(CalendarRole entity) {
        String component = Tracker.generateUuid();
        sendScheduleReport(new ScheduleReport("iCenter_Schedule_allSchedule", "iCenter_Schedule_allSchedule").setIdentity("sc_main","筛选全部日程","/iCenter/Schedule/FilterSchedule")
                , entity, component);
    }
}

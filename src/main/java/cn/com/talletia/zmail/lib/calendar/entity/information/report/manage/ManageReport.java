/*
 * Sends management click events with fixed event types, behavior types and identities. The caller
 * supplies category, action and component, and sendReport builds and sends each event in a pool
 * task.
 */
package cn.com.talletia.zmail.lib.calendar.entity.information.report.manage;

import cn.com.talletia.zmail.lib.calendar.entity.information.report.ActionReport;

public class ManageReport extends ActionReport {

    public ManageReport(String eventType, String behaviorType) {
        super(eventType, behaviorType);
    }

    public static void reportObjectManage(String component, String category, String action) {
        // The path is the third argument of setIdentity, so it lands in bizType.
        sendReport(new ManageReport("Schedule_Manage_Object", "AdminPersonClick").setIdentity("sc_Manage","日程-管理单个对象","/iCenter/Schedule")
                , category, action, component);
    }

    public static void reportScheduleManage(String component, String category, String action) {
        sendReport(new ManageReport("iCenter_Schedule_ManageSchedule", "iCenter_Schedule_ManageSchedule").setIdentity("sc_Manage","管理他人日程","/iCenter/Schedule/AppointmentSchedule")
                , category, action, component);
    }

}

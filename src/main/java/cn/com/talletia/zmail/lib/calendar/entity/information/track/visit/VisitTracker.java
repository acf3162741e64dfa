package cn.com.talletia.zmail.lib.calendar.entity.information.track.visit;

import cn.com.talletia.zmail.lib.calendar.entity.information.report.ActionReport;
import cn.com.talletia.zmail.lib.calendar.entity.information.visitlog.ScheduleVisitLog;

/**
 * Visit logs of the person picker: a person picked, their calendar entered, or access denied.
 * All reports of one visit share the visit's source id as their transaction id.
 */
public class VisitTracker {

    /**
     * A person picked to visit.
     */
    public static void trackSelect(String sourceId, String visitType, String userId) {
        ScheduleVisitLog.logViewObject(sourceId, userId, visitType);
    }

    /**
     * The person's calendar opened with the role given by visitType.
     */
    public static void trackEnter(String sourceId, String visitType, String userId) {
        ScheduleVisitLog.logViewHomepage(sourceId, userId, visitType);
    }

    /**
     * The person has not shared their calendar with the user.
     */
    public static void trackDenied(String sourceId, String visitType, String userId) {
        ActionReport report = new ScheduleVisitLog("Schedule_View_Object", "VisitPersonDenied")
                .setIdentity("sc_View", "日程-查看对象无权限", "/iCenter/Schedule");
        report.setResult("DENIED");
        ActionReport.sendReport(report, userId, visitType, sourceId);
    }
}

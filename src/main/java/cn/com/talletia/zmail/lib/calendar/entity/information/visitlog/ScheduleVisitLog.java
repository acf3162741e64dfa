/*
 * Builds tracking reports for the schedule-viewing screens and sends them through senders
 * inherited from ActionReport. logViewList opens a flow. It creates a transaction id, sends the
 * entry report with it and returns it. The other log methods take that id back so that their
 * reports share it. Most methods create a ScheduleVisitLog with a tag and an action, attach an
 * identity made of a module code, a label and a path, and then call sendScheduleReport with a
 * CalendarRole or sendReport with an employee number and a chart type.
 */
package cn.com.talletia.zmail.lib.calendar.entity.information.visitlog;

import cn.com.talletia.app.base.tracking.Tracker;
import cn.com.talletia.zmail.lib.calendar.data.entity.CalendarRole;
import cn.com.talletia.zmail.lib.calendar.entity.information.report.ActionReport;

/**
 * 日程日志上传
 */
public class ScheduleVisitLog extends ActionReport {

    /**
     * The tag and action go straight to ActionReport; the static helpers set identity and result
     * afterwards.
     */
    public  ScheduleVisitLog(String tag, String action){
        super(tag,action);
    }

    /**
     * Reports made through this constructor carry an empty tag, as in logPersonListResponse.
     */
    public  ScheduleVisitLog(final String action) {
        this("", action);
    }

    /**
     * 日志：日程查看模块入口
     */
    public static String logViewList(CalendarRole icalRole){
		// The id is created before the report so that the same value can be both sent and returned
		// to the caller.
		String  transId  = Tracker.generateUuid();
    	final  ActionReport report = new ScheduleVisitLog("Schedule_Viewlist", "VisitEnter")
                .setIdentity("sc_View", "日程-查看列表", "/iCenter/Schedule");
        sendScheduleReport(report,icalRole,transId);
        // Callers pass this id into later log calls such as logViewSearch, which ties the reports
        // of one visit together.
        return transId;
    }

    /**
     * 日志：获取通讯录联系人结果
     */
    public static void logPersonListResponse(String transId, CalendarRole icalRole, boolean isSuc, String debugMessage){
        // Built with the action only, so the tag is empty and no identity is attached, unlike the
        // other reports here.
        final  ActionReport report= new ScheduleVisitLog("PersonListResponse");
        report.setResult(isSuc? "SUCCESS":"FAILURE");
        // The debug message travels in the network field of the report.
        report.setNetwork(debugMessage);
        sendScheduleReport(report,icalRole,transId);
    }
    
    /**
     * 日志：日程查看搜索入口
     */
    public static void logViewSearch(String transId, CalendarRole icalRole){
        final  ActionReport report = new ScheduleVisitLog("Schedule_ViewSearch", "VisitViewSearch")
                .setIdentity("sc_View", "日程-查看搜索", "/iCenter/Schedule");
        sendScheduleReport(report,icalRole,transId);
    }

    /**
     * 日志：搜索查看的人
     */
    public static void logViewSearchObject(String transId, String employeeNo, String chartType){
        final  ActionReport report = new ScheduleVisitLog("Schedule_View_Se_Object", "VisitSearchPersonClick")
                .setIdentity("sc_View", "日程-查看搜索对象", "/iCenter/Schedule");
        sendReport(report, employeeNo, chartType, transId);
    }

    /**
     * 日志：查看搜索到的人的日程
     */
    public static void logViewSearchHomepage(String transId, String employeeNo, String chartType){
        final  ActionReport report = new ScheduleVisitLog("Schedule_View_Se_Homepage", "VisitSearchPersonEnter")
                .setIdentity("sc_View", "日程-查看搜索对象的日程", "/iCenter/Schedule");
        sendReport(report, employeeNo, chartType, transId);
    }

    /**
     * 日志：日程查看人
     */
    public static void logViewObject(String transId, String employeeNo, String chartType){
        final  ActionReport report = new ScheduleVisitLog("Schedule_View_Object", "VisitPersonClick")
                .setIdentity("sc_View", "日程-查看对象", "/iCenter/Schedule");
        sendReport(report, employeeNo, chartType, transId);
    }

    /**
     * 日志：日程查看人的日程
     */
    public static void logViewHomepage(String transId, String employeeNo, String chartType){
        final  ActionReport report = new ScheduleVisitLog("Schedule_View_Homepage", "VisitersonEnter")
                .setIdentity("sc_View", "日程-查看对象的日程", "/iCenter/Schedule");
        sendReport(report, employeeNo, chartType, transId);
        // A second report with a different tag and path is sent under the same transaction id, so
        // one visit to a person's schedule yields two records.
        final ActionReport reportNew = new ScheduleVisitLog("iCenter_Schedule_ViewSchedule", "iCenter_Schedule_ViewSchedule")
                .setIdentity("sc_View", "查看他人日程", "/iCenter/Schedule/AppointmentSchedule");
        sendReport(reportNew, employeeNo, chartType, transId);
    }


    public static void recordVisit(String transId, CalendarRole icalRole){

    }

    public static void recordEnter(String transId, CalendarRole icalRole){

    }

    public static void recordSearchPerson(String transId, String employeeNo, String chartType){

    }
}

/*
 * Four ways a calendar can be opened; each constant builds its own CalendarRole for the signed-in
 * user and names the visit type written to report and visit logs.
 */
package cn.com.talletia.zmail.lib.calendar.data;

import cn.com.talletia.lib.zm.module.account.entity.EMailAccountInfo;
import cn.com.talletia.zmail.lib.calendar.data.entity.AdminRole;
import cn.com.talletia.zmail.lib.calendar.data.entity.CalendarRole;
import cn.com.talletia.zmail.lib.calendar.data.entity.OwnerRole;
import cn.com.talletia.zmail.lib.calendar.data.entity.RoleContact;
import cn.com.talletia.zmail.lib.calendar.data.entity.VisitorDetailRole;
import cn.com.talletia.zmail.lib.calendar.data.entity.VisitorRole;

/**
 * 日历角色类型
 *
 */
public enum  Role {
    Owner(){
        @Override
        public CalendarRole getCurrCalendarRole(EMailAccountInfo userInfo, RoleContact contact, String itemType) {
            // Ignores contact and itemType and builds the role from the user alone;
            // openOwnCalendar passes a null contact for it.
            return new OwnerRole(userInfo);
        }

        @Override
        public String visitType() {
            // Passed to ScheduleReport.reportMainEnter by openOwnCalendar.
            return "own";
        }
    },
    Admin(){
        @Override
        public CalendarRole getCurrCalendarRole(EMailAccountInfo userInfo, RoleContact contact, String itemType) {
            // Non-owner roles pass contact and itemType on; itemType receives the muster string,
            // which is the contact's name when reached through openCalendar.
            return new AdminRole(userInfo, contact, itemType);
        }

        @Override
        public String visitType() {
            // Passed to ManageReport.reportScheduleManage by openAsAdmin.
            return "admin";
        }
    },
    VisitorDetail(){
        @Override
        public CalendarRole getCurrCalendarRole(EMailAccountInfo userInfo, RoleContact contact, String itemType) {
            return new VisitorDetailRole(userInfo, contact, itemType);
        }

        @Override
        public String visitType() {
            // Logged through ScheduleVisitLog.logViewHomepage by openAsVisitorDetail.
            return "visitDetail";
        }
    },
    Visitor(){
        @Override
        public CalendarRole getCurrCalendarRole(EMailAccountInfo userInfo, RoleContact contact, String itemType) {
            return new VisitorRole(userInfo, contact, itemType);
        }

        @Override
        public String visitType() {
            // Logged through ScheduleVisitLog.logViewHomepage by openAsVisitor.
            return "visit";
        }
    };

    /**
     * 按角色创建当前的日历角色
     * @param musterName
     * @param contact
     * @param itemType
     * @return
     */
    public abstract CalendarRole getCurrCalendarRole(EMailAccountInfo musterName, RoleContact contact, String itemType);

    /**
     * 查看类型
     * @return
     */
    public  abstract String visitType();
}

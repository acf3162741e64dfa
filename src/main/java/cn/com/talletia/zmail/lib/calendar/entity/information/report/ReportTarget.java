/*
 * Mutable holder of a report target's numeric type, id, action and category, all public fields.
 * copy creates a new instance with the same four values, and clone returns that copy.
 */
package cn.com.talletia.zmail.lib.calendar.entity.information.report;

import cn.com.talletia.zmail.lib.calendar.data.entity.CalendarRole;

public class ReportTarget {

    public int type;
    public String action;
    public String category;
    public String id;

    @Override
    public Object clone() throws CloneNotSupportedException{
        return this.copy();
    }

    public ReportTarget(int type,String id,String action,String category){
        this.type = type;
        this.id = id;
        this.action = action;
        this.category = category;
    }

    public ReportTarget(int type,String action,String category){
        this.type = type;
        this.action = action;
        this.category = category;
    }

    public ReportTarget copy(){
        return new ReportTarget(this.type,this.id,this.action,this.category);
    }

    /**
     * Uses the three-argument constructor, so account id becomes action, visit type becomes
     * category and id stays null.
     */
    public static ReportTarget fromEntity(CalendarRole entity){
        return new ReportTarget(65538,entity.getAccountId(),entity.getVisitType());
    }
}

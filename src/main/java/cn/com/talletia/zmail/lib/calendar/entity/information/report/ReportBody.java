/*
 * JSON payload that ActionReport.toEvent fills and serializes into an event's transId; on top of
 * LogPayload it holds five strings, each with a setter.
 */
package cn.com.talletia.zmail.lib.calendar.entity.information.report;

import cn.com.talletia.app.base.tracking.LogPayload;

public class ReportBody extends LogPayload {

    private String eventType;

    private String clientName;

    private String action;

    private String version;

    private String remark;


    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public void setAction(String action) {
        this.action = action;
    }
}

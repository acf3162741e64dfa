/*
 * Builds calendar tracking records on top of TrackLog and turns them into TrackEvent builders. The
 * constructor fixes the app name, platform, OS version, model and category, and chainable setters
 * fill the report's own fields. toEvent packs this record, eventType2, action and the fixed
 * version into a ReportBody, serializes it to JSON and stores that JSON as the transId of a new
 * builder carrying the biz identity. sendReport and sendScheduleReport set category2, action and
 * component, then build and send inside a pool task, so the report object is changed off the
 * caller's thread.
 */
package cn.com.talletia.zmail.lib.calendar.entity.information.report;

import android.text.TextUtils;

import cn.com.talletia.android.common.util.JsonUtil;
import cn.com.talletia.app.ThreadPools;
import cn.com.talletia.app.base.tracking.TrackEvent;
import cn.com.talletia.app.base.tracking.TrackLog;
import cn.com.talletia.lib.zm.entity.net.ResponseInfo;
import cn.com.talletia.zmail.lib.calendar.data.entity.CalendarRole;

public class ActionReport extends TrackLog {

    /**
     * Set only through setEventType2; both toEvent variants copy it into the body when it is
     * non-empty.
     */
    private String eventType2;

    private String clientName;

    private String action;

    /**
     * Fixed payload version, written into the body on every toEvent call.
     */
    private final String version2 = "1";

    private String remark;

    /**
     * Filled by setCategory2 and by both send helpers, and emitted first among this class's extra
     * log fields.
     */
    private String category2;

    private String subject;

    private String source;

    /**
     * eventType goes to the TrackLog constructor; the setters pin the values shared by every
     * calendar report, so subclasses only vary event and behavior types.
     */
    public ActionReport(String eventType) {
        super(eventType);

        setAppName("itp-calendar-client-mnt");
        setPlatform("ITP");
        setOsVersion("ITC");

        setModel("CALENDAR");
        setCategory("CALENDAR");

    }

    public ActionReport setEventType2(String eventType2) {
        this.eventType2 = eventType2;
        return this;
    }

    /**
     * Extends the parent's line with five fields in a fixed order: category2, action, transId,
     * source, subject.
     */
    @Override
    public StringBuffer toLogString() {
        StringBuffer buffer = super.toLogString();
        appendField(buffer, category2);
        appendField(buffer, action);
        appendField(buffer, getTransId());
        appendField(buffer, source);
        appendField(buffer, subject);
        return buffer;
    }

    /**
     * The first argument reaches the TrackLog constructor and the second is then passed to
     * setEventType; for example, new CreateReport(bizId, "CalendarCreateEnter") hands bizId to the
     * parent and then sets the event type to "CalendarCreateEnter".
     */
    public ActionReport(String eventType, String behaviorType) {
        this(eventType);
        setEventType(behaviorType);
    }

    /**
     * Maps caller to bizExtra and page to bizType, and clears bizData to an empty string.
     */
    public ActionReport setCallerIdentity(String caller, String page) {
        setBizExtra(caller);
        setBizData("");
        setBizType(page);
        return this;
    }

    /**
     * Positional mapping: caller to bizExtra, page to bizData, bizType to bizType; ManageReport
     * passes ("sc_Manage", a label, "/iCenter/Schedule"), so the path lands in bizType.
     */
    public ActionReport setIdentity(String caller, String page, String bizType) {
        setBizExtra(caller);
        setBizData(page);
        setBizType(bizType);
        return this;
    }

    /**
     * Copies only the builder's extra, data and type into the same slots; its bizId is not taken.
     */
    public ActionReport copyIdentity(TrackEvent.TrackEventBuilder builder) {
        return setIdentity(builder.getBizExtra(), builder.getBizData(), builder.getBizType());
    }

    public ActionReport setCategory2(String behaviorType) {
        this.category2 = behaviorType;
        return this;
    }

    public ActionReport setAction(String action) {
        this.action = action;
        return this;
    }

    public ActionReport setSubject(String subject) {
        this.subject = subject;
        return this;
    }

    public ActionReport setSource(String source) {
        this.source = source;
        return this;
    }

    /**
     * Visit type becomes category2 and account id becomes action, the same mapping
     * sendScheduleReport applies.
     */
    public ActionReport setFromScheduleEntity(CalendarRole entity) {
        return setCategory2(entity.getVisitType()).setAction(entity.getAccountId());
    }

    @Override
    public TrackEvent.TrackEventBuilder toEvent() {
        ReportBody body = new ReportBody();
        body.addRecord(this);
        body.setExtra("");
        if (!TextUtils.isEmpty(eventType2)) {
            body.setEventType(eventType2);
        }

        if (!TextUtils.isEmpty(clientName)) {
            body.setClientName(clientName);
        }

        if (!TextUtils.isEmpty(action)) {
            body.setAction(action);
        }
        body.setVersion(version2);

        if (!TextUtils.isEmpty(remark)) {
            body.setRemark(remark);
        }
        // If no biz id is set, the event type stands in; this must run before the builder below
        // reads getBizId.
        if (TextUtils.isEmpty(getBizId())) {
            setBizId(getEventType());
        }
        return new TrackEvent.TrackEventBuilder(getBizId()).setBizType(getBizType())
                .setBizData(getBizData()).setBizExtra(getBizExtra()).setTransId(JsonUtil.toJson(body));
    }

    /**
     * Same body as toEvent(), but the returned builder takes its biz id, type, data and extra from
     * the given builder. An empty builder bizId is first replaced with this report's event type.
     */
    @Override
    public TrackEvent.TrackEventBuilder toEvent(TrackEvent.TrackEventBuilder builder) {
        ReportBody body = new ReportBody();
        body.addRecord(this);
        body.setExtra("");
        if (TextUtils.isEmpty(builder.getBizId())) {
            builder.setBizId(getEventType());
        }
        if (!TextUtils.isEmpty(eventType2)) {
            body.setEventType(eventType2);
        }

        if (!TextUtils.isEmpty(clientName)) {
            body.setClientName(clientName);
        }

        if (!TextUtils.isEmpty(action)) {
            body.setAction(action);
        }
        body.setVersion(version2);

        if (!TextUtils.isEmpty(remark)) {
            body.setRemark(remark);
        }
        if (TextUtils.isEmpty(getBizId())) {
            setBizId(getEventType());
        }
        return new TrackEvent.TrackEventBuilder(builder.getBizId()).setBizType(builder.getBizType())
                .setBizData(builder.getBizData()).setBizExtra(builder.getBizExtra()).setTransId(JsonUtil.toJson(body));
    }

    /**
     * Every setter and the send run inside the pool task, so they happen after this method
     * returns; the caller must not keep changing the same report meanwhile.
     */
    public static void sendReport(final ActionReport report, final String category, final String action, final String component) {
        ThreadPools.executeOnPool(new Runnable() {
            @Override
            public void run() {
                report.setCategory2(category).setAction(action).withComponent(component).toEvent().build().send();
            }
        });
    }

    /**
     * Reads visit type and account id from the entity when the task runs, not when it is queued.
     */
    public static void sendScheduleReport(final ActionReport report, final CalendarRole entity, final String component) {
        ThreadPools.executeOnPool(new Runnable() {
            @Override
            public void run() {
                report.setCategory2(entity.getVisitType()).setAction(entity.getAccountId()).withComponent(component).toEvent().build().send();
            }
        });
    }

    /**
     * 构造数据记录的结果描述
     *
     * @param resp 返回数据，取其中的code及errMsg，为空时均按空字符串处理
     * @return 结果描述
     */
    public static String toResultMessage(ResponseInfo resp) {
        if (null == resp) {
            return buildErrorJson("", "");
        }
        return buildErrorJson(resp.code, resp.errMsg);
    }
}

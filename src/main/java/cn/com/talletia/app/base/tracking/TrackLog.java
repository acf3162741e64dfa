/*
 * Log record carrying business fields that turns itself into a TrackEvent. It takes LogRecord's
 * trans id from Tracker's current trans id and keeps a second id, from Tracker's session uuid, in
 * its own field. toEvent wraps this record's log line in a LogPayload, serializes it to JSON and
 * places that JSON in the event's transId slot.
 */
package cn.com.talletia.app.base.tracking;

import android.text.TextUtils;
import android.util.Log;

import cn.com.talletia.android.common.util.JsonUtil;

public class TrackLog extends LogRecord {

    private String bizId = "";
    private String bizType = "";
    /**
     * Separate from LogRecord's transId; the getter and setter below touch only this one.
     */
    private String transId2;
    private String bizData = "";
    private String bizExtra = "";

    public TrackLog(String bizId) {
        super();
        // Defaults must be set before any setter, since initDefaults overwrites every LogRecord
        // field.
        initDefaults(Tracker.getInstance().getTransId());
        this.bizId = bizId;
        setTransId(Tracker.getInstance().getUuid());
    }

    public TrackLog(String bizId, String eventType) {
        this(bizId);
        setEventType(eventType);
    }

    public String getBizId() {
        return bizId;
    }

    public TrackLog setBizId(final String bizId) {
        this.bizId = bizId;
        return this;
    }

    public String getBizType() {
        return bizType;
    }

    public TrackLog setBizType(final String bizType) {
        this.bizType = bizType;
        return this;
    }

    public String getBizData() {
        return bizData;
    }

    public TrackLog setBizData(final String bizData) {
        this.bizData = bizData;
        return this;
    }

    public String getBizExtra() {
        return bizExtra;
    }

    public TrackLog setBizExtra(final String bizExtra) {
        this.bizExtra = bizExtra;
        return this;
    }

    public String getTransId() {
        return transId2;
    }

    public TrackLog setTransId(final String transId) {
        this.transId2 = transId;
        return this;
    }

    public TrackEvent.TrackEventBuilder toEvent() {
        LogPayload logPayload = new LogPayload();
        logPayload.addRecord(this);
        logPayload.setExtra("");
        // An empty bizId is replaced by the event type, and the change stays on this object.
        if (TextUtils.isEmpty(getBizId())) {
            setBizId(getEventType());
        }
        return new TrackEvent.TrackEventBuilder(getBizId())
                .setBizType(getBizType())
                .setBizData(getBizData())
                .setBizExtra(getBizExtra())
                .setTransId(JsonUtil.toJson(logPayload));
    }

    /**
     * Business fields come from the given builder, not this record. An empty bizId there is filled
     * in place with the event type, and a new builder is returned.
     */
    public TrackEvent.TrackEventBuilder toEvent(TrackEvent.TrackEventBuilder eventBuilder) {
        LogPayload logPayload = new LogPayload();
        logPayload.addRecord(this);
        logPayload.setExtra("");
        if (TextUtils.isEmpty(eventBuilder.getBizId())) {
            eventBuilder.setBizId(getEventType());
        }
        return new TrackEvent.TrackEventBuilder(eventBuilder.getBizId())
                .setBizType(eventBuilder.getBizType())
                .setBizData(eventBuilder.getBizData())
                .setBizExtra(eventBuilder.getBizExtra())
                .setTransId(JsonUtil.toJson(logPayload));
    }

    public TrackLog withComponent(String componentSimpleName) {
        this.setComponent(componentSimpleName);
        return this;
    }

    /**
     * The component is set before toEvent so the payload's log line includes it.
     */
    public static void sendLog(TrackLog trackLog, String componentSimpleName) {
        trackLog.withComponent(componentSimpleName).toEvent().build().send();
    }

    /**
     * code and msg go in verbatim; e.g. ("E1", "timeout") gives {"code":"E1", "msg":"timeout"}.
     */
    public static String buildErrorJson(String code, String msg) {
        return String.format("{\"code\":\"%s\", \"msg\":\"%s\"}", code, msg);
    }

    public static String buildErrorJson(String code, Throwable error) {
        // msg holds the full multi-line stack trace, escaped as a JSON string.
        return String.format("{\"code\":\"%s\", \"msg\":%s}", code, JsonUtil.toJson(Log
                .getStackTraceString(error)));
    }

}

/*
 * Sends HTTP request, success and failure statistics for calendar calls. Each send writes the
 * event type, network payload, stat name, stat type and component onto the tracker instance
 * itself, then builds and sends an event from that state. A single instance therefore carries
 * whatever was set last. The report helper runs the set steps before toEvent, and that order is
 * required.
 */
package cn.com.talletia.zmail.lib.calendar.entity.information.tracking;

import android.util.Log;

import cn.com.talletia.android.http.model.BaseHttpResponse;
import cn.com.talletia.app.base.tracking.HttpTracker;
import cn.com.talletia.app.base.tracking.Tracker;
import cn.com.talletia.lib.zm.base.http.AppHttpRequest;
import cn.com.talletia.lib.zm.entity.net.FilterInfo;

/**
 * Base for request tracking. Subclasses give the event type names for the request, success and
 * failure reports. The constructor sets the fixed app name and the calendar's category.
 */
public abstract class RequestTracker extends HttpTracker {

    /**
     * Set only through the chained setters. They persist on the instance after a report, so a
     * reused tracker keeps the previous values until report overwrites them.
     */
    private String statName;
    private String statType;

    public RequestTracker setStatName(String statName){
        this.statName = statName;
        return this;
    }

    public RequestTracker setStatType(String statType){
        this.statType = statType;
        return this;
    }

    /**
     * Every subclass instance starts with these two values, so subclasses need only supply the
     * three event type names.
     */
    public RequestTracker(){
        setAppName("itp-calendar-client-mnt");
        setCategory("CALENDAR");
    }

    /**
     * 发送请求统计
     */
    public String sendRequest(String statName, String statType, AppHttpRequest request){

        // A fresh UUID is attached to the outgoing request as a filter named UUID. It is also used
        // as this event's component and returned to the caller.
        String uuid = Tracker.generateUuid();
        request.addFilter(new FilterInfo("UUID", uuid));

        // The event type and network payload must be set before report, because report builds the
        // event from the tracker's current state.
        setEventType(requestType());
        setNetwork(buildRequestJson(request));

        report(this, statName, statType, uuid);
        return uuid;
    }

    /**
     * 发送响应统计
     */
    public final void reportResponse(String component, String statName, String statType, BaseHttpResponse response){

        // Unlike sendRequest, the component comes from the caller. Passing the UUID returned by
        // sendRequest links the two events.
        setEventType(responseType());
        setNetwork(buildResponseJson(response));

        report(this, statName, statType, component);
    }

    /**
     * 发送失败统计
     */
    public void reportFailure(String component, String statName, String statType, String failName, Throwable throwable){

        setEventType(errorType());
        // The payload holds the failure name and the stack trace text; Android's
        // Log.getStackTraceString returns an empty string for a null throwable.
        setNetwork(buildCustomJson(failName, Log.getStackTraceString(throwable), ""));

        report(this, statName, statType, component);
    }

    /**
     * The deprecated log methods send through sendLog with only a component. They do not set stat
     * name or type, so any values left from an earlier report stay on the instance.
     */
    @Deprecated
    @Override
    public final void logResponse(String component, BaseHttpResponse response) {
        setEventType(responseType());
        setNetwork(buildResponseJson(response));

        sendLog(this, component);
    }

    @Deprecated
    @Override
    public final void logError(String component, BaseHttpResponse response) {
        setEventType(errorType());
        setNetwork(buildResponseJson(response));

        sendLog(this, component);
    }

    @Deprecated
    @Override
    public void logException(String component, String exceptionMessage, Throwable exception) {
        setEventType(errorType());
        setNetwork(buildCustomJson(exceptionMessage, Log.getStackTraceString(exception), ""));

        sendLog(this, component);
    }

    /**
     * Mutates the tracker passed in: stat name, stat type and component are set, then toEvent,
     * build and send run in that order. The event reflects the tracker's state at the moment of
     * the call.
     */
    public static void report(RequestTracker tracker, String statName, String statType, String component){
        tracker.setStatName(statName).setStatType(statType).withComponent(component).toEvent().build().send();
    }

}

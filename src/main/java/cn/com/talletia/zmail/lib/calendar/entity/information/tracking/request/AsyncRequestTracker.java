/*
 * Names the events of an async request for RequestTracker. The three getters return these names,
 * which sendRequest, reportResponse and reportFailure set as the event type.
 */
package cn.com.talletia.zmail.lib.calendar.entity.information.tracking.request;

import cn.com.talletia.zmail.lib.calendar.entity.information.tracking.RequestTracker;

public class AsyncRequestTracker extends RequestTracker {

    final String requestName = "AsynRequest";
    final String successName = "AsynRequestSuccess";
    final String failureName = "AsynRequestFailed";

    /**
     * Returns a new instance on each call, so it carries no stat or network state from earlier
     * reports.
     */
    public static AsyncRequestTracker create(){
        return new AsyncRequestTracker();
    }

    @Override
    protected String requestType() {
        return requestName;
    }

    @Override
    protected String responseType() {
        return successName;
    }

    @Override
    protected String errorType() {
        return failureName;
    }
}

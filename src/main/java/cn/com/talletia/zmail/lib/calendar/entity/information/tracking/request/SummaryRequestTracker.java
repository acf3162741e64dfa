/*
 * Names the request, success and failure events of the summary load for RequestTracker. Its three
 * type getters hand these names back when each report sets its event type.
 */
package cn.com.talletia.zmail.lib.calendar.entity.information.tracking.request;

import cn.com.talletia.zmail.lib.calendar.entity.information.tracking.RequestTracker;

public class SummaryRequestTracker extends RequestTracker {

    final String requestName = "LoadSummaryRequest";
    final String successName = "LoadSummaryRequestSuccess";
    final String failureName = "LoadSummaryRequestFailed";

    /**
     * A new instance per call avoids carrying stat name, type or network payload over from a
     * previous report.
     */
    public static SummaryRequestTracker create(){
        return new SummaryRequestTracker();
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

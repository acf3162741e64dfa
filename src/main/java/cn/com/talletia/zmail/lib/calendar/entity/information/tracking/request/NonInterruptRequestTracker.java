/*
 * Names the request, success and failure events of the no-interruption load for RequestTracker.
 * Its three type getters hand these names back when each report sets its event type.
 */
package cn.com.talletia.zmail.lib.calendar.entity.information.tracking.request;

import cn.com.talletia.zmail.lib.calendar.entity.information.tracking.RequestTracker;

public class NonInterruptRequestTracker extends RequestTracker {

    /**
     * Success and failure names extend the request name, so all three share the LoadNonIntRequest
     * stem.
     */
    final String requestName = "LoadNonIntRequest";
    final String successName = "LoadNonIntRequestSuccess";
    final String failureName = "LoadNonIntRequestFailed";

    public static NonInterruptRequestTracker create(){
        return new NonInterruptRequestTracker();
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

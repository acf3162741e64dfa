/*
 * Names the events of the person list request for RequestTracker. Its three type getters hand
 * these names back when each report sets its event type.
 */
package cn.com.talletia.zmail.lib.calendar.entity.information.tracking.request;

import cn.com.talletia.zmail.lib.calendar.entity.information.tracking.RequestTracker;

public class PersonListRequestTracker extends RequestTracker {

    /**
     * The success and failure names use a LoadPersonList stem rather than the request name, so
     * matching by request prefix will not group them.
     */
    final String requestName = "PersonListRequest";
    final String successName = "LoadPersonListSuccess";
    final String failureName = "LoadPersonListFailed";

    public static PersonListRequestTracker create(){
        return new PersonListRequestTracker();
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

/*
 * Carries the request id, call URI, extra value and status of a VoIP status notification to
 * EventBus subscribers. VoipModuleController builds one for each notification whose status is not
 * 11. Fields are set once in the constructor and only read afterwards.
 */
package com.talletia.softda.call.event;

public class VoipCallStatusNotifyEvent {
    private String reqId;
    private String callUri;
    private int extra;
    private int status;

    public String getReqId() {
        return this.reqId;
    }

    public String getCallUri() {
        return this.callUri;
    }

    public int getExtra() {
        return this.extra;
    }

    public int getStatus() {
        return this.status;
    }

    public VoipCallStatusNotifyEvent(String reqId, String callUri, int extra, int status) {
        this.reqId = reqId;
        this.callUri = callUri;
        this.extra = extra;
        this.status = status;
    }

    @Override
    public String toString() {
        return "VoipCallStatusNotifyEvent{reqId='" + this.reqId + '\'' + ", callUri='" + this.callUri + '\'' + ", extra=" + this.extra + ", status=" + this.status + '}';
    }
}

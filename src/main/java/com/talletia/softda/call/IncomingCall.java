package com.talletia.softda.call;

/**
 * A VoIP call coming in: who calls, and whether it is ringing on the call screen.
 */
public class IncomingCall {

    private final String callerUri;
    private volatile boolean ringing;

    public IncomingCall(String callerUri) {
        this.callerUri = callerUri;
    }

    public String getCallerUri() {
        return callerUri;
    }

    public boolean isRinging() {
        return ringing;
    }

    public void setRinging(boolean ringing) {
        this.ringing = ringing;
    }
}

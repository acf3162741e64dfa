package com.talletia.softda.util;

/**
 * The state of the one VoIP call the call screen shows: the peer's URI, whether the screen has
 * finished, whether the peer left or is calling this user.
 */
public final class CallStateManager {

    private static final CallStateManager INSTANCE = new CallStateManager();

    private volatile String callUri = "";
    private volatile boolean activityFinished;
    private volatile boolean peerLeft;
    private volatile boolean otherPersonCallMe;

    private CallStateManager() {
    }

    public static CallStateManager getInstance() {
        return INSTANCE;
    }

    /** A new call: nothing finished, nobody left. */
    public void resetState() {
        activityFinished = false;
        peerLeft = false;
        otherPersonCallMe = false;
    }

    public void setCallUri(String callUri) {
        this.callUri = callUri == null ? "" : callUri;
    }

    public boolean isActivityFinished() {
        return activityFinished;
    }

    public void setActivityFinished(boolean activityFinished) {
        this.activityFinished = activityFinished;
    }

    public boolean isPeerLeft() {
        return peerLeft;
    }

    public void setPeerLeft(boolean peerLeft) {
        this.peerLeft = peerLeft;
    }

    public boolean isOtherPersonCallMe() {
        return otherPersonCallMe;
    }

    public void setOtherPersonCallMe(boolean otherPersonCallMe) {
        this.otherPersonCallMe = otherPersonCallMe;
    }
}

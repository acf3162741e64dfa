package com.talletia.softda.util;

/**
 * The states of a VoIP call that the call screen hands itself in a message's arg1: most are the
 * call status numbers the engine reports (VoipCallStatusNotifyEvent), the rest the screen's own.
 */
public final class Commons {

    public static final int CALLSTATUS_NOT_EXIST = 4;
    public static final int CALLSTATUS_LEAVE = 5;
    public static final int CALLSTATUS_BUSY = 7;
    public static final int CALLSTATUS_REJECT = 8;
    public static final int CALLSTATUS_DISABLED = 9;
    public static final int CALLSTATUS_RELOGON = 16;
    public static final int CALLSTATUS_QUALITY_LOW = 17;
    public static final int CALLSTATUS_QUALITY_NORMAL = 18;
    public static final int CALLSTATUS_UNREACHABLE = 30;
    public static final int CALLSTATUS_NETWORK_ERROR = 31;
    public static final int CALLSTATUS_RECORD_ERROR = 32;
    public static final int CALLSTATUS_PLAY_ERROR = 33;
    public static final int CALLSTATUS_ERROR = 34;
    public static final int CALLSTATUS_SBC_RESET = 35;

    private Commons() {
    }
}

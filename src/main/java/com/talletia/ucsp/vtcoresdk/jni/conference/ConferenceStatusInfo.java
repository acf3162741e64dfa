package com.talletia.ucsp.vtcoresdk.jni.conference;

/**
 * 会议状态信息, passed to EventCenterNotifier.onConferenceStatusChanged. The native side fills the
 * fields.
 */
public class ConferenceStatusInfo {
    /**
     * 会议状态
     */
    private int status;

    /**
     * 呼叫类型
     */
    private int callType;

    /**
     * 会议号码
     */
    private String conferenceNumber = "";

    /**
     * 会议类型
     */
    private int conferenceType;

    public int getStatus() {
        return status;
    }

    public int getCallType() {
        return callType;
    }

    public String getConferenceNumber() {
        return conferenceNumber;
    }

    public int getConferenceType() {
        return conferenceType;
    }
}

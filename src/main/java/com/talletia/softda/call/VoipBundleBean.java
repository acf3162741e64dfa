/*
 * Holds per-call values such as message and VoIP ids, the sender URI, time, message type, result
 * and response codes, a missed-call message id and a peer double-vibrate flag. It exposes getters
 * for three fields and a setter for the flag, and toString lists every field except that flag.
 */
package com.talletia.softda.call;

public class VoipBundleBean {
    private String msgid;
    private String voipId;
    private String sendUri;
    private String time;
    private String msgType;
    private int resultCode;
    private String missedCallMsgId;
    private int rspStatus;
    private boolean peerDoubleVibrate;

    @Override
    public String toString() {
        return "VoipBundleBean [msgid=" + this.msgid + ", voipId=" + this.voipId + ", sendUri=" + this.sendUri + ", time=" + this.time + ", msgType=" + this.msgType + ", resultCode=" + this.resultCode + ", missedCallMsgId=" + this.missedCallMsgId + ", rspStatus=" + this.rspStatus + "]";
    }

    public String getSendUri() {
        return this.sendUri;
    }

    public String getVoipId() {
        return this.voipId;
    }

    public String getMissedCallMsgId() {
        return this.missedCallMsgId;
    }

    public void setPeerDoubleVibrate(boolean isDouble) {
        this.peerDoubleVibrate = isDouble;
    }
}

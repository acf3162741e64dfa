/*
 * Bundles the head and body parsed from one share message with the raw message text. Only the body
 * can be read back, and toString prints head and body but not the raw text.
 */
package com.talletia.softda.workshare.model;

public class WorkShareFullInfo {
    public void setHeadInfo(WorkShareHeadInfo headInfo) {
        this.headInfo = headInfo;
    }

    private WorkShareHeadInfo headInfo;

    public void setBodyInfo(WorkShareBodyInfo bodyInfo) {
        this.bodyInfo = bodyInfo;
    }

    private WorkShareBodyInfo bodyInfo;

    private String rawMessage;

    public WorkShareBodyInfo getBodyInfo() {
        return bodyInfo;
    }

    public void setRawMessage(String rawMessage) {
        this.rawMessage = rawMessage;
    }

    @Override
    public String toString() {
        return "WorkShareFullInfo{" +
                "head=" + headInfo +
                ", body=" + bodyInfo +
                '}';
    }
}

/*
 * Pairs a message id with the parsed header and body of a work notification. Only the body can be
 * read back, and toString prints the header and body but leaves out msgId.
 */
package com.talletia.softda.work_notify.model.bean.info;

/**
 * 工作通知
 */

public class WorkNotifyFullInfo {
    private String msgId;
    private WorkNotifyHeadInfo headInfo;
    private WorkNotifyBodyInfo bodyInfo;

    public WorkNotifyBodyInfo getBodyInfo() {
        return bodyInfo;
    }

    public void setBodyInfo(WorkNotifyBodyInfo bodyInfo) {
        this.bodyInfo = bodyInfo;
    }

    public void setHeadInfo(WorkNotifyHeadInfo headInfo) {
        this.headInfo = headInfo;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    @Override
    public String toString() {
        return "WorkNotifyFullInfo{" +
                "headInfo=" + headInfo +
                ", bodyInfo=" + bodyInfo +
                '}';
    }
}

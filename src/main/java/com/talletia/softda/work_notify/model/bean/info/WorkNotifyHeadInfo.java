/*
 * Holder for a work notification's header fields, filled through setters and read only through
 * toString, which labels them with snake_case keys such as session_id. targetId is a HashSet, so
 * repeated ids collapse to one and their printed order is not fixed. version stays 0 until set.
 */
package com.talletia.softda.work_notify.model.bean.info;

import java.util.HashSet;

/**
 * 工作通知 消息头
 */

public class WorkNotifyHeadInfo {
    private int version;
    private String sessionId;
    private String targetType;
    /**
     * The set passed to setTargetId is stored by reference, so later changes the caller makes to
     * it show up here.
     */
    private HashSet<String> targetId;
    private String fromType;
    private String fromId;
    private String msgType;

    public void setVersion(int version) {
        this.version = version;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setTargetType(String targetType) {
        this.targetType = targetType;
    }

    public void setTargetId(HashSet<String> targetId) {
        this.targetId = targetId;
    }

    public void setFromType(String fromType) {
        this.fromType = fromType;
    }

    public void setFromId(String fromId) {
        this.fromId = fromId;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    @Override
    public String toString() {
        return "WorkNotifyHeadInfo{" +
                "version=" + version +
                ", session_id='" + sessionId + '\'' +
                ", target_type='" + targetType + '\'' +
                ", target_id=" + targetId +
                ", from_type='" + fromType + '\'' +
                ", from_id='" + fromId + '\'' +
                ", msg_type='" + msgType + '\'' +
                '}';
    }

}

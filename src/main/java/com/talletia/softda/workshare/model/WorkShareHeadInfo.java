/*
 * Holds the top-level fields of a share message that parseHeadInfo reads. msgType is kept as text
 * here, while the body stores its own msg_type as an int. Only sysCode and serviceName can be read
 * back; the other fields show only in toString.
 */
package com.talletia.softda.workshare.model;

import java.util.HashSet;

public class WorkShareHeadInfo {

    private int version;
    private String sessionId;
    private String targetType;
    /**
     * Starts empty rather than null. For a message that parses as JSON, parseHeadInfo replaces it
     * either with a set split from "target_id" or with a new empty set when that key is missing or
     * empty. setTargetId stores the caller's set itself.
     */
    private HashSet<String> targetId = new HashSet<>();
    private String fromId;
    private String fromType;
    private String msgType;
    private String sysCode;
    private String serviceName;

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

    public void setFromId(String fromId) {
        this.fromId = fromId;
    }

    public void setFromType(String fromType) {
        this.fromType = fromType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public String getSysCode() {
        return sysCode;
    }

    public void setSysCode(String sysCode) {
        this.sysCode = sysCode;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    @Override
    public String toString() {
        return "WorkShareHeadInfo{" +
                "version=" + version +
                ", sessionId='" + sessionId + '\'' +
                ", targetType='" + targetType + '\'' +
                ", targetId=" + targetId +
                ", fromId='" + fromId + '\'' +
                ", fromType='" + fromType + '\'' +
                ", msgType='" + msgType + '\'' +
                ", sysCode='" + sysCode + '\'' +
                ", serviceName='" + serviceName + '\'' +
                '}';
    }
}

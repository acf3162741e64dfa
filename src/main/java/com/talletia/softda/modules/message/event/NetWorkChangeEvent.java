/*
 * Carries a network change status, two optional result codes and two IP strings. The one-argument
 * constructor keeps both codes at -1, the three-argument constructor sets them, and the IP strings
 * can only be set through their setters.
 */
package com.talletia.softda.modules.message.event;

/**
 *  网络改变状态事件
 */

public class NetWorkChangeEvent {
    private int changeStatus;
    private int code = -1;
    private int extendResultCode = -1;
    /**
     * lastIp and currentIp start null and toString does not print them, so a logged event never
     * shows either address.
     */
    private String lastIp;
    private String currentIp;

    public NetWorkChangeEvent(int changeStatus) {
        this.changeStatus = changeStatus;
    }

    public NetWorkChangeEvent(int changeStatus, int code, int extendResultCode) {
        this.changeStatus = changeStatus;
        this.code = code;
        this.extendResultCode = extendResultCode;
    }

    public String getLastIp() {
        return lastIp;
    }

    public void setLastIp(String lastIp) {
        this.lastIp = lastIp;
    }

    public String getCurrentIp() {
        return currentIp;
    }

    public void setCurrentIp(String currentIp) {
        this.currentIp = currentIp;
    }

    public int getChangeStatus() {
        return changeStatus;
    }

    public int getCode() {
        return code;
    }

    public int getExtendResultCode() {
        return extendResultCode;
    }

    @Override
    public String toString() {
        return "NetWorkChangeEvent{" +
                "changeStatus=" + changeStatus +
                ", code=" + code +
                ", extendResultCode=" + extendResultCode +
                '}';
    }
}

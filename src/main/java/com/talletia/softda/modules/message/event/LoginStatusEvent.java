/*
 * Carries a login status plus two optional result codes, readable through getters only.
 */
package com.talletia.softda.modules.message.event;

/**
 *  登录状态事件
 */

public class LoginStatusEvent {
    private int loginStatus;
    /**
     * code and extendResultCode start at -1. The one-argument constructor keeps those values, and
     * only the three-argument constructor replaces them, so readers get -1 whenever the short form
     * was used.
     */
    private int code = -1;
    private int extendResultCode = -1;

    public LoginStatusEvent(int loginStatus) {
        this.loginStatus = loginStatus;
    }

    public LoginStatusEvent(int loginStatus, int code, int extendResultCode) {
        this.loginStatus = loginStatus;
        this.code = code;
        this.extendResultCode = extendResultCode;
    }

    public int getLoginStatus() {
        return loginStatus;
    }

    public int getCode() {
        return code;
    }

    public int getExtendResultCode() {
        return extendResultCode;
    }

    @Override
    public String toString() {
        return "LoginStatusEvent{" +
                "loginStatus=" + loginStatus +
                ", code=" + code +
                ", extendResultCode=" + extendResultCode +
                '}';
    }
}

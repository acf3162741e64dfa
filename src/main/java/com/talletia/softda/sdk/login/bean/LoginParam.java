/*
 * Login request fields that LoginManager.login checks one by one before passing the object to the
 * native layer.
 */
package com.talletia.softda.sdk.login.bean;

public class LoginParam {
    public String account;
    public int mode;//login mode0:auto;1:manual
    public String serverID;
    public String password;
    public String appVersion;
    public String deviceCheckBody;

    public LoginParam() {

    }

    /**
     * check login mode whether is AUTO or MANUAL
     *
     * @return is AUTO or MANUAL
     */
    public boolean checkMode() {
        // Exactly 0 or 1 pass; any other value, such as -1 or 2, makes LoginManager.login throw.
        return mode == 0
                || mode == 1;
    }

    /**
     * password is left out, so logging the param in LoginManager.login does not print it.
     */
    @Override
    public String toString() {
        return "LoginParam{" +
                "account='" + account + '\'' +
                ", mode='" + mode + '\'' +
                ", serverID='" + serverID + '\'' +
                ", appVersion='" + appVersion + '\'' +
                ", deviceCheckBody='" + deviceCheckBody + '\'' +
                '}';
    }
}

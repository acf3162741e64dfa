/*
 * Result of a native login-side notification; LoginManager.loginCallback reads notifyType to pick
 * a handler and passes isSuccess and the codes on to the observer.
 */
package com.talletia.softda.sdk.login.bean;

public class LoginResult implements Cloneable{
	
	//true:login\logout success; false: login\logout failed
	public boolean isSuccess;
	
	//login reason code or error code
    public int resultCode;
    
    //扩展码
    public int extendResultCode;

    //notify type
    public int notifyType;

    //user account
    public String account;

    //app info
    public AppInfo appInfo;

    public LoginResult() {
    }
    
    @Override
    public Object clone() throws CloneNotSupportedException {
        // super.clone copies fields shallowly, so appInfo is cloned separately to keep the copy
        // from sharing it; a null appInfo stays null.
        LoginResult oneInfo = (LoginResult) super.clone();
        if (null != appInfo) {
            oneInfo.appInfo = (AppInfo) appInfo.clone();
        }
        return oneInfo;
    }

    @Override
    public String toString() {
        return "LoginResult{" +
                "isSuccess=" + isSuccess +
                ", resultCode=" + resultCode +
                ", extendResultCode=" + extendResultCode +
                ", notifyType=" + notifyType +
                ", account='" + account + '\'' +
                ", appInfo='" + appInfo + '\'' +
                '}';
    }

}

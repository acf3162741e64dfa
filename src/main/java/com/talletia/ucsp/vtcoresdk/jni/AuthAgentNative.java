/*
 * Static entry points into native code for account handling: plain and single sign-on login,
 * cancelling and resuming login, logout, SIP and TR069 registration, password change, display name
 * and server info queries. Every method except one loginSSO overload is a native declaration, so
 * the Java side keeps no state and each call goes straight to the native library.
 */
package com.talletia.ucsp.vtcoresdk.jni;

import com.talletia.ucsp.vtcoresdk.jni.customClass.MessageServerInfo;
import com.talletia.ucsp.vtcoresdk.jni.customClass.ServerInfo;

import java.util.List;

/**
 * 账号JNI接口类
 * 
 * 
 */
public class AuthAgentNative {
    public static native void login(String aUserName, String aPassword,
            boolean isForce);

    /**
     * Convenience overload that forwards every argument to the five-argument native loginSSO and
     * supplies an empty string for secondAuthentication, so callers need not pass that argument.
     */
    public static void loginSSO(String aUserName, String aPassword,
            boolean isForce, int aVendor) {
        loginSSO(aUserName, aPassword, isForce, aVendor, "");
    }

    public static native void loginSSO(String aUserName, String aPassword,
            boolean isForce, int aVendor, String secondAuthentication);

    public static native void cancelLogin();

    public static native void logout(boolean isForce);

    public static native int isLogined();

    public static native void sipRegister(String userName, String password);

    public static native String getUsername();

    public static native int ModifyUserPassword(String user, String oldPass,
            String newPass);

    public static native int SipRegKeepAlive();

    public static native ServerInfo getServerInfo(boolean isMediaSvr);

    public static native void TR069Register(String userName, String password,
            String url, String port, String period, String type,
            String currVersion, String sn, String mac, String auth,
            String extraInfo);

    public static native List<MessageServerInfo> getMessageServerInfo();

    public static native void goOnLogin();
    
    public static native void setSipDisplayName(String userName);

}

package com.talletia.softda.sdk.login.bean;

/**
 * The app's information that the engine hands back with a login result (LoginResult.appInfo);
 * it is cloned with the result and only logged.
 */
public class AppInfo implements Cloneable {

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public String toString() {
        return "AppInfo{}";
    }
}

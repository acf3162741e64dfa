/*
 * Keeps process-wide static references to the running Application and an IChatCore. onCreate
 * stores this instance. setRealApp lets the host supply both values, and whichever of the two runs
 * last wins.
 */
package com.talletia.jos.tech.android;

import android.app.Application;

/**
 * 持有realApp和chatCore的Application
 * 
 */
public class ChatApplication extends Application {
    public static Application realApp = null;
    public static IChatCore chatCore = null;

    @Override
    public void onCreate() {
        super.onCreate();
        realApp = ChatApplication.this;
    }

    /**
     * 获取realApp
     */
    public static Application getRealApp() {
        return realApp;
    }

    /**
     * 设置realApp和chatCore
     */
    public static void setRealApp(Application app, IChatCore core) {
        realApp = app;
        // chatCore stays null until this method is called.
        chatCore = core;
    }

    public static IChatCore getChatCore() {
        return chatCore;
    }

}

/*
 * Thin wrappers that send messages to Logger2 under one fixed tag, with the caller's tag in
 * brackets: info("A", "b") logs "[A] b".
 */
package com.talletia.app.android.event.util;

import cn.com.talletia.framework.data.log.Logger2;

public class EventLog {


    public static void info(String tag, String msg) {
        Logger2.INSTANCE.info("iCenterEvent", String.format("[%s] %s", tag, msg), null);
    }

    /**
     * Unlike error, warn passes no throwable.
     */
    public static void warn(String tag, String msg) {
        Logger2.INSTANCE.warnWithThrowable("iCenterEvent", String.format("[%s] %s", tag, msg), null, null);
    }



    public static void error(String tag, String msg, Throwable throwable) {
        Logger2.INSTANCE.errorWithThrowable("iCenterEvent", String.format("[%s] %s", tag, msg), throwable, null);
    }
}

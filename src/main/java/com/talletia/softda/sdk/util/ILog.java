package com.talletia.softda.sdk.util;

/**
 * Log sink of the SDK: the app registers one through SdkLog.setILog (MoaInitializer hands the
 * UcsLogger over), so the SDK writes into the app's log files.
 */
public interface ILog {

    void d(String tag, String msg);

    void i(String tag, String msg);

    void w(String tag, String msg);

    void e(String tag, String msg);
}

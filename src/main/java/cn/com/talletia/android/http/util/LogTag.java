/*
 * Wraps a tagged logger so that each level (verbose, debug, info, warn, error) only logs when
 * HttpManager.DEBUG_FLAG is set, with a one-argument debug variant defaulting to the HTTP tag. It
 * also maps HTTP failure throwables to NetWorkErrorCode reports. Timeouts are reported with the
 * request string, and other failures with the throwable itself.
 */
package cn.com.talletia.android.http.util;

import cn.com.talletia.android.http.HttpManager;
import cn.com.talletia.android.http.exception.NetWorkErrorCode;
import cn.com.talletia.lib.log.core.LoggerManager;
import cn.com.talletia.lib.log.core.StackTraceFormatter;

import java.net.ConnectException;
import java.net.SocketTimeoutException;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * Default Http LOG Tag.
 */
public class LogTag {
    /** Default Debug Trace Filters */
    public static final String[] DEFAULT_TRACE_FILTERS = {
            "cn.com.talletia.app.base.",
            "cn.com.talletia.android.http.util.LogTag", "java.net."};
    /** Default Debug Trace Unfilters */
    public static final String[] DEFAULT_TRACE_UNFILTERS = {
            "cn.com.talletia."};
    /** Default Debug Trace Format */
    static final StackTraceFormatter loggerStacker = new StackTraceFormatter()
            .addExcludedPrefixes(DEFAULT_TRACE_FILTERS)
            .addIncludedPrefixes(DEFAULT_TRACE_UNFILTERS)
            .setMaxDepth(3);

    public static void v(String tag, String msg) {
        // The flag is read again on every call, so when it is false nothing reaches LoggerManager;
        // the same guard opens each logging method below.
        if (!HttpManager.DEBUG_FLAG)
            return;

        LoggerManager.tagged(tag).verbose(msg);
    }

    public static void d(String tag, String msg) {
        if (!HttpManager.DEBUG_FLAG)
            return;

        LoggerManager.tagged(tag).debug(msg);
    }

    public static void d(String msg) {
        if (!HttpManager.DEBUG_FLAG)
            return;

        // With no tag given, messages go under HttpManager.TAG_HTTP.
        LoggerManager.tagged(HttpManager.TAG_HTTP).debug(msg);
    }



    public static void d(String tag, String msg, Throwable e) {
        if (!HttpManager.DEBUG_FLAG)
            return;

        LoggerManager.tagged(tag).debug(msg, e);
    }

    public static void i(String tag, String msg) {
        if (!HttpManager.DEBUG_FLAG)
            return;

        LoggerManager.tagged(tag).info(msg);
    }

    public static void i(String tag, String msg, Throwable e) {
        if (!HttpManager.DEBUG_FLAG)
            return;

        LoggerManager.tagged(tag).info(msg, e);
    }

    public static void w(String tag, String msg) {
        if (!HttpManager.DEBUG_FLAG)
            return;

        LoggerManager.tagged(tag).warn(msg);
    }

    public static void w(String tag, String msg, Throwable e) {
        if (!HttpManager.DEBUG_FLAG)
            return;

        LoggerManager.tagged(tag).warn(msg, e);
    }

    public static void e(String tag, String msg) {
        if (!HttpManager.DEBUG_FLAG)
            return;

        LoggerManager.tagged(tag).error(msg);
    }

    public static void e(String tag, String msg, Throwable e) {
        if (!HttpManager.DEBUG_FLAG)
            return;

        LoggerManager.tagged(tag).error(msg, e);
    }

    /**
     * Handle Exception.
     * 
     * @param throwable
     *            throwable
     */
    public void handleException(Throwable throwable) {
        // Passes an empty string as the request, so timeout reports from this path carry no
        // request text.
        handleException("", throwable);
    }

    /**
     * Handle Exception.
     * 
     * @param request
     *            request
     * @param throwable
     *            throwable
     */
    public static void handleException(String request, Throwable throwable) {
        // Each branch tests one exception type against the throwable and reports one error code.
        // Socket timeouts get their own code, while ConnectException and ConnectTimeoutException
        // share the connect-timeout code.
        if (throwable instanceof SocketTimeoutException) {
            NetWorkErrorCode.httpSockedTimeOutFailed().exception(request);
        } else if (throwable instanceof ConnectException) {
            NetWorkErrorCode.httpConnectTimeOutFailed().exception(request);
        } else if (throwable instanceof ConnectTimeoutException) {
            NetWorkErrorCode.httpConnectTimeOutFailed().exception(request);
        } else if (throwable instanceof ClassCastException) {
            // A ClassCastException is reported as a response cast failure; this branch passes the
            // throwable rather than the request string.
            NetWorkErrorCode.httpResponCastFailed().exception(throwable);
        } else {
            // Any other throwable lands here, including null, since instanceof is false for null.
            NetWorkErrorCode.httpFailed().exception(throwable);
        }
    }
}

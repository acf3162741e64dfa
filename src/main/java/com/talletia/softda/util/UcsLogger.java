/*
 * Static front for a single LogModule obtained by initLogger, plus a numeric log level kept in
 * logRank. While FeatureSwitch.ENABLED is false, initLogger must run before any log method,
 * because logger stays null until then. logElapsed always needs it.
 */
package com.talletia.softda.util;

import android.app.Application;

import cn.com.talletia.app.base.logger.LogManager2;
import cn.com.talletia.app.base.logger.LogModule;

import com.talletia.softda.FeatureSwitch;

/**
 *
 * 类名：UcsLogger
 *
 * 描述：日志相关接口
 * 
 */
public class UcsLogger {
    /**
     * Starts at 1; setLogRank2 only ever stores a value from 0 to 6.
     */
    public static int logRank = 1;

    // 单例方式创建日志框架实例
    private static boolean logInitialized = false;
    private static LogModule logger;

    public static boolean isLogInitialized() {
        return logInitialized;
    }

    public static void initLogger(Application application) {

        // Only the first call takes effect; later calls keep the existing module. logInitialized
        // is set before the module is fetched.
        if (logger == null) {
            logInitialized = true;
            logger = LogManager2.INSTANCE.getModule("message", application);
        }
    }

    /**
     * 描述：获取日志级别
     */
    public static int getLogRank() {
        return logRank;
    }

    /**
     * 描述：设置日志级别
     */
    public static void setLogRank2(String rank) {
        logInfo("UcsLog", "Enter into setLogRank(rank=" + rank + ")... ");
        logRank = formatLogRank2(rank);
        logInfo("UcsLog", "Method setLogRank(rank=" + rank + ") end. current rank=" + logRank);
    }

    /**
     * Returns the current level when rank is null, blank, not a number or outside 0 to 6. For
     * example " 3 " gives 3, while 9 or abc leaves the current value; a parse failure is caught
     * and printed.
     */
    public static int formatLogRank2(String rank) {
        logInfo("UcsLog", "Enter into formatLogRank(rank=" + rank + ")... ");
        int result = logRank;
        try {
            if (rank != null) {
                rank = rank.trim();
                if (!"".equals(rank)) {
                    int _rank = Integer.parseInt(rank);
                    if (0 <= _rank && _rank <= 6) {
                        result = _rank;
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        logInfo("UcsLog", "Method formatLogRank(rank=" + rank + ") end. result=" + result);
        return result;

    }

    /**
     * 描述：DEBUG级别日志
     */
    public static void logDebug(String tag, String msg) {

        // When FeatureSwitch.ENABLED is true, all output from these methods is skipped. Each
        // method forwards to a fixed LogModule method: debug and info go to info, warning to
        // warn, error to warn, and verbose to debugDetailed.
        if (FeatureSwitch.ENABLED) return;

        logger.info(tag,msg);
    }

    public static void logInfo(String tag, String msg) {
        if (FeatureSwitch.ENABLED) return;
        logger.info(tag,msg);
    }

    public static void logWarning(String tag, String msg) {
        if (FeatureSwitch.ENABLED) return;
        logger.warn(tag,msg);
    }

    public static void logError(String tag, String msg) {
        if (FeatureSwitch.ENABLED) return;
        logger.warn(tag,msg);
    }

    public static void logVerbose(String tag, String msg) {

        if (FeatureSwitch.ENABLED) return;
        logger.debugDetailed(tag,msg);
    }

    /**
     * 描述：将耗时很长的函数使用此方法打印耗时时间
     * @param startTime 起始时间，取自System.nanoTime()
     */
    public static void logElapsed(String tag, String method, long startTime) {
        // Elapsed nanoseconds divided by 1,000,000 give whole milliseconds, so 2,500,000 ns prints
        // 2ms. Unlike the other log methods, this one writes at debug level even when
        // FeatureSwitch.ENABLED is set.
        logger.debug(tag, method + " took " + (System.nanoTime() - startTime) / 1000000L + "ms");
    }

    public static void flushLog() {

    }

    public static void closeLog() {
    }

    public static void rollLog() {

    }

}

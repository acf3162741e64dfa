/*
 * Thin wrappers over UcsLogger that prefix every tag with "ConfLog ".
 */
package com.talletia.softda.sdk_ucsp.util;

import com.talletia.softda.util.UcsLogger;

public class ConfLog
{
    public static void logInfo(String tag, String msg)
    {
        UcsLogger.logInfo("ConfLog " + tag, msg);
    }

    /**
     * Debug messages are written through UcsLogger.logInfo, at the same level as info messages.
     */
    public static void logDebug(String tag, String msg)
    {
        UcsLogger.logInfo("ConfLog " + tag, msg);
    }

    public static void logError(String tag, String msg)
    {
        UcsLogger.logError("ConfLog " + tag, msg);
    }

    public static void logTimed(String tag, String msg, long nelapsed)
    {
        UcsLogger.logElapsed("ConfLog " + tag, msg, nelapsed);
    }
}

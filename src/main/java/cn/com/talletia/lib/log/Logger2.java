/*
 * Static front end that forwards log calls to the tagged loggers of LoggerManager. The level
 * methods map verbose, debug, info, warn and error to levels 2 through 6. They check isLoggable
 * first and return early when the printer rejects the tag and level. The log* shortcuts use the
 * fixed tag "LogTools". The *Line methods skip that check and pass their text through
 * buildMessage, which lets the current LoggerConfig format it. Every call reads the config from
 * the LoggerManager singleton. If no config or printer is set, the checks return false and nothing
 * is logged.
 */
package cn.com.talletia.lib.log;

import cn.com.talletia.lib.log.core.LoggerConfig;
import cn.com.talletia.lib.log.core.LoggerManager;
import cn.com.talletia.lib.log.util.CollectionUtil;

import java.util.Collection;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 日志输出静态工具类
 */
public final class Logger2
{
	private static ReentrantLock lock = new ReentrantLock();
	
	public static boolean isConsoleEnabled()
	{
		LoggerConfig config = LoggerManager.getInstance().getConfig();
		if(config != null && config.getPrinter() != null)
		{
			return config.getPrinter().isConsoleEnabled();
		}
		return false;
	}
	
	public static boolean isFileEnabled()
	{
		LoggerConfig config = LoggerManager.getInstance().getConfig();
		if(config != null && config.getPrinter() != null)
		{
			return config.getPrinter().isFileEnabled();
		}
		return false;
	}
	
	/**
	 * Gate used by writeLog and writeLogWithThrowable. With no config or printer it returns false,
	 * so messages are dropped until one is set.
	 */
	public static boolean isLoggable(String tag, int level)
	{
		LoggerConfig config = LoggerManager.getInstance().getConfig();
		if(config != null && config.getPrinter() != null)
		{
			return config.getPrinter().isLoggable(tag, level);
		}
		return false;
	}
	
    public static void logInfo(String logContext, Object... args) {
        info("LogTools", logContext, args);
    }

    public static void logVerbose(String logContext, Object... args) {
        verbose("LogTools", logContext, args);
    }

    public static void logDebug(String logContext, Object... args) {
        debug("LogTools", logContext, args);
    }

    public static void logWarn(String logContext, Object... args) {
        warn("LogTools", logContext, args);
    }
    
    public static void info(String tag, String log, Object... args) {
        writeLogWithThrowable(4, tag, log, (Throwable) null, args);
    }

    public static void verbose(String tag, String log, Object... args) {
        writeLogWithThrowable(2, tag, log, (Throwable) null, args);
    }

    /**
     * the log level equals debug, without exception
     */
    public static void debug(String tag, String log, Object... args) {
        debugWithException(tag, log, null, args);
    }

    public static void debugWithException(String tag, String log, Exception e, Object... args) {
        writeLogWithThrowable(3, tag, log, e, args);
    }

    public static void warn(String tag, String log, Object... args) {
        writeLogWithThrowable(5, tag, log, (Throwable) null, args);
    }

    public static void error(String tag, String log, Object... args) {
        errorWithThrowable(tag, log, (Throwable) null, args);
    }

    public static void errorWithThrowable(String tag, String log, Throwable tr, Object... args) {
        writeLogWithThrowable(6, tag, log, tr, args);
    }
    
    public static void infoValue(String tag, Object obj) {
        infoObject(tag, "", obj);
    }

    public static void warnObject(String tag, String log, Object obj) {
        writeLog(5, tag, log, obj);
    }

    public static void infoObject(String tag, String log, Object obj) {
        writeLog(4, tag, log, obj);
    }

    public static void debugValue(String tag, Object obj) {
        debugObject(tag, "", obj);
    }

    public static void debugObject(String tag, String log, Object obj) {
        writeLog(3, tag, log, obj);
    }

    public static void errorValue(String tag, Object obj) {
        errorObject(tag, "", obj);
    }

    public static void errorObject(String tag, String log, Object obj) {
        writeLog(6, tag, log, obj);
    }

    public static void writeLog(int level, String tag, String log, Object obj) {
        if(!isLoggable(tag, level)) {
            return;
        }

        // Collections are copied into an ArrayList through CollectionUtil before logging. Other
        // objects, including null, pass through unchanged.
        if(obj != null && obj instanceof Collection) {
            obj = CollectionUtil.toArrayList((Collection)obj);
        }
        // obj is wrapped in a one-element array so it reaches the logger as one argument. An
        // Object[] passed here is therefore not spread as varargs.
        LoggerManager.tagged(tag).log(level, log, new Object[]{obj});
    }


    protected static void writeLogWithThrowable(int level, String tag, String log,
                                                Throwable tr, Object... args)
    {
        if (!isLoggable(tag, level)) {
            return;
        }

        LoggerManager.tagged(tag).logWithThrowable(level, tr, log, args);
    }
    
    
    public static void verboseLine(String tag, String msg)
    {
        formatMessage(2, tag, msg);
    }
    
    public static void warnLine(String tag, String msg)
    {
        // Passes 2 as the level given to buildMessage, while the line itself goes out through the
        // warn method.
        writeWarnLine(2, tag, msg);
    }
    
    /**
     * Unlike writeLog, the line methods do not consult isLoggable. Their level argument only
     * reaches LoggerConfig.formatStack, and the output level is fixed by the method called, which
     * is verbose here.
     */
    public static void formatMessage(int level, String tag, String msg)
    {
        LoggerManager.tagged(tag).verbose(buildMessage(level, msg));
    }

    public static void writeDebugLine(int level, String tag, String msg)
    {
        LoggerManager.tagged(tag).debug(buildMessage(level, msg));
    }

    public static void writeWarnLine(int level, String tag, String msg)
    {
        LoggerManager.tagged(tag).warn(buildMessage(level, msg));
    }

    public static void writeErrorLine(int level, String tag, String msg)
    {
        LoggerManager.tagged(tag).error(buildMessage(level, msg));
    }






    /**
     * Returns a fixed notice in place of the message when no LoggerConfig is set, so a line is
     * still written.
     */
    private static String buildMessage(int level, String logString) 
    {
        LoggerConfig config = LoggerManager.getInstance().getConfig();
        if(config == null)
        {
            return "LoggerConfig is Null";
        }
        return config.formatStack(level, logString);
    }
}

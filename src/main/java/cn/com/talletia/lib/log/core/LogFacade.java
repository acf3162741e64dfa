/*
 * Static entry points that check whether a tag may be logged and then route the message to
 * LoggerManager's root tree, which passes it on to every planted tree. The level methods map to
 * Android Log priorities and go through logThrowable. infoObject and logObject pass a single
 * object instead of format arguments. Nothing is logged until LoggerManager holds a config with a
 * printer.
 */
package cn.com.talletia.lib.log.core;

import android.util.Log;

import cn.com.talletia.lib.log.util.CollectionUtil;

import java.util.Collection;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 主要起路由的作用
 */
public final class LogFacade
{
    private static ReentrantLock lock = new ReentrantLock();

    public static boolean isLoggable(String tag, int logType)
    {
        // getConfig does not throw before init, so an uninitialized manager simply makes every
        // call here a no-op.
        LoggerConfig loggerConfig = LoggerManager.getInstance().getConfig();
        if (loggerConfig == null || loggerConfig.getPrinter()==null) {
            return false;
        }
        return loggerConfig.getPrinter().isLoggable(tag, logType);
    }

    /**
     * 打印info信息
     */
    public static void info(String tag, String message, Object... args)
    {
        logThrowable(Log.INFO, tag, message, null, args);
    }

    /**
     * 打印debug信息
     */
    public static void debug(String tag, String message, Object... args)
    {
        error(tag, message, null, args);
    }

    /**
     * 以debug级别打印信息及异常
     */
    public static void error(String tag, String message,
                             Exception exception, Object... args)
    {
        logThrowable(Log.DEBUG, tag, message, exception, args);
    }

    /**
     * 打印warn 信息
     */
    public static void warn(String tag, String message, Object... args)
    {
        logThrowable(Log.WARN, tag, message, null, args);
    }

    /**
     * 以error级别打印信息
     */
    public static void verbose(String tag, String message, Object... args)
    {
        errorWithThrowable(tag, message, null, args);
    }

    /**
     * 打印正常的异常的堆栈信息
     */
    public static void errorWithThrowable(String tag, String message, Throwable t,
                                          Object... args)
    {
        logThrowable(Log.ERROR, tag, message, t, args);
    }

    /**
     * 打印info级别的某个Object
     */
    public static void infoObject(String tag, String message, Object object)
    {
        logObject(Log.INFO, tag, message, object);
    }

    /**
     * 打印指定优先级别的java 对象
     */
    public static void logObject(int priority, String tag, String message, Object object)
    {
        if (!isLoggable(tag, priority)) {
            return;
        }
        // Any Collection is copied into an ArrayList before it is handed to the tree, so sets and
        // queues arrive as lists.
        if (object != null && object instanceof Collection) {
            object = CollectionUtil.toArrayList((Collection<?>) object);
        }
        LoggerManager.tagged(tag).log(priority, message, object);
    }

    /**
     * 打印指定优先级别的异常堆栈信息
     */
    protected static void logThrowable(int priority, String tag, String message,
                                       Throwable t, Object... args)
    {
        if (!isLoggable(tag, priority)) {
            return;
        }
        // The argument order differs here: the throwable comes before the message, unlike this
        // method's own signature.
        LoggerManager.tagged(tag).logWithThrowable(priority, t, message, args);
    }
}

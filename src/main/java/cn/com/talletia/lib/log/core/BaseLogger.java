/*
 * Default LogPrinter that turns a message and an optional throwable into text with a stack trace,
 * then writes it to logcat in fixed-size pieces. doLog runs buildMessage, which appends either the
 * caller's current stack or the throwable's stack using formatters taken from the LoggerManager
 * config once one exists. printChunks then splits the text and prints each piece with Log.println.
 * The logAll and filterEnabled flags decide isLoggable, isConsoleEnabled and isFileEnabled, and
 * format turns argument objects into JSON.
 */
package cn.com.talletia.lib.log.core;

import android.util.Log;

import cn.com.talletia.lib.log.entity.LogEntity;
import cn.com.talletia.lib.log.util.JsonUtil2;

import java.util.LinkedList;

public class BaseLogger<T extends LogEntity> implements LogPrinter
{

    @Override
    public Object log(int priority, String tag, Throwable throwable, String msg){
        return  doLog(priority, tag, throwable, msg);
    }

    /**
     * Both formatter fields are overwritten from the config on every getter call once a config
     * exists, so these initial instances (default depth 10) are used only before LoggerManager is
     * initialized.
     */
    private StackTraceFormatter defaultFormatter = new StackTraceFormatter();
    private StackTraceFormatter globalFormatter = new StackTraceFormatter();
    private final int defaultChunkSize = 1024;
    private final int defaultMaxChunks = 3;
    private boolean filterEnabled = false;
    private boolean logAll = false;
    private LinkedList<String> blockedTags = new LinkedList<>();
    private int chunkSize = 1024;
    private int maxChunks = 3;
    private boolean prettyPrint = true;

    public BaseLogger<T> setPrettyPrint(boolean prettyPrint)
    {
        this.prettyPrint = prettyPrint;
        return this;
    }

    /**
     * 可在子类扩展 - formatter
     */
    public StackTraceFormatter getFormatter()
    {
        // When a config is present, its globalFormatter field is taken; if that is null, a fresh
        // depth-5 formatter is built on each call instead. With the default Builder this is the
        // depth-2 formatter, so the no-throwable path shows at most two frames.
        LoggerConfig loggerConfig = LoggerManager.getInstance().getConfig();
        if (loggerConfig != null) {
            this.defaultFormatter = loggerConfig.globalFormatter;
        }
        return defaultFormatter == null ? new StackTraceFormatter().setMaxDepth(5) : defaultFormatter;
    }

    /**
     * 可在子类扩展 - globalFormatter
     */
    public StackTraceFormatter getGlobalFormatter()
    {
        // Takes the config's executor field, which the Builder fills from its formatter (depth 30
        // by default); it is used for the throwable path.
        if (LoggerManager.getInstance().getConfig() != null) {
            this.globalFormatter = LoggerManager.getInstance().getConfig().executor;
        }
        return globalFormatter;
    }


    public T doLog(int priority, String tag, Throwable throwable,
                      String message)
    {
        message = buildMessage(throwable, message);
        printChunks(priority, tag, message);
        return null;
    }

    /**
     * 可在子类扩展 -  构建日志信息
     */
    protected String buildMessage(Throwable throwable,
                                  String message)
    {
        // A null message becomes empty text, and a LoggerEmptyException is treated like no
        // throwable, so it gets the current stack instead of its own.
        message = (message == null) ? "" : message;
        final StringBuilder sb = new StringBuilder(message);
        if (throwable == null || throwable instanceof LoggerEmptyException) {
            // To get meaningful data, manually construct stack trace
            return getFormatter().formatCurrentStack(sb);
        }
        else {
            return getGlobalFormatter().formatThrowable(throwable, sb);
        }
    }

    /**
     * 可在子类扩展 - printChunks
     */
    protected void printChunks(int priority, String tag,
                               String message)
    {
        String[] parts = splitChunks(message);
        for (String part : parts) {
            Log.println(priority, tag, part);
        }
    }

    /**
     * 可在子类扩展 - splitChunks
     */
    protected String[] splitChunks(String message)
    {
        final int length = message.length();
        // This is ceiling division. For example, length 2500 with chunkSize 1024 gives
        // (2499/1024)+1 = 3 pieces, covering 0-1024, 1024-2048 and 2048-2500. An empty message
        // gives (-1/1024)+1 = 1, so one empty piece is printed.
        final int ch = ((length - 1) / this.chunkSize) + 1/*
         * remainder causes
         * increase
         */;
        // Caps the count, so length 5000 computes 5 pieces but only the first 3 are printed, and
        // text past character 3072 never reaches logcat.
        final int maxCh =
                ch >= this.maxChunks ? this.maxChunks : ch;
        final String[] parts = new String[maxCh];
        int i = 0;
        while (i < maxCh) {
            final int min = (i + 1) * this.chunkSize;
            final int max = min > length ? length : min;
            parts[i] = message.substring(i * this.chunkSize, max);
            i += 1;
        }
        return parts;
    }

    @Override
    public boolean isLoggable(String tag, int priority)
    {
        // True when everything is logged, or when the tag filter is on and the tag is not in
        // blockedTags; the priority is not consulted.
        return  isLogAll() || (isFilterEnabled() && isAllowedTag(tag));
    }

    @Override
    public boolean isFilterEnabled()
    {
        return filterEnabled;
    }

    @Override
    public boolean isLogAll()
    {
        return logAll;
    }

    /**
     * Something reaches logcat when all is logged or the tag filter is on.
     */
    @Override
    public boolean isConsoleEnabled()
    {
        return isLogAll() || isFilterEnabled();
    }

    /**
     * Records go on to the file writer only when all is logged.
     */
    @Override
    public boolean isFileEnabled()
    {
        return isLogAll();
    }

    public boolean isAllowedTag(String tag)
    {
        return !blockedTags.contains(tag);
    }

    public BaseLogger<T> setFilterEnabled(boolean filterEnabled)
    {
        this.filterEnabled = filterEnabled;
        return this;
    }

    public BaseLogger<T> setLogAll(boolean logAll)
    {
        this.logAll = logAll;
        return this;
    }

    @Override
    public String format(Object[] args)
    {
        return formatAll(this.prettyPrint, args);
    }

    /**
     * Serialize objects into a log string as JSON
     */
    public String formatAll(boolean prettyPrint, Object[] objects)
    {
        final StringBuilder sb = new StringBuilder();
        for (Object object : objects) {
            // Each object becomes JSON (null becomes {}), and the results are joined with no
            // separator between them.
            String s = JsonUtil2.toJson(object, prettyPrint);
            sb.append(s);
        }
        return sb.toString();
    }
}

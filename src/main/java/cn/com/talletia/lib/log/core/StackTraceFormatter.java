/*
 * Appends stack frames to a message builder and returns the text, taken either from a throwable or
 * from the current call stack. Both paths end in formatElements, which walks the frames from index
 * 1, skips any frame whose class.method(file:line) text starts with an excluded prefix, and stops
 * once maxDepth frames have been kept. Setters return this and change the instance in place, so a
 * formatter shared through the config carries the same settings for every caller. The prefix lists
 * are guarded by synchronizing on the lists themselves.
 */
package cn.com.talletia.lib.log.core;

import android.util.Log;

import java.util.LinkedList;

public class StackTraceFormatter
{

    LinkedList<String> includedPrefixes = new LinkedList<String>();
    LinkedList<String> excludedPrefixes = new LinkedList<String>();
    int maxDepth = 10;
    boolean debug = false; // logger debugging will be on
    boolean useAtFormat = true;// 默认开启awt 分格记录stack 信息
    boolean showStack = true;
    boolean prependFirstLocation = false;

    public StackTraceFormatter setUseAtFormat(boolean atFormat)
    {
        this.useAtFormat = atFormat;
        return this;
    }

    public StackTraceFormatter setPrependFirstLocation(boolean prepend)
    {
        this.prependFirstLocation = prepend;
        return this;
    }

    public StackTraceFormatter addIncludedPrefixes(String[] prefixes)
    {
        if (prefixes != null) {
            synchronized (includedPrefixes) {
                for (String prefix : prefixes) {
                    if (!includedPrefixes.contains(prefix)) {
                        includedPrefixes.add(prefix);
                    }
                }
            }
        }
        return this;
    }

    public StackTraceFormatter addIncludedPrefix(String prefix)
    {
        if (includedPrefixes != null) {
            synchronized (includedPrefixes) {
                if (!includedPrefixes.contains(prefix)) {
                    includedPrefixes.add(prefix);
                }
            }
        }
        return this;
    }

    public StackTraceFormatter addExcludedPrefix(String prefix)
    {
        if (excludedPrefixes != null) {
            synchronized (excludedPrefixes) {
                if (!excludedPrefixes.contains(prefix)) {
                    excludedPrefixes.add(prefix);
                }
            }
        }
        return this;
    }

    public StackTraceFormatter addExcludedPrefixes(String[] prefixes)
    {
        if (prefixes != null) {
            synchronized (excludedPrefixes) {
                for (String prefix : prefixes) {
                    if (!excludedPrefixes.contains(prefix)) {
                        excludedPrefixes.add(prefix);
                    }
                }
            }
        }
        return this;
    }

    public StackTraceFormatter setMaxDepth(int maxDepth)
    {
        // Negative values are ignored; zero returns the message with no frames.
        if (maxDepth >= 0) {
            this.maxDepth = maxDepth;
        }
        return this;
    }

    public String formatThrowable(Throwable t, StringBuilder sb)
    {
        StackTraceElement[] trace;
        if (t == null) {
            // With no throwable there is no header line, and the frames come from a new
            // UnknownError created here, which holds this method's own call stack.
            trace = (new UnknownError()).getStackTrace();
        }
        else {
            // The header is a newline followed by ClassName:message, e.g. java.io.IOException:null
            // when the message is null.
            sb.append("\n");
            sb.append(t.getClass().getName());
            sb.append(":");
            sb.append(t.getMessage());
            try {
                trace = t.getStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
                trace = (new UnknownError()).getStackTrace();
            }
        }
        return this.formatElements(trace, sb);
    }

    public String formatCurrentStack(StringBuilder sb)
    {
        LoggerEmptyException t = new LoggerEmptyException();
        StackTraceElement[] trace = t.getStackTrace();
        return formatElements(trace, sb);

    }

    public String formatElements(StackTraceElement[] trace, StringBuilder sb)
    {
        int limit = trace.length;
        // Frame 0 is never printed, whatever the source of the trace.
        int current = 1; // start after stack trace
        int depth = 0;
        while (current < limit && depth < maxDepth) {
            StackTraceElement el = trace[current];
            String methodName = el.getMethodName();
            String className = el.getClassName();
            String s = new StringBuilder(className).append(".").append(methodName).toString();
            s = appendLocation(new StringBuilder(s), el).toString();
            // Excluded frames do not count toward maxDepth, so with depth 2 and frames 1 to 3
            // excluded, frames 4 and 5 are printed.
            if (!isExcluded(new StringBuilder(s))) { // always check excluded
                depth++;
                if (showStack) {
                    // With prependFirstLocation, the first kept frame's location, e.g.
                    // (Foo.java:12), goes in front of the message instead of being listed, and a
                    // new builder replaces sb.
                    if (depth == 1 && prependFirstLocation)
                    {
                        StringBuilder loc = appendLocation(new StringBuilder(), el);
                        loc.append(sb);
                        sb = loc;
                    }
                    else {
                        sb.append("\n");

                        // An example line is a newline followed by " at com.a.B.run(B.java:12) ";
                        // without the at format, only the location (B.java:12) follows the
                        // newline.
                        if (useAtFormat) {
                            sb.append(" at ");
                            sb.append(s);
                        }
                        else {
                            sb = appendLocation(sb, el);
                        }
                    }
                }
            }
            current++;
        }
        return sb.toString();
    }

    StringBuilder appendLocation(StringBuilder sb, StackTraceElement el)
    {
        sb.append("(");
        // A null file name appears as null, and the line number is whatever the frame reports,
        // which can be negative when it is unavailable.
        sb.append(el.getFileName());
        sb.append(":");
        sb.append(el.getLineNumber());
        sb.append(")");
        sb.append(" ");
        return sb;
    }

    private void logDebug(String message)
    {
        if (this.debug) {
            Log.v("Logger", message);
        }
    }

    private boolean isExcluded(StringBuilder filting)
    {
        logDebug("匹配过滤 filting=( " + filting + ")");
        synchronized (excludedPrefixes) {
            for (String prefix : excludedPrefixes) {
                // Matches only at the start of the text, so the prefix com.a excludes
                // com.a.B.run(...) but not x.com.a.B.run(...).
                if (filting.indexOf(prefix) == 0) {
                    return true;
                }
            }
        }
        return false;
    }

}

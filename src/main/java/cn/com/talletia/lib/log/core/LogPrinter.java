/*
 * Contract for a console printer: it renders a message, formats arguments, and reports which
 * outputs and tags are enabled.
 */
package cn.com.talletia.lib.log.core;

public interface LogPrinter<T>
{
    T log(int priority, String tag, Throwable t, String msg);

    public boolean isLoggable(String tag, int level);

    public String format(Object[] args);

    public boolean isFilterEnabled();

    public boolean isLogAll();

    public boolean isConsoleEnabled();

    public boolean isFileEnabled();
}

/*
 * Routes library log calls through a replaceable ILog sink, and writes only when the static DEBUG
 * flag is on and a sink is set.
 */
package cn.com.talletia.android.orm.util;

import android.util.Log;

/**数据库日志类，通过ILog抽象层，屏蔽日志系统的细节*/
public class DBLog
{
    /**
     * Off by default; callers still build their argument strings before this check runs.
     */
    public static boolean DEBUG = false;
    
    private static final String TAG = "DBLog";
    
    public static interface ILog
    {
        void info(int level, String tag, String format,Object... args);
    }
    
    /**
     * The default sink formats the message with String.format and writes it under the fixed DBLog
     * tag, so the tag argument callers pass is not used here.
     */
    static ILog logCore = new ILog()
        {
            
            @Override
            public void info(int level, String tag, String format,Object... args)
            {
                Log.println(level, TAG, String.format(format,args));
            }
        };
    
    /**
     * Passing null is accepted and silences all output, since every level method checks logCore
     * before calling it.
     */
    public static final void setLog(ILog slog)
    {
        logCore=slog;
    }
    
    public static final void v(String tag,String format,Object... args)
    {
        if (DEBUG && logCore!=null)
            logCore.info(Log.VERBOSE, tag,format, args);
    }
    
    public static final void d(String tag,String format,Object... args)
    {
        if (DEBUG && logCore!=null)
            logCore.info(Log.DEBUG, tag,format, args);
    }
    
    public static final void i(String tag,String format,Object... args)
    {
        if (DEBUG && logCore!=null)
            logCore.info(Log.INFO,  tag,format, args);
    }
    
    public static final void w(String tag,String format,Object... args)
    {
        if (DEBUG && logCore!=null)
            logCore.info(Log.WARN, tag,format, args);
    }
    
    public static final void e(String tag,String format,Object... args)
    {

        if (DEBUG && logCore!=null)
            logCore.info(Log.ERROR,  tag,format, args);
    }
    
}

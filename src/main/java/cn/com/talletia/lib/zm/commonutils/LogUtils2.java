package cn.com.talletia.lib.zm.commonutils;

import cn.com.talletia.lib.log.Logger2;
import cn.com.talletia.lib.log.core.LoggerManager;
import cn.com.talletia.lib.log.core.StackTraceFormatter;
import cn.com.talletia.lib.log.entity.LogEntity;
import cn.com.talletia.lib.zm.commonutils.enums.enumLogLevel;
import cn.com.talletia.lib.zm.module.log.LogEntry;
import cn.com.talletia.lib.zm.module.log.LogRecord;

/**
 * 日志记录工具
 */
public class LogUtils2 {
    /**
     * Shared by every write() call. Keeps at most 3 stack frames, keeps only frames from
     * cn.com.talletia packages, and skips frames from the listed logging and click wrappers.
     */
    public static StackTraceFormatter logConfig = new StackTraceFormatter()
            .setMaxDepth(3)
            .addExcludedPrefix("cn.com.talletia.lib.zm.commonutils.LogUtils.writeSystem")
            .addExcludedPrefix("cn.com.talletia.app.base.proxy.IProxyClickListener")//屏蔽
            .addExcludedPrefix("cn.com.talletia.zmail.lib.calendar.ui.activity.MailSetActivity.onClick")
            .addExcludedPrefix("com.j256.ormlite.com.j256.ormlite.stmt.Utils.print")
            .addExcludedPrefix("com.j256.ormlite.com.j256.ormlite.stmt.AppQueryBuilder")
            .addIncludedPrefix("cn.com.talletia.");//仅限cn.com.zte包内

    /**
     * logLevel 取以下优先级
     * {@link android.util.Log#DEBUG}
     * {@link android.util.Log#WARN}
     * {@link android.util.Log#ERROR}
     * {@link android.util.Log#ASSERT}
     * {@link android.util.Log#VERBOSE}
     * {@link android.util.Log#INFO}
     */
    public static void log(enumLogLevel logLevel, LogEntry entry) {
        log(logLevel.priority(),entry);
    }

    /**
     * logLevel 取以下优先级
     * {@link android.util.Log#DEBUG}
     * {@link android.util.Log#WARN}
     * {@link android.util.Log#ERROR}
     * {@link android.util.Log#ASSERT}
     * {@link android.util.Log#VERBOSE}
     * {@link android.util.Log#INFO}
     */
    public static void log(int logLevel, LogEntry entry) {
        LogRecord record = new LogRecord(new LogEntity.LogEntityBuilder<LogEntry>()
                .setType(logLevel)
                .setData(entry));
        write(record, entry);
    }

    /**
     * Does nothing if record or logEntry is null. With file logging on, only the text content is
     * filled. Otherwise only a stack trace is attached.
     */
    public static void write(LogRecord record, LogEntry logEntry) {
        if (null == record || null == logEntry) {
            return;
        }
        if (Logger2.isFileEnabled()) {
            record.setContent(logEntry.toLogString().toString());
        } else {
            // An existing trace is kept. initTrace runs even when the entry already has stack
            // info; the current stack is appended only when it has none.
            if (!record.hasTrace()) {
                record.initTrace();
                // 未携带堆栈信息时附加当前调用栈
                if (logEntry.getStackInfo() == null) {
                    record.getTrace().append(logConfig.formatCurrentStack(new StringBuilder()));
                }
            }
        }
        // Every non-null record reaches the root tree, whichever branch ran.
        LoggerManager.getInstance().getRootTree().dispatch(record);
    }

    /**
     * 以 ERROR 级别记录
     */
    public static void error(LogEntry entry) {
        log(enumLogLevel.ERROR,entry);
    }

    /**
     * 以 WARN 级别记录
     */
    public static void warn(LogEntry entry) {
        log(enumLogLevel.WARN,entry);
    }

}

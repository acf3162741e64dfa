package cn.com.talletia.lib.zm.module.log;

import cn.com.talletia.app.base.commonutils.soft.SystemUtils2;
import cn.com.talletia.lib.log.entity.LogEntity;

public class LogRecord extends LogEntity<LogEntry> {

    boolean stackEnabled = false;

    boolean flagged = false;

    public boolean isStackEnabled() {
        return stackEnabled;
    }

    /**
     * A record with this set is serialized by LogFormatter in full and base64-encoded, without
     * marker lines.
     */
    public LogRecord enableStack() {
        this.stackEnabled = true;
        return this;
    }

    public boolean isFlagged() {
        return flagged;
    }

    public LogRecord(LogEntityBuilder<LogEntry> builder) {
        super(builder);
    }

    /** The text written to the log file (LogUtils2.write), shown as the record's message. */
    private String content;

    /** The call stack kept with the record when file logging is off. */
    private StringBuilder trace;

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public String getMessage() {
        return content != null ? content : super.getMessage();
    }

    public boolean hasTrace() {
        return trace != null;
    }

    /**
     * Starts the record's stack text; the record is then written in full (see enableStack).
     */
    public void initTrace() {
        trace = new StringBuilder();
        enableStack();
    }

    public StringBuilder getTrace() {
        return trace;
    }

    /**
     * The time is read on each call rather than stored at creation, so two reads of the same
     * record can differ.
     */
    @Override
    public long getTimestamp() {
        return SystemUtils2.getShanghaiTimeMillis();
    }

}

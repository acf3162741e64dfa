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

    /**
     * The time is read on each call rather than stored at creation, so two reads of the same
     * record can differ.
     */
    @Override
    public long getTimestamp() {
        return SystemUtils2.getShanghaiTimeMillis();
    }

}

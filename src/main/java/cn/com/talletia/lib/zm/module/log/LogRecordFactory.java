package cn.com.talletia.lib.zm.module.log;

import cn.com.talletia.lib.log.core.BaseLogger;
import cn.com.talletia.lib.log.entity.LogEntity;
import cn.com.talletia.lib.log.entity.LogEntityMarker;

public class LogRecordFactory extends BaseLogger {

    private LogEntity.LogEntityBuilder<LogEntry> builder;

    @Override
    public LogEntity doLog(int logType, String key, Throwable throwable, String msg) {
        return createRecord(logType, key, throwable, msg);
    }

    @Override
    public Object log(int logType, String key, Throwable throwable, String msg) {
        return createRecord(logType, key, throwable, msg);
    }

    /**
     * A builder is created here, but each record this factory creates gets its own builder. The marker
     * is no LogEntry (the records' data), so the records start with none.
     */
    public LogRecordFactory(LogEntityMarker logInfo) {
        this.builder = new LogEntity.LogEntityBuilder<LogEntry>();
        setPrettyPrint(false);
        setFilterEnabled(true);
        // With log-all off, createRecord, and so doLog and log, return null unless this is
        // switched on later.
        setLogAll(false);
        getGlobalFormatter();
    }

    public LogRecord createRecord(int logType, String key, Throwable throwable, String msg) {
        // The tag filter controls only the base logging call. Whether a record is built depends
        // only on isLogAll.
        if (isAllowedTag(key)) {
            super.doLog(logType, key, throwable, msg);
        }
        if (!isLogAll()) {
            return null;
        }
        // The key becomes the record's message and the formatted msg becomes its tag; formatShort
        // prints them in that order. msg must not be null, because new StringBuilder(null) throws.
        return new LogRecord(new LogEntity.LogEntityBuilder<LogEntry>().setMessage(key)
                .setTag(getFormatter().formatCurrentStack(new StringBuilder(msg)))
                .setType(logType).setThrowable(throwable));
    }

}

/*
 * Packs log records into one string, their log lines joined by newlines, plus an extra string, for
 * JSON serialization.
 */
package cn.com.talletia.app.base.tracking;

import java.util.ArrayList;
import java.util.List;

public class LogPayload {

    private String logs;
    private String extra;
    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setLogs(String logs) {
        this.logs = logs;
    }

    /**
     * Wraps the record in a one-element list, so logs ends up holding this record's line alone.
     */
    public void addRecord(LogRecord logRecord) {
        if (logRecord != null) {
            List<LogRecord> batchLogs = new ArrayList<>();
            batchLogs.add(logRecord);
            addRecords(batchLogs);
        }
    }

    /**
     * Replaces logs rather than appending. A null or empty list leaves it unchanged, and null
     * entries are skipped.
     */
    public void addRecords(List<LogRecord> logRecords) {
        if (logRecords != null && !logRecords.isEmpty()) {
            StringBuffer sb = new StringBuffer();
            int logRecordsSize = logRecords.size();
            for (int index = 0; index < logRecordsSize; index++) {
                LogRecord logRecord = logRecords.get(index);
                if (logRecord != null) {
                     // Every record except the last gets a trailing newline, so [a, b, c] gives
                     // "a\nb\nc".
                     if (logRecordsSize >= 1 && index == logRecordsSize - 1) {
                        sb.append(logRecord.toLogString().toString());
                    } else {
                        sb.append(logRecord.toLogString().toString());
                        sb.append("\n");
                    }
                }
            }
            setLogs(sb.toString());
        }
    }
}

/*
 * Serializes a LogRecord into UTF-8 bytes for the log file, choosing one of three text layouts
 * from the record's flags. The header and short layouts are Base64-encoded and enclosed in marker
 * lines by wrapBlock. The full layout, with the entry's labelled lines, is Base64-encoded without
 * markers. When no layout applies, serialize returns null.
 */
package cn.com.talletia.lib.zm.module.log;

import cn.com.talletia.app.base.commonutils.soft.SystemUtils2;
import cn.com.talletia.lib.log.Logger2;
import cn.com.talletia.lib.log.core.LoggerConfig;
import codec.base64.Base64Encoder;

import java.io.UnsupportedEncodingException;

public class LogFormatter implements LoggerConfig.LogSerializer<LogRecord> {


    @Override
    public byte[] serialize(LogRecord record) {
        byte[] result = null;
        try {
            String text = null;
            // The order of the branches matters. A flagged record is written as a wrapped header
            // even when stack output is on. Stack-enabled records are written in full without
            // markers. Other records are written only when file logging is enabled, and otherwise
            // the result stays null.
            if (record.isFlagged()) {
                text = wrapBlock(formatHeader(record));
            } else if (record.isStackEnabled()) {
                text = encode(formatFull(record));
            } else if (isLoggable()) {
                text = wrapBlock(formatShort(record));
            }
            if (text != null) {
                result = text.getBytes("UTF-8");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static boolean isLoggable() {
        return Logger2.isFileEnabled();
    }

    /**
     * Produces Base64 of a leading newline plus the content, taking the bytes in the platform
     * default charset.
     */
    String encode(String content) {
        Base64Encoder base64Encoder = new Base64Encoder();
        String encoded;
        encoded = base64Encoder.encode(("\n" + content).getBytes());
        return encoded;
    }

    // Encoded message enclosed between "$$$$$" marker lines
    String wrapBlock(String message) {
        StringBuilder sb = new StringBuilder("$$$$$").append("\n");
        // encode adds another newline in front, so the decoded block begins with two newlines.
        String encoded = encode("\n" + message);
        sb.append(encoded).append("\n").append("$$$$$").append("\n");
        return sb.toString();
    }

    public static String formatFull(LogRecord record) throws UnsupportedEncodingException {
        StringBuilder builder = new StringBuilder();
        LogEntry entry = record.getData();
        builder.append(formatDate());
        String tag = record.getLogTypeName();
        if (tag != null) {
            builder.append("/");
            builder.append(tag);
        }

        if (entry != null) {
            builder.append(entry.toLogString());
        }
        builder.append("\n");
        return builder.toString();
    }

    /**
     * For example, type name E, message net and tag timeout give <date>/E/net: timeout; with a
     * null message the result is <date>/E/timeout.
     */
    public static String formatShort(LogRecord record) {
        StringBuilder builder = new StringBuilder();
        builder.append(formatDate());
        String tag = record.getLogTypeName();
        if (tag != null) {
            builder.append("/");
            builder.append(tag);
        }
        builder.append("/");
        String message = record.getMessage();
        if (message != null) {
            builder.append(message);
            builder.append(": ");
        }
        tag = record.getTag();
        if (tag != null) {
            builder.append(tag);
        }
        return builder.toString();
    }

    /**
     * Needs getData() to be non-null, because getLogDesc is called on it directly.
     */
    public static String formatHeader(LogRecord record) {
        LogEntry entry = record.getData();
        StringBuilder builder = new StringBuilder();
        builder.append(formatDate());
        builder.append(" CODE=");
        builder.append(record.getMessage()).append("\n\t ").append(entry.getLogDesc());
        return builder.toString();
    }

    public static final String formatDate() {
        // The template has six zero-padded fields: a four-digit year, then two-digit month, day,
        // hour, minute and second.
        String template = "%04d-%02d-%02d.%02d:%02d:%02d";
        return SystemUtils2.formatTime(template);
    }

}

/*
 * Holds one log entry and renders it as "name: value" lines in a fixed order. The Builder gathers
 * the fields, and its exception method fills in the message and stack trace from a throwable.
 * build passes the five constructor fields and then sets stackInfo directly, since the constructor
 * takes no stack.
 */
package cn.com.talletia.android.logmanager;

import android.util.Log;

/**
 * One entry of the system log: what happened, a description, and the url, request and response
 * it concerns. Empty parts are left out of the text.
 */
public class LogInfo {

    private final String logStr;

    private final String logDesc;

    private final String url;

    private final String requestStr;

    private final String responseStr;

    /**
     * Not final and not set by the constructor: only Builder.build sets it, so it stays null for
     * entries made with the constructor.
     */
    private String stackInfo;

    public LogInfo(String logStr, String logDesc, String url, String requestStr, String responseStr) {
        this.logStr = logStr;
        this.logDesc = logDesc;
        this.url = url;
        this.requestStr = requestStr;
        this.responseStr = responseStr;
    }

    public String getLogStr() {
        return logStr;
    }

    public String getLogDesc() {
        return logDesc;
    }

    public String getStackInfo() {
        return stackInfo;
    }

    /**
     * For example, logDesc "save" and url "u" alone give "logDesc: save\nurl: u".
     */
    public String toLogString() {
        StringBuilder buffer = new StringBuilder();
        appendLine(buffer, "logDesc", logDesc);
        appendLine(buffer, "logStr", logStr);
        appendLine(buffer, "url", url);
        appendLine(buffer, "request", requestStr);
        appendLine(buffer, "response", responseStr);
        appendLine(buffer, "stack", stackInfo);
        return buffer.toString();
    }

    /**
     * Skips null and empty values, and puts a newline only between lines, so there is no leading
     * or trailing newline. When every value is empty the result is "".
     */
    private static void appendLine(StringBuilder buffer, String name, String value) {
        if (value != null && value.length() > 0) {
            if (buffer.length() > 0) {
                buffer.append('\n');
            }
            buffer.append(name).append(": ").append(value);
        }
    }

    @Override
    public String toString() {
        return toLogString();
    }

    public static class Builder {
        private String logStr;
        private String logDesc;
        private String url;
        private String requestStr;
        private String responseStr;
        private String stackInfo;

        public Builder logStr(String logStr) {
            this.logStr = logStr;
            return this;
        }

        public Builder logDesc(String logDesc) {
            this.logDesc = logDesc;
            return this;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder requestStr(String requestStr) {
            this.requestStr = requestStr;
            return this;
        }

        public Builder responseStr(String responseStr) {
            this.responseStr = responseStr;
            return this;
        }

        /**
         * Takes the message and the stack trace of the throwable.
         */
        public Builder exception(Throwable throwable) {
            if (throwable != null) {
                // A logStr that is already set wins, while logStr called after exception
                // overwrites the message. String.valueOf turns a null message into "null".
                if (logStr == null) {
                    logStr = String.valueOf(throwable.getMessage());
                }
                // Each call replaces the stack with the latest throwable's.
                stackInfo = Log.getStackTraceString(throwable);
            }
            return this;
        }

        public LogInfo build() {
            LogInfo info = new LogInfo(logStr, logDesc, url, requestStr, responseStr);
            // The outer class's private field is set directly, because the constructor has no
            // stack parameter.
            info.stackInfo = stackInfo;
            return info;
        }
    }
}

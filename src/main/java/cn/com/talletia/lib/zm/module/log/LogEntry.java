/*
 * Holds the text of one log entry and renders it as labelled lines through toLogString: message,
 * description, request URL, request and response text, and stack text. Entries are built either
 * directly or through the nested Builder. Both paths also capture the current account name and
 * phone number at construction.
 */
package cn.com.talletia.lib.zm.module.log;

import cn.com.talletia.android.common.util.StringUtil;
import cn.com.talletia.lib.log.core.StackTraceFormatter;
import cn.com.talletia.lib.zm.commonutils.AccountUtil;

public class LogEntry {

    /**
     * This formatter is shared and public. Any change to it affects every user. It keeps one
     * frame, skips logging, threading, HTTP and ORM helper frames, and includes only "cn.com.talletia."
     * frames, so the reported location lands on the calling app code.
     */
    public static StackTraceFormatter config = new StackTraceFormatter()
            .setMaxDepth(1)
            .setUseAtFormat(true)
            .setPrependFirstLocation(true)
            .addExcludedPrefix("rx.")
            .addExcludedPrefix("java.net.")
            .addExcludedPrefix("cn.com.talletia.lib.log.")
            .addExcludedPrefix("cn.com.talletia.zmail.app.logger.")
            .addExcludedPrefix("cn.com.talletia.zmail.app.commonutils.LogTools")

            .addExcludedPrefix("cn.com.talletia.app.base.exception")
            .addExcludedPrefix("cn.com.talletia.android.http.exception.NetWrorkErrorCode")
            .addExcludedPrefix("cn.com.talletia.android.http.util.LogTag")
            .addExcludedPrefix("com.j256.ormlite.stmt.Utils")
            .addExcludedPrefix("com.j256.ormlite.stmt.AppQueryBuilder")
            .addExcludedPrefix("cn.com.talletia.zmail.app.commonutils.TimeZoneUtil.")
            .addExcludedPrefix("java.util.concurrent.ThreadPoolExecutor")
            .addExcludedPrefix("java.lang.Thread.run")
            .addExcludedPrefix("cn.com.talletia.zmail.app.base.proxy.IProxyClickListener")

            .addIncludedPrefix("cn.com.talletia.");

    /** 登录帐号 */
    private String timestamp;
    /** 手机号 */
    private String hostInfo;
    /** 日志字符串 */
    private String logStr;
    /** 描述信息, 日志的描述信息, 方便定位 */
    private String logDesc;

    /** 附加信息, 额外要添加的内容 */
    private String extraInfo;

    /** 请求url */
    private String url;

    /** 请求打印字符串 */
    private String requestStr;
    /** 返回打印字符串 */
    private String responseStr;

    /**
     * Set apart from the constructor, through the Builder or setStackInfo, and printed last by
     * toLogString.
     */
    private String stackInfo;

    public String getStackInfo() {
        return stackInfo;
    }

    public void setStackInfo(String stackInfo) {
        this.stackInfo = stackInfo;
    }

    public String getLogStr() {
        return logStr;
    }

    public void setLogStr(String logStr) {
        this.logStr = logStr;
    }

    public String getLogDesc() {
        return logDesc;
    }

    public void setLogDesc(String logDesc) {
        this.logDesc = logDesc;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getRequestStr() {
        return requestStr;
    }

    public void setRequestStr(String requestStr) {
        this.requestStr = requestStr;
    }

    public String getResponseStr() {
        return responseStr;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public LogEntry() {}

    /**
     * timestamp is filled from AccountUtil.getAccountName() and hostInfo from
     * AccountUtil.getPhoneNumber() when the entry is built, so the entry keeps the account that
     * was active then. The no-argument constructor leaves both null.
     */
    public LogEntry(String logStr, String logDesc, String url,
                     String requestStr, String responseStr) {
        this.logStr = logStr;
        this.logDesc = logDesc;
        this.url = url;
        this.requestStr = requestStr;
        this.responseStr = responseStr;
        this.timestamp = AccountUtil.getAccountName();
        this.hostInfo = AccountUtil.getPhoneNumber();
    }

    /**
     * Returns the same buffer for chaining. A value that StringUtil.isEmpty reports as empty adds
     * nothing, not even its label.
     */
    private StringBuilder appendLine(StringBuilder buffer, String pre, String val) {
        if (!StringUtil.isEmpty(val)) {
            buffer.append(pre).append(val).append("\n");
        }
        return buffer;
    }

    /**
     * The output starts with a newline and lists only the non-empty fields among logStr, logDesc,
     * url, requestStr, responseStr and stackInfo, in that order. For example, logStr E1 and url
     * /api alone give "\nlogStr: E1\nurl: /api\n". timestamp, hostInfo and extraInfo are not
     * written here.
     */
    public StringBuilder toLogString() {
        StringBuilder builder = new StringBuilder("\n");
        appendLine(builder, "logStr: ", getLogStr());
        appendLine(builder, "logDesc: ", getLogDesc());
        appendLine(builder, "url: ", getUrl());
        appendLine(builder, "requestStr: ", getRequestStr());
        appendLine(builder, "responseStr: ", getResponseStr());
        appendLine(builder, "stackInfo: ", getStackInfo());
        return builder;
    }

    public static final class Builder {

        private String responseStr;

        private String requestStr;

        private String logDesc;

        private String url;

        private String logStr;

        private String stackInfo;

        /**
         * The string fields default to empty rather than null, and stackInfo stays null unless
         * set; in both cases toLogString leaves them out.
         */
        public Builder() {
            responseStr = "";
            requestStr = "";
            logDesc = "";
            url = "";
            logStr = "";
        }


        public Builder withStackInfo(String stackInfo) {
            this.stackInfo = stackInfo;
            return this;
        }

        /**
         * Goes through the five-argument constructor, so the built entry also gets the account
         * name and phone number. url and responseStr keep their empty defaults here.
         */
        public LogEntry build() {
            LogEntry entry = new LogEntry(logStr, logDesc, url, requestStr, responseStr);
            entry.setStackInfo(stackInfo);
            return entry;
        }

        public Builder withLogStr(String logStr) {
            this.logStr = logStr;
            return this;
        }

        public Builder withLogDesc(String logDesc) {
            this.logDesc = logDesc;
            return this;
        }

        public Builder withRequestStr(String requestStr) {
            this.requestStr = requestStr;
            return this;
        }
    }
}

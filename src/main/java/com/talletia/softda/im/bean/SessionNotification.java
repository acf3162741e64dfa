/*
 * A plain mutable holder with no logic: each field is set and read only through its own setter and
 * getter, with no checks or defaults. So a null string, a zero time or a zero count is returned
 * exactly as it was stored.
 */
package com.talletia.softda.im.bean;

/**
 * What a new-message notification shows for one session: its name, the title and text, the
 * ticker, the message type and time, and how many senders it gathers.
 */
public class SessionNotification {

    private String sessionUri;
    private String sessionName;
    private int sessionType;
    /**
     * Kept apart from sessionType: one int is the message type and the other is the session's, and
     * neither is checked against a set of values here.
     */
    private int type;
    private long time;
    /**
     * Starts at zero until set. Nothing here ties it to the number of other fields that are filled
     * in.
     */
    private int totalUserCount;
    private String title;
    private String content;
    private String ticker;

    public String getSessionUri() {
        return sessionUri;
    }

    public void setSessionUri(String sessionUri) {
        this.sessionUri = sessionUri;
    }

    public String getSessionName() {
        return sessionName;
    }

    public void setSessionName(String sessionName) {
        this.sessionName = sessionName;
    }

    public int getSessionType() {
        return sessionType;
    }

    public void setSessionType(int sessionType) {
        this.sessionType = sessionType;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getTotalUserCount() {
        return totalUserCount;
    }

    public void setTotalUserCount(int totalUserCount) {
        this.totalUserCount = totalUserCount;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTicker() {
        return ticker;
    }

    public void setTicker(String ticker) {
        this.ticker = ticker;
    }
}

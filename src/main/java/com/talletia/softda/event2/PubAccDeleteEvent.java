package com.talletia.softda.event2;

/**
 * The result of unfollowing a public account: the result code (400 when the request failed) and
 * the account's URI.
 */
public class PubAccDeleteEvent {
    private final int resultCode;
    private final String pubAccId;

    public PubAccDeleteEvent(int resultCode, String pubAccId) {
        this.resultCode = resultCode;
        this.pubAccId = pubAccId;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getPubAccId() {
        return pubAccId;
    }
}

/*
 * Holds the outcome of one notification: its type, result and extended result codes, success flag,
 * request id and account. toString lists all six fields for logging.
 */
package com.talletia.softda.sdk.resource.bean;

public class DisplayResult {
    public int notifyType;
    public int resultCode;
    public boolean success;
    public String reqId;
    public int extendResultCode;
    public String account;

    @Override
    public String toString() {
        return "DisplayResult{" +
                "notifyType=" + notifyType +
                ", resultCode=" + resultCode +
                ", success=" + success +
                ", reqId='" + reqId + '\'' +
                ", extendResultCode=" + extendResultCode +
                ", account='" + account + '\'' +
                '}';
    }
}

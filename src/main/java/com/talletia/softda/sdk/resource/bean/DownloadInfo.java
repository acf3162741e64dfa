/*
 * Describes one file in a download notification: the ids it came from, its URL, its local path and
 * its progress percent.
 */
package com.talletia.softda.sdk.resource.bean;

public class DownloadInfo implements Cloneable {
    public int urlType;
    public String reqId;
    public String favoriteId;
    public String msgId;
    public String userId;
    public String downloadUrl;
    public String filePath;
    public int downloadPercent;
    public boolean isLongPic;
    public int notifyType;
    public String contentForShow;

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Object.clone copies each field. Every field is a primitive or a String, and strings are
        // immutable, so sharing them between copies is enough.
        return super.clone();
    }

    @Override
    public String toString() {
        // isLongPic, notifyType and contentForShow are left out of the printed form.
        return "DownLoadInfo{" +
                "urlType=" + urlType +
                ", reqId='" + reqId + '\'' +
                ", favoriteId='" + favoriteId + '\'' +
                ", msgId='" + msgId + '\'' +
                ", userId='" + userId + '\'' +
                ", downloadUrl='" + downloadUrl + '\'' +
                ", filePath='" + filePath + '\'' +
                ", downLoadPercent=" + downloadPercent +
                '}';
    }
}

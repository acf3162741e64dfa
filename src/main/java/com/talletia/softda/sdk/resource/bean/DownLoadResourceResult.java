/*
 * Reports a download's outcome or progress. notifyType tells ResourceManager which observer
 * callback receives it.
 */
package com.talletia.softda.sdk.resource.bean;

import java.util.ArrayList;

public class DownLoadResourceResult implements Cloneable {
    public int notifyType;
    public boolean success;
    public String reqId;
    public long resultCode;
    public ArrayList<DownloadInfo> downloadInfoList;

    @Override
    public Object clone() throws CloneNotSupportedException {
        // super.clone copies every field, so on its own the clone would share the list. The next
        // lines replace it with a new list of cloned DownloadInfo entries, so changes to one
        // copy's entries do not reach the other. A null list stays null in the clone.
        DownLoadResourceResult o = (DownLoadResourceResult) super.clone();
        if (downloadInfoList != null) {
            o.downloadInfoList = new ArrayList<>();
            for (DownloadInfo downloadInfo : downloadInfoList) {
                o.downloadInfoList.add((DownloadInfo)downloadInfo.clone());
            }
        }
        return o;
    }

    @Override
    public String toString() {
        return "DownLoadResourceResult{" +
                "notifyType=" + notifyType +
                ", success=" + success +
                ", reqId='" + reqId + '\'' +
                ", resultCode=" + resultCode +
                ", infoList=" + downloadInfoList +
                '}';
    }
}

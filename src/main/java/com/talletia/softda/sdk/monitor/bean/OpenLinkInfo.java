package com.talletia.softda.sdk.monitor.bean;

/**
 * The record of a link message opened in the browser (a public account's article).
 */
public class OpenLinkInfo extends BaseInfo
{
    public String title;
    public String linkUrl;
    public String msgId;
    public String pubAccId;
    public String desc;

    @Override
    public String toString() {
        return "OpenLinkInfo{" +
                "title='" + title + '\'' +
                ", linkUrl='" + linkUrl + '\'' +
                ", msgId='" + msgId + '\'' +
                ", pubAccId='" + pubAccId + '\'' +
                ", desc='" + desc + '\'' +
                '}';
    }
}

/*
 * Holds the "src_param" object of a message body, filled by parseSourceInfo, which maps
 * "share_source" and "share_sourceEn" to shareContent and shareContentEn. Only those two content
 * fields have getters, and getWorkShareShortInfo copies them into its short result.
 */
package com.talletia.softda.workshare.model;

import com.talletia.softda.sdk.util.StringUtils;

public class WorkShareSourceInfo {
    private String shareId;
    private String shareName;
    private String shareNameEn;
    private String shareTime;
    private String shareContent;
    private String shareContentEn;

    public void setShareId(String shareId) {
        this.shareId = shareId;
    }

    public void setShareName(String shareName) {
        this.shareName = shareName;
    }

    public void setShareNameEn(String shareNameEn) {
        this.shareNameEn = shareNameEn;
    }

    public void setShareTime(String shareTime) {
        this.shareTime = shareTime;
    }

    public String getShareContent() {
        return shareContent;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public String getShareContentEn() {
        return shareContentEn;
    }

    public void setShareContentEn(String shareContentEn) {
        this.shareContentEn = shareContentEn;
    }

    /**
     * Both share names pass through StringUtils.shieldWithStar before they are printed, while
     * every other field appears as stored.
     */
    @Override
    public String toString() {
        return "WorkShareSourceInfo{" +
                "shareId='" + shareId + '\'' +
                ", shareName='" + StringUtils.shieldWithStar(shareName) + '\'' +
                ", shareNameEn='" + StringUtils.shieldWithStar(shareNameEn) + '\'' +
                ", shareTime='" + shareTime + '\'' +
                ", shareContent='" + shareContent + '\'' +
                ", shareContentEn='" + shareContentEn + '\'' +
                '}';
    }
}

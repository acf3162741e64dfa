/*
 * Carries the parameters of one favorite-message file download, which ResourceManager passes to
 * the native layer.
 */
package com.talletia.softda.sdk.resource.bean;

public class DownLoadFileParam {
    public int urlType;
    public String favoriteId;
    public String msgId;
    public String userId;
    public String savePath;
    public String fileName;
    public String downloadUrl;

    /**
     * Leaves every field at its default, so callers fill in the public fields directly.
     */
    public DownLoadFileParam(){

    }

    /**
     * Sets six fields. downloadUrl is not a parameter and stays null unless it is assigned
     * afterwards.
     */
    public DownLoadFileParam(int urlType, String favoriteId, String msgId, String userId, String savePath, String fileName){
        this.urlType = urlType;
        this.favoriteId = favoriteId;
        this.msgId = msgId;
        this.userId = userId;
        this.savePath = savePath;
        this.fileName = fileName;
    }

    @Override
    public String toString() {
        return "DownLoadFileParam{" +
                "urlType=" + urlType +
                ", favoriteId='" + favoriteId +
                "', msgId='" + msgId +
                "', userId='" + userId +
                "', savePath='" + savePath +
                "', fileName='" + fileName +
                "', downloadUrl='" + downloadUrl +
                "'}";
    }
}

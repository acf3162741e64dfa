/*
 * Records viewing images in a chat: chat type, chat name and uri, plus imgCnt, imgFile, imgSize,
 * imgDM and getBigPic, all as Strings. mergeMsgId and msgId start empty; the others start null.
 */
package com.talletia.softda.sdk.monitor.bean;

public class ViewImgInfo extends BaseInfo
{
    public String chatType;
    public String chatName;//点对点
    public String uri;//群号/用戶號

    public String imgCnt;
    public String imgFile ;
    public String imgSize;
    public String imgDM;
    public String getBigPic;

    public String mergeMsgId = "";
    public String msgId = "";

    @Override
    public String toString() {
        // chatName and msgId are left out of the printed text.
        return "ViewImgInfo{" +
                "chatType='" + chatType + '\'' +
                ", uri='" + uri + '\'' +
                ", imgCnt='" + imgCnt + '\'' +
                ", imgFile='" + imgFile + '\'' +
                ", imgSize='" + imgSize + '\'' +
                ", imgDM='" + imgDM + '\'' +
                ", getBigPic='" + getBigPic + '\'' +
                ", mergeMsgId='" + mergeMsgId + '\'' +
                '}';
    }
}

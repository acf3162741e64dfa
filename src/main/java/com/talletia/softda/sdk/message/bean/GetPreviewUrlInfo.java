/*
 * Holds the details of an online file preview: watermark text, file ID and name, preview URL,
 * source message ID, URL validity time and the cloud-file flag.
 */
package com.talletia.softda.sdk.message.bean;

public class GetPreviewUrlInfo {
    /**
     * 水印文字
     */
    public String waterText;

    /**
     * 文件id
     */
    public String fileId;

    /**
     * 文件名称
     */
    public String fileName;

    /**
     * 文件在线预览URL
     */
    public String fileUrl;

    /**
     * 原始消息ID
     */
    public String msgId;

    /**
     * 预浏览URL有效时长
     */
    public String time;

    /**
     * 是否来自云空间文件
     */
    public int isFromDocCloud;

    @Override
    public String toString()
    {
        // isFromDocCloud is wrapped in quotes like the string fields, so a value of 1 prints as
        // isFromDocCloud='1'.
        return "GetPreviewUrlInfo{" + "waterText='" + waterText + '\'' + ", fileId='" + fileId + '\'' + ", fileName='"
                + fileName + '\'' + ", fileUrl='" + fileUrl + '\'' + ", msgId='" + msgId + '\'' + ", time='" + time
                + '\'' + ", isFromDocCloud='" + isFromDocCloud + '\'' + '}';
    }
}

/*
 * Carries the result of a file operation or large-file preview request. It holds the request and
 * message IDs, preview URL, local and server file data, the related Msg, the success flag and
 * result code, and flags for expiry, large file and preview support.
 */
package com.talletia.softda.sdk.message.bean;

public class FileTransResult
{
    /** 大文件预览的通知类型   **/
    public int notifyType;
    public String msgId;
    public String previewUrl;
    public int fileOperate;
    public String localFilePath;
    public String serverFileInfo;
    public Msg message;
    public String reqId;
    public boolean success;
    public int resultCode;
    public boolean expire;
    public boolean largeFile;
    public boolean supportPreview;
    
    @Override
    public String toString()
    {
        // Prints all thirteen fields; message appears through Msg's own toString.
        return "FileTransResult{" +
                "notifyType=" + notifyType +
                ", msgId='" + msgId + '\'' +
                ", previewUrl='" + previewUrl + '\'' +
                ", fileOperate=" + fileOperate +
                ", localFilePath='" + localFilePath + '\'' +
                ", serverFileInfo='" + serverFileInfo + '\'' +
                ", message=" + message +
                ", reqId='" + reqId + '\'' +
                ", success=" + success +
                ", resultCode=" + resultCode +
                ", expire=" + expire +
               ", largeFile=" + largeFile +
               ", supportPreview=" + supportPreview +
                '}';
    }
}

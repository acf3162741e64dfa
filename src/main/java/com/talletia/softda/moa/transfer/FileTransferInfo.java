/*
 * Holds one file transfer record as a serializable value object. FileTransferDbHelper.parseCursor
 * fills it from a row of file_transfer_info_table through its setters. toString renders all
 * nineteen instance fields for debug logs. The class has setters only, so the shown code reads the
 * fields back solely through toString.
 */
package com.talletia.softda.moa.transfer;

import java.io.Serializable;

public class FileTransferInfo implements Serializable {
    /**
     * Fixed stream version: changing it makes previously serialized instances fail to deserialize
     * with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;
    /**
     * 本地ID
     */
    private int id;
    /**
     * 消息ID
     */
    private String msgId;
    /**
     * 用户账号
     */
    private String userUri;
    /**
     * 会话账号
     */
    private String sessionUri;
    /**
     * 传输方向
     */
    private int transferType;
    /**
     * 文件传输状态
     */
    private int fileState;
    /**
     * 文件id
     */
    private String fileId;
    /**
     * 文件名
     */
    private String fileName;

    /**
     * 文件类型
     */
    private int fileType;
    /**
     * 文件大小
     */
    private long fileSize;
    /**
     * 文件路径
     */
    private String filePath;
    /**
     * 文件校验码
     */
    private String checkCode;
    /**
     * 校验算法
     */
    private String checkAlgorithm;
    /**
     * 预留字段1
     */
    private String ext1;
    /**
     * 预留字段2
     */
    private String ext2;
    /**
     * 预留字段3
     */
    private String ext3;
    /**
     * Filled from the rate column as an int by parseCursor; nothing here limits its range.
     */
    private int rate;
    /**
     * Filled from the transedSize column as a long, the same width as fileSize, so values above
     * the int range fit.
     */
    private long transedSize;

    /**
     * 图标路径
     */
    private String iconPath;

    /**
     * Each setter stores its argument as given, with no validation, so null strings and any int or
     * long value are accepted.
     */
    public void setId(int id) {
        this.id = id;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setUserUri(String userUri) {
        this.userUri = userUri;
    }

    public void setSessionUri(String sessionUri) {
        this.sessionUri = sessionUri;
    }

    public void setTransferType(int transferType) {
        this.transferType = transferType;
    }

    public void setFileState(int fileState) {
        this.fileState = fileState;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setCheckCode(String checkCode) {
        this.checkCode = checkCode;
    }

    public void setCheckAlgorithm(String checkAlgorithm) {
        this.checkAlgorithm = checkAlgorithm;
    }

    public void setExt1(String ext1) {
        this.ext1 = ext1;
    }

    public void setExt2(String ext2) {
        this.ext2 = ext2;
    }

    public void setExt3(String ext3) {
        this.ext3 = ext3;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

    public void setTransedSize(long transedSize) {
        this.transedSize = transedSize;
    }

    @Override
    public String toString() {
        // Built by plain concatenation, so null string fields print as the word null instead of
        // failing, and the numeric fields print as decimal numbers.
        return "FileTransferInfo [id=" + id + ", msgId=" + msgId
            + ", userUri=" + userUri + ", sessionUri=" + sessionUri + ", transferType="
            + transferType + ", fileState=" + fileState + ", fileId=" + fileId + ", fileName="
            + fileName + ", fileType=" + fileType + ", fileSize=" + fileSize + ", filePath="
            + filePath + ", checkCode=" + checkCode + ", checkAlgorithm=" + checkAlgorithm
            + ", ext1=" + ext1 + ", ext2=" + ext2 + ", ext3=" + ext3 + ", rate=" + rate
            + ", transedSize=" + transedSize + ", iconPath=" + iconPath + "]";
    }
}

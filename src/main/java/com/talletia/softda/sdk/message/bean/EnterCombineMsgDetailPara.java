/*
 * Input for opening the detail of a merged-forward message. It holds the chat URI; the paths and
 * sizes of the sub-message's thumbnail, original image and attachments; the paging values
 * boundaryMsgID and maxMessageNum; and the subContent input. Every value except maxMessageNum is a
 * String, sizes included, so callers pass numbers as text.
 */
package com.talletia.softda.sdk.message.bean;

public class EnterCombineMsgDetailPara {

    /**
     * 聊天URI
     */
    public String chatUri;

    /**
     * 查询消息缩略图时，消息大小
     */
    public String multiLargeImageDownloadSizeOfSubMsg;

    /**
     * 查询消息缩略图时，消息服务器缩略图地址
     */
    public String multiLargeImageServerPathOfSubMsg;

    /**
     * 查询消息原图时，消息本地原图路径
     */
    public String multiOriginAttachLocalPathOfSubMsg;

    /**
     * 查询消息原图时，消息原图下载大小
     */
    public String multiOriginImageDownloadSizeOfSubMsg;

    /**
     * 查询消息原图时，消息服务器原图地址
     */
    public String multiOriginImageServerPathOfSubMsg;


    /**
     * 多文件最终静态展示内容字符串,包含所有展示信息,详见文档描述见ViewInfo实体结构定义
     */
    public String multiContentForShowOfSubMsg;

    /**
     * 多文件信息中的缩略图本地路径
     */
    public String multiThumbnailImageLocalPathOfSubMsg;

    /**
     * 多文件信息中的附件本地路径
     */
    public String multiAttachLocalPathOfSubMsg;

    /**
     * 多文件服务器附件地址
     */
    public String multiServerAttachPathOfSubMsg;


    /**
     * 多文件信息中的附件传输状态(为NULL的时候，即为服务端组合转发消息下载的附件)
     */
    public String multiAttachTransStatusOfSubMsg;

    /**
     * 设置分页查询截止消息，若为NULL或者-1，默认不分页 <p>
     * 当岛消息内容较长时，消息将可能被截取二次分包发送 <p>
     * 当外网收到此消息后，需要使用此字段指定搜索岛消息，找到二次分包发送的子消息
     */
    public String boundaryMsgID;

    /**
     * 分页查询最大消息数量
     */
    public int maxMessageNum;

    /**
     * 内容(入参)
     */
    public String subContent;

    @Override
    public String toString() {
        // Prints only chatUri and the five large-image and original-image fields. The multi-file
        // fields, boundaryMsgID, maxMessageNum and subContent are left out, so logs of this object
        // cannot confirm the paging values or the sub-content that was passed.
        return "EnterCombineMsgDetailPara{" +
                "chatUri='" + chatUri + '\'' +
                ", multiLargeImageServerPathOfSubMsg='" + multiLargeImageServerPathOfSubMsg + '\'' +
                ", multiLargeImageDownloadSizeOfSubMsg='" + multiLargeImageDownloadSizeOfSubMsg + '\'' +
                ", multiOriginImageServerPathOfSubMsg='" + multiOriginImageServerPathOfSubMsg + '\'' +
                ", multiOriginAttachLocalPathOfSubMsg='" + multiOriginAttachLocalPathOfSubMsg + '\'' +
                ", multiOriginImageDownloadSizeOfSubMsg='" + multiOriginImageDownloadSizeOfSubMsg + '\'' +
                '}';
    }
}

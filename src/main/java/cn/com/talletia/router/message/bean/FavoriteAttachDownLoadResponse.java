/*
 * Public-field status report for an attachment download. It has the same id, url, url type and
 * save path fields as the download request, plus a success flag, a completion percentage and a
 * long result code.
 */
package cn.com.talletia.router.message.bean;

/**
 * 功能描述：下载附件返回参数 状态报告
 */
public class FavoriteAttachDownLoadResponse {
    /**
     * 请求ID
     */
    public String reqId;

    /**
     * 收藏ID
     */
    public String favoriteId;

    /**
     * 消息id
     */
    public String msgId;

    /**
     * 用户id
     */
    public String userId;

    /**
     * 操作是否成功
     */
    public boolean success;

    /**
     * 当前完成百分比
     */
    public int percent;

    /**
     * 结果码
     */
    public long resultCode;

    /**
     * 收藏url地址
     */
    public String url;

    /**
     * 下载保存路径
     */
    public String savePath;

    /**
     * 收藏url类型
     */
    public int urlType;

    @Override
    public String toString() {
        // Prints all ten fields in declaration order; null strings show as null inside the quotes.
        return "FavoriteAttachDownLoadResponse{" +
                "reqId='" + reqId + '\'' +
                ", favoriteId='" + favoriteId + '\'' +
                ", msgId='" + msgId + '\'' +
                ", userId='" + userId + '\'' +
                ", success=" + success +
                ", percent=" + percent +
                ", resultCode=" + resultCode +
                ", url='" + url + '\'' +
                ", savePath='" + savePath + '\'' +
                ", urlType=" + urlType +
                '}';
    }
}

/*
 * Public-field request for downloading a favorite's attachment. It names the request, favorite,
 * message and user, gives the url and its type, and says where to save the file and under what
 * name.
 */
package cn.com.talletia.router.message.bean;

/**
 * 功能描述：收藏附件下载请求参数
 */
public class FavoriteAttachDownLoadParam {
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
     * 收藏url类型
     */
    public int urlType;

    /**
     * 收藏url地址
     */
    public String url;

    /**
     * 下载保存路径
     */
    public String savePath;

    /**
     * 文件名称
     */
    public String fileName;

    @Override
    public String toString() {
        // fileName is not printed, so two requests that differ only in file name give the same
        // string.
        return "FavoriteAttachDownLoadParam{" +
                "reqId='" + reqId + '\'' +
                ", favoriteId='" + favoriteId + '\'' +
                ", msgId='" + msgId + '\'' +
                ", userId='" + userId + '\'' +
                ", urlType=" + urlType +
                ", url='" + url + '\'' +
                ", savePath='" + savePath + '\'' +
                '}';
    }
}

/*
 * Public-field parameters for opening a saved favorite message: the request, favorite and user
 * ids, an open type, three file paths and text content.
 */
package cn.com.talletia.router.message.bean;

import java.io.Serializable;

/**
 * Implements Serializable without a serialVersionUID, so the JVM derives one from the class shape,
 * and adding or removing a field changes it.
 */
public class EnterFavoriteMsgParam implements Serializable {
    public String reqId;

    public String favoriteId;

    public String userId;

    /**
     * 打开类型
     */
    public int openType;

    public String bigPath;

    public String originPath;

    public String savePath;

    public String content;

    @Override
    public String toString() {
        return "EnterFavoriteMsgParam{" +
                "reqId='" + reqId + '\'' +
                ", favoriteId='" + favoriteId + '\'' +
                ", userId='" + userId + '\'' +
                ", openType=" + openType +
                ", bigPath='" + bigPath + '\'' +
                ", originPath='" + originPath + '\'' +
                ", savePath='" + savePath + '\'' +
                ", content='" + content + '\'' +
                '}';
    }
}

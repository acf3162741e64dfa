/*
 * Describes a saved merged-forward favorite: its ID and content, whether data must be requested
 * from the server, the source group and sender in Chinese and English, the group type and the
 * messages inside it. It has no behaviour beyond toString.
 */
package com.talletia.softda.sdk.message.bean;

import java.util.ArrayList;

public class MergeFavoriteMsg
{
    /**
     * 合并转发消息收藏的ID
     */
    public String favoriteId;
    
    /**
     * 消息内容
     */
    public String content;
    
    /**
     * 是否请求数据
     */
    public boolean getDataFromServer;
    
    /**
     * 来源群组名称
     */
    public String source;
    
    /**
     * 来源群组名称英文名
     */
    public String sourceEn;
    
    /**
     * 来源群组URI
     */
    public String sourceUri;
    
    /**
     * 发送人名称（群聊）或 会话名称（单聊）
     */
    public String senderName;
    
    /**
     * 发送人名称（群聊）或 会话名称（单聊）的 英文名
     */
    public String senderNameEn;
    
    /**
     * 发送人URI
     */
    public String senderUri;
    
    /**
     * 来源群组类型
     */
    public int chatRoomType;
    
    /**
     * 查看合并转发消息内容数据
     */
    public ArrayList<Msg> msgList;
    
    @Override
    public String toString()
    {
        // Starts with getDataFromServer and puts favoriteId and content near the end. msgList is
        // printed through ArrayList's toString, which calls each Msg's toString.
        return "MergeFavoriteMsg{" + "getDataFromServer=" + getDataFromServer + ", source='" + source + '\''
                + ", sourceEn='" + sourceEn + '\'' + ", sourceUri='" + sourceUri + '\'' + ", senderName='" + senderName
                + '\'' + ", senderNameEn='" + senderNameEn + '\'' + ", senderUri='" + senderUri + '\''
                + ", chatRoomType=" + chatRoomType + ", favoriteId='" + favoriteId + '\'' + ", content='" + content
                + '\'' + ", msgList=" + msgList + '}';
    }
}

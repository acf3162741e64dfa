/*
 * Carries the request for adding favorites: who saves them, the source group and sender with
 * Chinese and English names, the group type, the message count and the messages themselves.
 * addType takes one of the two constants below. The class is Serializable, so its public fields
 * make up its serialized form.
 */
package com.talletia.softda.sdk.message.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class AddFavoritesParam implements Serializable
{
    /**
     * Value for addType when a single message is saved; ADD_TYPE_MULTI below is the value for
     * several messages.
     */
    public static final int ADD_TYPE_SINGLE = 1;// 增加单个消息收藏
    
    public static final int ADD_TYPE_MULTI = 2;// 增加多个消息收藏
    
    /**
     * 用户ID
     */
    public String userId;
    
    /**
     * 来源群组名称
     */
    public String source;
    
    /**
     * 来源群组名称英文表示
     */
    public String sourceEn;
    
    /**
     * 来源群组URI
     */
    public String sourceUri;
    
    /**
     * 发送方友好名称
     */
    public String senderName;
    
    /**
     * 发送方友好名称英文表示
     */
    public String senderNameEn;
    
    /**
     * 发送方URI
     */
    public String senderUri;
    
    /**
     * 来源群组类型
     */
    public int chatRoomType;
    
    /**
     * 添加类型
     */
    public int addType;
    
    /**
     * 消息数量
     */
    public int msgCount;
    
    /**
     * 消息列表
     */
    public ArrayList<Msg> messageList = new ArrayList<Msg>();
    
    @Override
    public String toString()
    {
        // Prints every field. messageList is shown through ArrayList's own toString, which calls
        // each Msg's toString in turn, so the output grows with the list.
        return "AddFavoritesParam{" + "userId='" + userId + '\'' + ", source='" + source + '\'' + ", sourceEn='"
                + sourceEn + '\'' + ", sourceUri='" + sourceUri + '\'' + ", senderName='" + senderName + '\''
                + ", senderNameEn='" + senderNameEn + '\'' + ", senderUri='" + senderUri + '\'' + ", chatRoomType="
                + chatRoomType + ", addType=" + addType + ", msgCount=" + msgCount + ", messageList=" + messageList
                + '}';
    }
}

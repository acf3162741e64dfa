/*
 * Event describing one animation frame of a voice icon: which message, which side of the chat,
 * which chat screen and which frame index. The fields are package-private and set only in the
 * constructor, and the getters return them unchanged.
 */
package com.talletia.softda.moa.pubaccount.event;

/*************************************************
 * Description : 自动刷新语音列表的表情，无需手动下载
 **************************************************/
public class AutoRefreshAudioIconsEvent
{
    String msgId;   // 消息id
    boolean isLeft; // 是否在左边
    String chatTag; // AccountTag
    /**
     * This class places no bounds on the frame number.
     */
    int iconIndex;  // 播放到第几帧

    public AutoRefreshAudioIconsEvent(String msgId, boolean isLeft, String chatTag, int iconIndex) {
        this.msgId = msgId;
        this.isLeft = isLeft;
        this.chatTag = chatTag;
        this.iconIndex = iconIndex;
    }

    public String getMsgId() {
        return msgId;
    }

    public boolean isLeft() {
        return isLeft;
    }

    public String getChatTag() {
        return chatTag;
    }

    public int getIconIndex() {
        return iconIndex;
    }

    @Override
    public String toString() {
        return "AutoRefreshAudioIconsEvent{" +
                "msgId='" + msgId + '\'' +
                ", isLeft=" + isLeft +
                ", chatTag='" + chatTag + '\'' +
                ", iconIndex=" + iconIndex +
                '}';
    }
}

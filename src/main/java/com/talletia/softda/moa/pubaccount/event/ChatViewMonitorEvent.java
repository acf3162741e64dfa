/*
 * Event pairing a chat screen tag with an integer event type. No type values are defined in this
 * class, and it only stores and returns the two fields.
 */
package com.talletia.softda.moa.pubaccount.event;

/*************************************************
 * Description : 聊天界面的监听事件
 **************************************************/
public class ChatViewMonitorEvent
{
    String chatTag; // 聊天界面标签
    int eventType;  // 事件类型

    public ChatViewMonitorEvent(String chatTag, int eventType) {
        this.chatTag = chatTag;
        this.eventType = eventType;
    }

    public int getEventType() {
        return eventType;
    }

    public String getChatTag() {
        return chatTag;
    }

    @Override
    public String toString() {
        return "ChatViewMonitorEvent{" +
                "chatTag='" + chatTag + '\'' +
                ", eventType=" + eventType +
                '}';
    }
}

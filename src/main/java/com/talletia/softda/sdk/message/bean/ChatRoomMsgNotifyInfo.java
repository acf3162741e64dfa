/*
 * Groups the message-ID lists that a chat room notification carries: read-sync, normal, withdrawn
 * and content-updated. It also holds the read-sync time, the room's SessionInfo and a flag for
 * pinned-message changes.
 */
package com.talletia.softda.sdk.message.bean;

import java.util.ArrayList;

public class ChatRoomMsgNotifyInfo implements Cloneable{
	
	/**
	 * 消息已读同步信息列表
	 */
	public ArrayList<String> msgReadSyncList;
	
	/**
	 * 正常的收发消息列表
	 */
	public ArrayList<String> normalMsgList;
	
	/**
	 * 已撤回(操作人不会收到)
	 */
	public ArrayList<String> withDrawlMsgList;
	
	/**
	 * 已更新Content(操作人不会收到)
	 */
	public ArrayList<String> updateContentMsgList;
	
	/**
	 * 会话未读会话同步时间戳
	 */
    public String readSyncTime;
	
	/**
	 * 聊天会话信息
	 */
	public SessionInfo chatRoom;

	public boolean msgTopInfoHadChanged;//标记消息置顶信息是否有改变
	
	@Override
    public Object clone() throws CloneNotSupportedException {
		// After this shallow copy the four ID lists are shared with the original; only chatRoom is
		// replaced below.
		ChatRoomMsgNotifyInfo result = (ChatRoomMsgNotifyInfo) super.clone();
		
		if(null != this.chatRoom){
			// A null chatRoom stays null in the copy. Otherwise the copy gets its own SessionInfo
			// from SessionInfo.clone.
			result.chatRoom = (SessionInfo) this.chatRoom.clone();
		}
		
		return result;
    }

	@Override
	public String toString() {
		return "ChatRoomMsgNotifyInfo{" +
				"readSyncTime='" + readSyncTime + '\'' +
				", msgReadSyncList=" + msgReadSyncList +
				", normalMsgList=" + normalMsgList +
				", withDrawlMsgList=" + withDrawlMsgList +
				", updateContentMsgList=" + updateContentMsgList +
				", chatRoom=" + chatRoom +
				", msgTopInfoHadChanged=" + msgTopInfoHadChanged +
				'}';
	}
}

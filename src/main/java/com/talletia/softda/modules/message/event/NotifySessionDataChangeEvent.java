/*
 * Carries a SessionSnapShot with one of three event type codes: 1 for save, 2 for remove and 3 for
 * update.
 */
package com.talletia.softda.modules.message.event;

import com.talletia.softda.im.bean.SessionSnapShot;

/**
 * 通知SessionSnapShot数据变化的事件
 */

public class NotifySessionDataChangeEvent {

	/**
	 * 记录保存会话事件消息
	 */
	public static final int EVENT_TYPE_SAVE = 1;
	
	/**
	 * 记录删除会话事件消息
	 */
	public static final int EVENT_TYPE_REMOVE = 2;
	
	/**
	 * 记录更新会话事件消息
	 */
	public static final int EVENT_TYPE_UPDATE = 3;

	private int eventType;									// 事件类型
	private SessionSnapShot data;	  			// 事件携带的数据
	
	/**
	 * 
	 * @param eventType			事件类型
	 * @param data		  		事件携带的数据
	 */
	public NotifySessionDataChangeEvent(int eventType, SessionSnapShot data) {
		// Neither argument is checked, so an eventType outside 1 to 3 or a null snapshot is stored
		// as given. Both fields are private with no setters, so they are fixed after construction.
		this.eventType = eventType;
		this.data = data;
	}
	
	public SessionSnapShot getData() {
		return data;
	}
	
	public int getEventType() {
		return eventType;
	}

	@Override
	public String toString() {
		return "NotifySessionDataChangeEvent{" +
				   "data=" + data +
				   ", eventType=" + eventType +
				   '}';
	}
}

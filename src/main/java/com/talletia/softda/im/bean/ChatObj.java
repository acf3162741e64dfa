package com.talletia.softda.im.bean;

import java.io.Serializable;

/**
 * The Class ChatObj.
 */
public class ChatObj implements Serializable
{
	
	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = 1596489185904231824L;
	
	/** The msg. */
	public ImMessage msg;
	
	/** The Constant ORDINARY. */
	public static final int ORDINARY = 0;
	
	/** The Constant INVITE. */
	public static final int INVITE = 1;
	
	/** The Constant CONNECTED. */
	public static final int CONNECTED = 2;
	
	/** The Constant DEPARTED. */
	public static final int DEPARTED = 3;
	
	/** The Constant BOOTED. */
	public static final int BOOTED = 4;
	
	/** The Constant ROOMCLOSE. */
	public static final int ROOMCLOSE = 5;
	
	/** The chat msg type. */
	public int chatMsgType = ORDINARY;// 消息类型，见上定义
	
}

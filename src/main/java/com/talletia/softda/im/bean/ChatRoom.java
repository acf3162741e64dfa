package com.talletia.softda.im.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The Class ChatRoom.
 */
public class ChatRoom implements Serializable {

	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = 7332484608085187647L;

	/** The group name. */
	public String groupName;// 主题名称

	/** The group uri. */
	public String groupUri;// 主题URI

	/** The p create uri. */
	public String pCreateUri;// 创建者的URI

	/** The i max user. */
	public int iMaxUser;// 最大人数

	/** The member list. */
	public ArrayList<ChatMemberAttr> memberList;// 成员Uri列表

	/** The ROO m_ open. */
	public final static int ROOM_OPEN = 0;
	
	/** The ROO m_ close. */
	public final static int ROOM_CLOSE = 1;

	/** The room status. */
	public int roomStatus;// 连接状态{ 0 开启; 1 关闭 }

	/** The chat im message list. */
	public ArrayList<ChatObj> chatImMessageList = new ArrayList<>();

	/**
	 * Instantiates a new chat room.
	 */
	public ChatRoom() {
		// memberList starts empty, as does chatImMessageList at its declaration, so members and
		// messages can be added without a null check.
		memberList = new ArrayList<>();
	}
}

/*
 * Models one stored findme record: the user who sent or received it, the session URI and id, the
 * message id, and an unread counter that starts at 0. The string constants give the key names for
 * these values. ext1 to ext3 are spare string columns that can serve as filters.
 */
package com.talletia.softda.im.bean;

import java.io.Serializable;

public class FindMeMessage implements Serializable {
	private static final String TAG = "FindMeMessage";

	private static final long serialVersionUID = 1L;

	public int id;// 非空索引值，每一条记录都有唯一的id与之对应。
	public String userUri;// 接收(发送)findme消息的用户uri
	public String sessionUri;// 会话uri(如果该uri为所有findme的sessionuri，或者aui中的sessionid为聊天界面的sessionid时，都需要查询)
	public int sessionId;// aui中的sessionid
	public String msgId;// aui中的msgid
	public int unReadCount = 0;// 未读消息数
	public static final String ID = "id";
	public static final String MSGID = "msgid";
	public static final String USERURI = "userUri";
	public static final String SESSIONURI = "sessionUri";
	public static final String UNREADCOUNT = "unReadCount";
	public static final String SESSIONID = "sessionId";
	public static final String EXT1 = "ext1";// 以下字段均可做为过滤字段，
	public static final String EXT2 = "ext2";
	public static final String EXT3 = "ext3";
	public String ext1;
	public String ext2;
	public String ext3;
	
	@Override
	public String toString() {
		// sessionId is an int but goes through %s, which prints its decimal value just as %d
		// would.
		return String.format("FindMeMessage{id:%d,userUri:%s,sessionUri:%s," +
				"sessionId:%s,msgId:%s,unReadCount:%d,ext1:%s,ext2:%s,ext3："+
				"%s}",
				id,userUri,sessionUri,sessionId,msgId,unReadCount,ext1,ext2,ext3);
	
	
	}

}

/*
 * Models one row of a full-text search index. content is the text to search, and msgId and
 * sessionId point back to the stored message it came from. The string constants give the key names
 * of these values. ext1 to ext6 are extra columns, three strings and three ints, that can serve as
 * filters.
 */
package com.talletia.softda.im.bean;

import java.io.Serializable;

public class FTSMessage implements Serializable {

	private static final String TAG = "FTSMessage";

	private static final long serialVersionUID = 1L;

	public int id;// 非空索引值，每一条记录都有唯一的id与之对应。

	public String content;// 需要进行索引的内容文本

	public int msgId;// msgId=imMessage数据库表中msgID_col字段的值
	public int sessionId;// SessionId=imMessage数据库表中sessionId_col字段的值

	public static final String ID = "id";
	public static final String CONTENT = "content";
	public static final String MSGID = "msgId";
	public static final String SESSIONID = "sessionId";

	public static final String EXT1 = "ext1";// 以下字段均可做为过滤字段，
	public static final String EXT2 = "ext2";
	public static final String EXT3 = "ext3";
	public static final String EXT4 = "ext4";
	public static final String EXT5 = "ext5";
	public static final String EXT6 = "ext6";
	public String ext1;
	public String ext2;
	public String ext3;
	public int ext4;
	public int ext5;
	public int ext6;

	@Override
	public String toString() {
		// Logs only the length of content, 0 when it is null, rather than the text itself.
		return "FTSMessage [id=" + id + ", msgId=" + msgId + ", sessionId=" + sessionId + ", content_len=" + (null == content ? 0 : content.length()) + ", ext1=" + ext1 + ", ext2=" + ext2 + ", ext3=" + ext3 + ", ext4=" + ext4 + ", ext5=" + ext5 + ", ext6=" + ext6 + "]";
	}

}

package com.talletia.softda.im.bean;

import java.io.Serializable;

/**
 * The Class ChatMemberAttr.
 */
public class ChatMemberAttr implements Serializable {
	
	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = 2330100696568687879L;
	
	/** The c uri. */
	public String cURI;// 用户Uri
	
	/** The c info. */
	public String cInfo;// 对方回复邀请的信息
}

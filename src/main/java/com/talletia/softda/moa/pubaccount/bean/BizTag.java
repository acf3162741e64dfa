/*
 * Mutable data holder describing one public-account article or link entry. The nine-argument
 * constructor copies link, title, summary and image from a PubAccountMsg and stores the list
 * position, flags and sender names. createWithComment builds a bare entry holding only bizType 7
 * and a comment address. All fields are public, so callers fill the rest directly, and toString
 * writes every field as name[value] for logging.
 */
package com.talletia.softda.moa.pubaccount.bean;

import com.talletia.jos.tech.android.appmsg.AppMessageHelper;
import com.talletia.softda.im.bean.ImMessage;
import com.talletia.softda.sdk.message.bean.PubAccountMsg;
import com.talletia.softda.util.UcsLogger;

public final class BizTag {
	/**
	 * 原链接地址
	 */
	public String rawUrl;

	public String msgSvrId;

	public String title;

	public String digest;

	public String imgUrl;
    
    /**
     * Source message that the full constructor read rawUrl, title, digest and imgUrl from; it
     * stays null for entries made by createWithComment.
     */
    public PubAccountMsg msginfo;

	public AppMessageHelper helper;

	/**
	 * 消息来源用于显示头像
	 */
	public String srcUsername;

	public String srcDisplayname;

	/**
	 * 消息序号
	 */
	public int index;

	public boolean fdv;

	public String fdw;

	public String webpageTitle;

	public boolean bizFlag2;

	/**
	 * 留言地址
	 */
	public String commentUrl;

	/**
	 * 消息类型, 7=留言消息
	 */
	public int bizType;

	public boolean bizFlag;

	/**
	 * 消息的列表中的绝对位置
	 */
	public int position;

	/**
	 * 支持转发
	 */
	public int forward;

    // 预留字段
	public String reserve1;

	public String reserve2;

	public String reserve3;

	// ------------------------ 公众号支持加入企业号 添加字段 ----------------------------//
	public int appType;// 第三方应用
	public String activeEntry;// 推送链接地址
	public String content;// 消息内容
	public String appName;// 软件名称
	/**
	 * Set by the full constructor so later handlers can reach the chat message this entry came
	 * from.
	 */
	public ImMessage imMessage;// 方便其他需要

	public String itemMsgId;

	public String pubAccId;

	public int isPublic;

	public BizTag() {
	}

	/**
	 * Only bizType and commentUrl are set; every other field keeps its Java default (null, 0 or
	 * false), so readers must not expect msginfo or rawUrl here.
	 */
	public static BizTag createWithComment(String commentUrl)
	{
		BizTag bizTag = new BizTag();
		bizTag.bizType = 7;
		bizTag.commentUrl = commentUrl;
		return bizTag;
	}

	/**
	 * msg must not be null, because link, title, summary and img are read from it directly.
	 * isFirst is stored in bizFlag and fromDetail in fdv. msgSvrId, index, commentUrl and the
	 * enterprise fields stay unset.
	 */
	public BizTag(ImMessage imMessage, PubAccountMsg msg, boolean isFirst, int position, int bizType, boolean fromDetail, String srcUsername, String srcDisplayname, String webpageTitle) {
		this.msginfo = msg;
		this.bizFlag = isFirst;
		this.position = position;
		this.rawUrl = msg.link;

		this.bizType = bizType;

		this.fdv = fromDetail;

		this.title = msg.title;
		this.srcUsername = srcUsername;
		this.srcDisplayname = srcDisplayname;
		this.webpageTitle = webpageTitle;
		this.digest = msg.summary;
		this.imgUrl = msg.img;

		this.imMessage = imMessage;

		// Writes the full field dump from toString to the debug log, so each instance built this
		// way is logged once on creation.
		UcsLogger.logDebug("debug--BizTag=","BizTag="+this.toString());
	}

	// 消息展现转换
	@Override
	public String toString() {
		// Each field becomes a name[value] segment, appended in a fixed order with no separator
		// between segments; a null field prints as null, e.g. rawUrl[null].
		StringBuilder builder = new StringBuilder();
		String c0 = "rawUrl[" + rawUrl + "]";
		String c1 = "srcUsername[" + srcUsername + "]";
		String c2 = "srcDisplayname[" + srcDisplayname + "]";
		String c3 = "commentUrl[" + commentUrl + "]";
		String c4 = "msginfo[" + msginfo + "]";
		String c5 = "bizType[" + bizType + "]";
		String c6 = "bizFlag[" + bizFlag + "]";
		String c7 = "msgSvrId[" + msgSvrId + "]";
		String c8 = "index[" + index + "]";
		String c9 = "fdv[" + fdv + "]";
		String c10 = "fdw[" + fdw + "]";
		String c11 = "webpageTitle[" + webpageTitle + "]";
		String c12 = "bizFlag2[" + bizFlag2 + "]";
		String c13 = "position[" + position + "]";
		String c14 = "title[" + title + "]";
		String c15 = "digest[" + digest + "]";
		String c16 = "imgUrl[" + imgUrl + "]";

		String c17 = "appType[" + appType + "]";
		String c18 = "activeEntry[" + activeEntry + "]";
		String c19 = "content[" + content + "]";
		String c20 = "appName[" + appName + "]";
		String c21 = "forward[" + forward + "]";

		String c22 = "reserve1[" + reserve1 + "]";
		String c23 = "reserve2[" + reserve2 + "]";
		String c24 = "reserve3[" + reserve3 + "]";

		String c25 = "itemMsgId[" + itemMsgId + "]";

		String c26 = "pubAccId[" + pubAccId + "]";
		String c27 = "isPublic[" + isPublic + "]";

		builder.append(c0);
		builder.append(c1);
		builder.append(c2);
		builder.append(c3);
		builder.append(c4);
		builder.append(c5);
		builder.append(c6);
		builder.append(c7);
		builder.append(c8);
		builder.append(c9);
		builder.append(c10);
		builder.append(c11);
		builder.append(c12);
		builder.append(c13);
		builder.append(c14);
		builder.append(c15);
		builder.append(c16);
		builder.append(c17);
		builder.append(c18);
		builder.append(c19);
		builder.append(c20);
		builder.append(c21);
		builder.append(c22);
		builder.append(c23);
		builder.append(c24);
		builder.append(c25);
		builder.append(c26);
		builder.append(c27);

		return builder.toString();
	}
}

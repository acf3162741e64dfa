/*
 * Holds the fields of a link or app message card, with accessors for each, and writes most of them
 * out as one msgcontent XML element through formatForXml. Most string fields start as empty
 * strings, so their getters return "" rather than null before any setter runs. Free-text values
 * pass through replaceXmlSpecialCharacter on the way into the XML, which escapes markup characters
 * and turns null into an empty element. toString gives a flat key=value view for logs.
 */
package com.talletia.softda.im.bean;

import java.io.Serializable;

public class LinkMessageContent implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Codes compared against appType. appType itself starts at 0, which equals none of them, and
	 * keeps that value until setAppType is called.
	 */
	public static final int UNKNOW_TYPE = -1;
	public static final int APP_TYPE_NORMAL = 1;
	public static final int APP_TYPE_START_ACTIVITY = 2;
	public static final int APP_TYPE_SHARE_ZMAIL = 1001;// 纷享转发E-mail
	public static final int APP_TYPE_SHARE_PC_MOA = 1002;
	public static final int APP_TYPE_PUBACC_NAME_CARD = 1003;// 名片消息
	private String pubAccId = "";// 公众账号id
	private String title = "";
	private String titleEn = "";
	private String imgUrl = "";
	private int appType;// 命名规则：1：普通应用程序 2:独立程序(startactivity)，1002：PC MOA 1001:纷享应用
	private String linkUrl = "";
	private String activeEntry = "";
	/**
	 * appName has no initializer and stays null until set. formatForXml still writes it as an
	 * empty AppName element, because the escape helper maps null to "".
	 */
	private String appName;
	private String content = "";
	private String summary = "";
	private int forward = 0;// 消息类型（仅在personmsg/groupmsg通道使用）0：文本超链接消息（1.0）1：personmsg/groupmsg通道消息（2.0)
	private String reserve1 = "";// 透传文本应用中的参数字段
	private String reserve2 = "";// 透传“应用消息”到PC端，该参数为appentity
	private String reserve3 = "";
	private String msgId = "";
	private String subMsgId = "";
	private int isPublic = 1;// 0:私有会话 1：公共会话
	private String srcShareName = "";
	private String respID = "";

	/**
	 * Like appName, pubAccName and pubAccNameEn stay null until set and are written as empty
	 * elements by formatForXml.
	 */
	private String pubAccName;
	private String pubAccNameEn;

	private String deptName;  // 部门
	private String deptNameEn; // 部门

	/**
	 * titleEn, respID, deptName, deptNameEn and isFirstShare travel only through their accessors:
	 * formatForXml never writes them.
	 */
	private boolean isFirstShare = false;
	
	public String getDeptNameEn() {
		return deptNameEn;
	}

	public void setDeptNameEn(String deptNameEn) {
		this.deptNameEn = deptNameEn;
	}

	public String getDeptName() {
		return deptName;
	}

	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}
	
	public boolean isFirstShare(){
		return isFirstShare;
	}
	
	public void setFirstShare(boolean isFirstShare){
		this.isFirstShare = isFirstShare;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitleEn() {
		return titleEn;
	}

	public void setTitleEn(String titleEn) {
		this.titleEn = titleEn;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public int getAppType() {
		return appType;
	}

	public void setAppType(int appType) {
		this.appType = appType;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	public String getActiveEntry() {
		return activeEntry;
	}

	public void setActiveEntry(String activeEntry) {
		this.activeEntry = activeEntry;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public int getForward() {
		return forward;
	}

	public void setForward(int forward) {
		this.forward = forward;
	}

	public String getReserve1() {
		return reserve1;
	}

	public void setReserve1(String reserve1) {
		this.reserve1 = reserve1;
	}

	public String getReserve2() {
		return reserve2;
	}

	public void setReserve2(String reserve2) {
		this.reserve2 = reserve2;
	}

	public String getReserve3() {
		return reserve3;
	}

	public void setReserve3(String reserve3) {
		this.reserve3 = reserve3;
	}

	public String getPubAccId() {
		return pubAccId;
	}

	public void setPubAccId(String pubAccId) {
		this.pubAccId = pubAccId;
	}

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public String getSubMsgId() {
		return subMsgId;
	}

	public void setSubMsgId(String subMsgId) {
		this.subMsgId = subMsgId;
	}

	public int getIsPublic() {
		return isPublic;
	}

	public void setIsPublic(int isPublic) {
		this.isPublic = isPublic;
	}

	public String getSrcShareName() {
		return srcShareName;
	}

	public void setSrcShareName(String srcShareName) {
		this.srcShareName = srcShareName;
	}

	public String getRespID() {
		return respID;
	}

	public void setRespID(String respID) {
		this.respID = respID;
	}

	public String getPubAccName() {
		return pubAccName;
	}

	public void setPubAccName(String pubAccName) {
		this.pubAccName = pubAccName;
	}

	public String getPubAccNameEn() {
		return pubAccNameEn;
	}

	public void setPubAccNameEn(String pubAccNameEn) {
		this.pubAccNameEn = pubAccNameEn;
	}

	@Override
	public String toString() {
		// Leaves out titleEn, respID, pubAccName, pubAccNameEn, the department fields and
		// isFirstShare, and puts no class name or brackets around the pairs.
		return "title=" + title + ", imgUrl=" + imgUrl + ", appType=" + appType + ", linkUrl="
				+ linkUrl + ", activeEntry=" + activeEntry + ", appName=" + appName + ", content="
				+ content + ", summary=" + summary + ", forward=" + forward + ", reserve1="
				+ reserve1 + ", reserve2=" + reserve2 + ", reserve3=" + reserve3 + ", pubAccId="
				+ pubAccId + ", msgId=" + msgId + ", subMsgId=" + subMsgId + ", isPublic="
				+ isPublic + ", srcShareName=" + srcShareName;
	}

	/**
	 * 格式化成发送xml格式
	 * 
	 * @return xml文本
	 */
	public String formatForXml() {
		// Elements come out in a fixed order, from Title to SrcShareName, inside one msgcontent
		// root. The int fields appType, forward and isPublic are appended as decimal numbers.
		// Example: title a<b with appType 2 gives <Title>a&lt;b</Title> and <AppType>2</AppType>.
		return "<msgcontent><Title>" + replaceXmlSpecialCharacter(title) + "</Title><ImgUrl>"
				+ replaceXmlSpecialCharacter(imgUrl) + "</ImgUrl><AppType>" + appType
				+ "</AppType><LinkUrl>" + replaceXmlSpecialCharacter(linkUrl)
				+ "</LinkUrl><ActiveEntry>" + replaceXmlSpecialCharacter(activeEntry)
				+ "</ActiveEntry><Content>" + replaceXmlSpecialCharacter(content)
				+ "</Content><Summary>" + replaceXmlSpecialCharacter(summary) + "</Summary><AppName>"
				+ replaceXmlSpecialCharacter(appName) + "</AppName>" + "<Forward>" + forward
				+ "</Forward><Reserve1>" + replaceXmlSpecialCharacter(reserve1)
				+ "</Reserve1><Reserve2>" + replaceXmlSpecialCharacter(reserve2)
				+ "</Reserve2><Reserve3>" + replaceXmlSpecialCharacter(reserve3)
				+ "</Reserve3><PubAccId>" + pubAccId + "</PubAccId><MsgId>" + msgId
				+ "</MsgId><SubMsgId>" + subMsgId + "</SubMsgId><IsPublic>" + isPublic
				+ "</IsPublic>" + "<PubAccName>" + replaceXmlSpecialCharacter(pubAccName) + "</PubAccName><PubAccNameEn>"
				+ replaceXmlSpecialCharacter(pubAccNameEn) + "</PubAccNameEn><SrcShareName>"
				+ replaceXmlSpecialCharacter(srcShareName) + "</SrcShareName></msgcontent>";
	}

	/**
	 * Returns an empty string for null input, and also when an exception is thrown during
	 * replacement, so callers never receive null.
	 */
	private String replaceXmlSpecialCharacter(String text) {
		String result = "";
		try {
			if (text != null) {
				// & must be replaced first, or the & in later entities would be escaped again.
				// Example: "a<b&c" becomes "a&lt;b&amp;c". Text that is already escaped is escaped
				// a second time, so "&amp;" becomes "&amp;amp;".
				result = text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
						.replace("'", "&apos;").replace("\"", "&quot;");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}
}

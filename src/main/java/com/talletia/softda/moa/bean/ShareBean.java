/*
 * Serializable carrier for one shared item. It holds a numeric type checked against the TYPE_
 * constants, and its text content or document title. It also holds a summary, icon and preview
 * URLs, and fields naming the source app, package and activity. It has plain getters and setters
 * with no checks, plus a toString for logging.
 */
package com.talletia.softda.moa.bean;

import java.io.Serializable;

public class ShareBean implements Serializable {

    /**
     * 未知类型
     */
    public static final int TYPE_UNKNOWN = 0;
    /**
     * 文字类型
     */
    public static final int TYPE_TEXT = 1;
    /**
     * 图片类型
     */
    public static final int TYPE_IMAGE = 2;
    /**
     * 文档类型
     */
    public static final int TYPE_DOCUMENT = 3;

    /**
     * Fixed serialVersionUID; changing it makes earlier serialized forms fail to deserialize.
     */
    private static final long serialVersionUID = 1552656411555L;
    /**
     * Every String field except content starts as an empty string, so unset fields read as ""
     * while content reads as null until set.
     */
    private String respID = "";
    /**
     * Defaults to 0, which is TYPE_UNKNOWN; setType accepts any int without checking it against
     * the constants.
     */
    private int type;
    private String content;
    private String title = "";
    private String summary = "";
    private String iconUrl = "";
    private String shareType = "";
    private String webUrl = "";
    private String urlType = "";
    private String srcName = "";
    private String srcPackage = "";
    private String srcActivity = "";
    private String forward = "";
    private String data = "";

    /**
     * 数据类型，分为：未知、文字、文档、图片
     * @return 数字类型
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * 如果数据类型是文字，则为文字内容
     * @return 文字内容
     */
    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * 如果数据类型是文档，则为文件标题
     * @return 标题
     */
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getShareType() {
        return shareType;
    }

    public void setShareType(String shareType) {
        this.shareType = shareType;
    }

    /**
     * 文档的预览url
     * @return 预览的url
     */
    public String getWebUrl() {
        return webUrl;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public String getUrlType() {
        return urlType;
    }

    public void setUrlType(String urlType) {
        this.urlType = urlType;
    }

    public String getSrcName() {
        return srcName;
    }

    public void setSrcName(String srcName) {
        this.srcName = srcName;
    }

    public String getSrcPackage() {
        return srcPackage;
    }

    public void setSrcPackage(String srcPackage) {
        this.srcPackage = srcPackage;
    }

    public String getSrcActivity() {
        return srcActivity;
    }

    public void setSrcActivity(String srcActivity) {
        this.srcActivity = srcActivity;
    }

    public String getForward() {
        return forward;
    }

    public void setForward(String forward) {
        this.forward = forward;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getRespID() {
        return respID;
    }

    public void setRespID(String respID) {
        this.respID = respID;
    }

    @Override
    public String toString() {
        // The int type is formatted with %s as well; a null content prints as "null", and respID
        // is left out of the output.
        String str =
                String.format("type=%s,content=%s,title=%s,summary=%s,iconUrl=%s,shareType=%s,webUrl=%s,urlType=%s,srcName=%s,srcPackage=%s,srcActivity=%s,forward=%s,data=%s",
                        type,
                        content,
                        title,
                        summary,
                        iconUrl,
                        shareType,
                        webUrl,
                        urlType,
                        srcName,
                        srcPackage,
                        srcActivity,
                        forward,
                        data);
        return str;
    }
}

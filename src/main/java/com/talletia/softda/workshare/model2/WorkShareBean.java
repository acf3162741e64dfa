/*
 * Work-share item with localized and English text plus a link and a forward flag. getTitle,
 * getSummary and getContent each return the localized field when WorkShareUtil.isEnabled() is true
 * and the English field otherwise. The En getters always return the English field.
 */
package com.talletia.softda.workshare.model2;

import com.talletia.softda.workshare.util.WorkShareUtil;

public class WorkShareBean {
    private String title;
    private String titleEn;
    private String summary;
    private String summaryEn;
    private String content;
    private String contentEn;
    private String linkUrl;
    /**
     * 0 by default; the value comes only from setForward.
     */
    private int forward = 0;//是否需要转发，默认为0

    /**
     * setTitle writes the localized field only, so after setTitle("x"), getTitle returns titleEn,
     * not "x", while isEnabled() is false.
     */
    public String getTitle() {
        if (WorkShareUtil.isEnabled()){
            return title;
        }else {
            return titleEn;
        }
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

    /**
     * Same choice as getTitle: summary when enabled, summaryEn otherwise.
     */
    public String getSummary() {
        if (WorkShareUtil.isEnabled()){
            return summary;
        }else {
            return summaryEn;
        }
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getSummaryEn() {
        return summaryEn;
    }

    public void setSummaryEn(String summaryEn) {
        this.summaryEn = summaryEn;
    }

    /**
     * Same choice: content when enabled, contentEn otherwise; the setter stores content only.
     */
    public String getContent() {
        if (WorkShareUtil.isEnabled()){
            return content;
        }else {
            return contentEn;
        }
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContentEn() {
        return contentEn;
    }

    public void setContentEn(String contentEn) {
        this.contentEn = contentEn;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public int getForward() {
        return forward;
    }

    public void setForward(int forward) {
        this.forward = forward;
    }

    @Override
    public String toString() {
        // Prints the raw fields, so both language variants show whatever isEnabled returns.
        return "WorkShareBean{" +
                "title='" + title + '\'' +
                ", titleEn='" + titleEn + '\'' +
                ", summary='" + summary + '\'' +
                ", summaryEn='" + summaryEn + '\'' +
                ", content='" + content + '\'' +
                ", contentEn='" + contentEn + '\'' +
                ", linkUrl='" + linkUrl + '\'' +
                ", forward=" + forward +
                '}';
    }
}

/*
 * Holds the parsed contents of a share message's "msg_body" object as plain mutable fields.
 * WorkShareUtil.parseBodyInfo creates one per message, fills it through the setters and nests a
 * WorkShareSourceInfo plus item and button lists parsed from the same body. getWorkShareShortInfo
 * later copies the titles, summaries, forward, link and source content out of it. Nothing is
 * checked or copied: each setter stores what it is given, including null, and each getter returns
 * the stored reference.
 */
package com.talletia.softda.workshare.model;

import java.util.List;

public class WorkShareBodyInfo {

    private int msgType;
    private String serviceId;
    private String title;
    private String titleEn;
    private String link;
    private WorkShareSourceInfo source;
    private String summary;
    private String summaryEn;

    /**
     * These initial values last only until a setter runs. parseBodyInfo sets both from getJsonInt,
     * so a body without "forward" ends with 0, not 1. The 1 remains only when no msg_body is found
     * and parsing stops early.
     */
    private int summaryShowType = 0;
    private int forward = 1;

    /**
     * Has a setter but no getter, so outside this class its value shows only in toString.
     */
    private String linkMobile;
    /**
     * The three image fields come from different keys: imgLink from "imgUrl", imageLink from
     * "image_link" and largeImgUrl from "imgLargeUrl".
     */
    private String imgLink;
    private List<WorkShareItemInfo> itemList;
    private List<WorkShareButtonInfo> btnList;
    private String imageLink;
    private String iconUrl;
    private String largeImgUrl;

    /**
     * False unless parseBodyInfo saw an "items", "btns" or "imgUrl" key in the body. The key only
     * has to be present, so an empty "items" array still sets it.
     */
    private boolean extended;

    public boolean isExtended() {
        return extended;
    }

    public void setExtended(boolean extended) {
        this.extended = extended;
    }

    public String getLargeImgUrl() {
        return largeImgUrl;
    }

    public void setLargeImgUrl(String largeImgUrl) {
        this.largeImgUrl = largeImgUrl;
    }

    public String getImageLink() {
        return imageLink;
    }

    public void setImageLink(String imageLink) {
        this.imageLink = imageLink;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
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

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public WorkShareSourceInfo getSource() {
        return source;
    }

    public void setSource(WorkShareSourceInfo source) {
        this.source = source;
    }

    public String getSummary() {
        return summary;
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

    public int getForward() {
        return forward;
    }

    public void setForward(int forward) {
        this.forward = forward;
    }

    public void setLinkMobile(String linkMobile) {
        this.linkMobile = linkMobile;
    }

    public String getImgLink() {
        return imgLink;
    }

    public void setImgLink(String imgLink) {
        this.imgLink = imgLink;
    }

    /**
     * Returns the stored list itself. When the body has no "items", parseItemList yields an empty
     * list rather than null.
     */
    public List<WorkShareItemInfo> getItemList() {
        return itemList;
    }

    public void setItemList(List<WorkShareItemInfo> itemList) {
        this.itemList = itemList;
    }

    public List<WorkShareButtonInfo> getBtnList() {
        return btnList;
    }

    public void setBtnList(List<WorkShareButtonInfo> btnList) {
        this.btnList = btnList;
    }

    public int getSummaryShowType() {
        return summaryShowType;
    }

    public void setSummaryShowType(int summaryShowType) {
        this.summaryShowType = summaryShowType;
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    /**
     * Leaves out imageLink, iconUrl, largeImgUrl and extended, so log lines built from it do not
     * show those values.
     */
    @Override
    public String toString() {
        return "WorkShareBodyInfo{" +
                "msgType=" + msgType +
                ", serviceId='" + serviceId + '\'' +
                ", title='" + title + '\'' +
                ", titleEn='" + titleEn + '\'' +
                ", link='" + link + '\'' +
                ", source=" + source +
                ", summary='" + summary + '\'' +
                ", summaryEn='" + summaryEn + '\'' +
                ", summaryShowType=" + summaryShowType +
                ", forward=" + forward +
                ", linkMobile='" + linkMobile + '\'' +
                ", imgLink='" + imgLink + '\'' +
                ", itemList=" + itemList +
                ", btnList=" + btnList +
                '}';
    }
}

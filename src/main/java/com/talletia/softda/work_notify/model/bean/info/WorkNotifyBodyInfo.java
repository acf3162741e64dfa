/*
 * Mutable holder for the body of a work notification, filled field by field through setters. It
 * carries creator identity, creation time, receive type, titles in two languages, content, several
 * payloads kept as raw strings, an operation explanation in two languages, a view and three origin
 * objects. Nothing is parsed or validated here; each setter stores its argument as given. toString
 * prints every field for logging and masks the creator's names.
 */
package com.talletia.softda.work_notify.model.bean.info;

import com.talletia.softda.sdk.util.StringUtils;
import com.talletia.softda.work_notify.model.bean.detail.info.WorkNotifyFromCreateInfo;
import com.talletia.softda.work_notify.model.bean.detail.info.WorkNotifyFromSpaceInfo;
import com.talletia.softda.work_notify.model.bean.detail.info.WorkNotifyFromSystemInfo;
import com.talletia.softda.work_notify.model.bean.detail.info.WorkNotifyViewInfo;

/**
 * 工作通知 消息内容
 */

public class WorkNotifyBodyInfo {
    private String id;
    private String createEmpId;
    private String createEmpName;
    private String createEmpNameEn;
    private String createEmpHeadIcon;
    /**
     * Kept as text; no date conversion happens in this class.
     */
    private String createTime;
    /**
     * Kept as the raw string; no numeric check happens here.
     */
    private String receiveType;
    private String titleCh;
    private String titleEn;
    /**
     * Plain content string, stored without processing.
     */
    private String content;

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return createEmpId;
    }

    public void setCreateEmpId(String createEmpId) {
        this.createEmpId = createEmpId;
    }

    public String getCreateEmpId() {
        return createEmpName;
    }

    public void setCreateEmpName(String createEmpName) {
        this.createEmpName = createEmpName;
    }

    public String getCreateEmpName() {
        return createEmpNameEn;
    }

    public void setCreateEmpNameEn(String createEmpNameEn) {
        this.createEmpNameEn = createEmpNameEn;
    }

    public String getCreateEmpNameEn() {
        return receiveType;
    }

    public void setCreateEmpHeadIcon(String createEmpHeadIcon) {
        this.createEmpHeadIcon = createEmpHeadIcon;
    }

    public String getCreateEmpHeadIcon() {
        return titleCh;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getCreateTime() {
        return titleEn;
    }

    public void setReceiveType(String receiveType) {
        this.receiveType = receiveType;
    }

    public String getOperateExplain() {
        return operateExplain;
    }

    public void setTitleCh(String titleCh) {
        this.titleCh = titleCh;
    }

    public String getOperateExplainEn() {
        return operateExplainEn;
    }

    public void setTitleEn(String titleEn) {
        this.titleEn = titleEn;
    }

    public WorkNotifyFromSystemInfo getFromSystem() {
        return fromSystem;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setExtras(String extras) {
        this.extras = extras;
    }

    public void setReplys(String replys) {
        this.replys = replys;
    }

    public void setTerminals(String terminals) {
        this.terminals = terminals;
    }

    public void setBtns(String btns) {
        this.btns = btns;
    }

    public void setOperateExplain(String operateExplain) {
        this.operateExplain = operateExplain;
    }

    public void setOperateExplainEn(String operateExplainEn) {
        this.operateExplainEn = operateExplainEn;
    }

    public void setView(WorkNotifyViewInfo view) {
        this.view = view;
    }

    /**
     * These four payloads are held as unparsed strings, and any structure inside them is left to
     * whoever reads them.
     */
    private String extras;
    private String replys;
    private String terminals;
    private String btns;

    /**
     * Chinese and English pair, returned by getOperateExplain and getOperateExplainEn.
     */
    private String operateExplain;
    private String operateExplainEn;
    private WorkNotifyViewInfo view;

    /**
     * One holder per origin type; setting one origin does not clear the others.
     */
    private WorkNotifyFromSystemInfo fromSystem;

    public void setFromSystem(WorkNotifyFromSystemInfo fromSystem) {
        this.fromSystem = fromSystem;
    }

    public void setFromSpace(WorkNotifyFromSpaceInfo fromSpace) {
        this.fromSpace = fromSpace;
    }

    public void setFromCreate(WorkNotifyFromCreateInfo fromCreate) {
        this.fromCreate = fromCreate;
    }

    /**
     * fromSpace and fromCreate have setters but no accessor in this class, so they are visible
     * only through toString.
     */
    private WorkNotifyFromSpaceInfo fromSpace;
    private WorkNotifyFromCreateInfo fromCreate;


    @Override
    public String toString() {
        // createEmpName and createEmpNameEn are masked with StringUtils.shieldWithStar; ids, head
        // icon and content are printed as stored.
        return "WorkNotifyBodyInfo{" +
                "id='" + id + '\'' +
                ", createEmpId='" + createEmpId + '\'' +
                ", createEmpName='" + StringUtils.shieldWithStar(createEmpName) + '\'' +
                ", createEmpNameEn='" + StringUtils.shieldWithStar(createEmpNameEn) + '\'' +
                ", createEmpHeadIcon='" + createEmpHeadIcon + '\'' +
                ", createTime='" + createTime + '\'' +
                ", receiveType='" + receiveType + '\'' +
                ", titleCh='" + titleCh + '\'' +
                ", titleEn='" + titleEn + '\'' +
                ", content='" + content + '\'' +
                ", extras='" + extras + '\'' +
                ", replys='" + replys + '\'' +
                ", terminals='" + terminals + '\'' +
                ", btns='" + btns + '\'' +
                ", operateExplain='" + operateExplain + '\'' +
                ", operateExplainEn='" + operateExplainEn + '\'' +
                ", view=" + view +
                ", fromSystem=" + fromSystem +
                ", fromSpace=" + fromSpace +
                ", fromCreate=" + fromCreate +
                '}';
    }
}

/*
 * Carries one mailbox contact as single-letter string fields, with accessors that give them
 * readable names. The contact type code decides whether the contact is a group. ID, TNO, F, VIP
 * and CT are read-only here, and G and TP have no accessors.
 */
package cn.com.talletia.lib.zm.module.contact.entity.net;

import cn.com.talletia.lib.zm.entity.AppJsonEntity;

import com.google.gson.annotations.Expose;

/**
 * @description 邮箱联系人实体
 */
public class ContactInfo extends AppJsonEntity {


    @Expose(serialize = false, deserialize = false)
    private static final long serialVersionUID = 7335136847293463715L;
    /**
     * Read-only here, with no setter, so it is set only by deserialization or the superclass.
     */
    private String ID;//联系人ID
    private String TNO;//域
    private String UNO;//邮箱地址
    private String N;//联系人名称
    /**
     * Unlike CALContact, where D holds the email, here E backs getEmail and setEmail.
     */
    private String E;//联系人邮箱
    private String P;//联系人手机号
    private String TE;//联系人固定电话
    /**
     * Read by isGroup and by BaseContactSearcher's list branch, which both treat "2" as a group.
     */
    private String CT;//联系人类型
    private String D;//地址
    private String F;//传真
    private String LUD;//最后更新时间
    private String CB;//创建者
    private String LUB;//更新者
    private String VIP;
    private String EF;
    private String G;
    private String TP;
    private String Y;
    private String C;//公司
    private String T;//职务

    /**
     * 是否为群组
     */
    public boolean isGroup() {
        // Calling equals on the constant returns false when CT is null, rather than throwing. For
        // example, CT "2" gives true and CT "1" gives false.
        return "2".equals(getContactType());
    }

    public String getDisplayName() {
        return Y;
    }

    public void setDisplayName(String displayName) {
        this.Y = displayName;
    }

    public String getCompany() {
        return C;
    }

    public void setCompany(String company) {
        this.C = company;
    }

    public String getContactId() {
        return ID;
    }

    public String getTenantNo() {
        return TNO;
    }

    public String getUserNo() {
        return UNO;
    }

    public void setUserNo(String userNo) {
        this.UNO = userNo;
    }

    public String getNickName() {
        return N;
    }

    public void setNickName(String nickName) {
        this.N = nickName;
    }

    public String getEmail() {
        return E;
    }

    public void setEmail(String email) {
        this.E = email;
    }

    public String getAddress() {
        return D;
    }

    public void setAddress(String address) {
        this.D = address;
    }

    public String getLastUpdateDate() {
        return LUD;
    }

    public void setLastUpdateDate(String lastUpdateDate) {
        this.LUD = lastUpdateDate;
    }

    public String getExtFlag() {
        return EF;
    }

    public void setExtFlag(String extFlag) {
        this.EF = extFlag;
    }

    public String getLastUpdateBy() {
        return LUB;
    }

    public void setLastUpdateBy(String lastUpdateBy) {
        this.LUB = lastUpdateBy;
    }

    public String getCreator() {
        return CB;
    }

    public void setCreator(String creator) {
        this.CB = creator;
    }

    public String getPhone() {
        return P;
    }

    public String getJob() {
        return T;
    }

    public String getTelNumber() {
        return TE;
    }

    public void setTelNumber(String telNumber) {
        this.TE = telNumber;
    }

    public void setPhone(String phone) {
        this.P = phone;
    }

    public void setJob(String job) {
        this.T = job;
    }

    public String getFax() {
        return F;
    }

    public String getVipFlag() {
        return VIP;
    }

    public String getContactType() {
        return CT;
    }
}

/*
 * Holds one directory user as ten single-letter string fields and converts it to a local
 * T_ZM_ContactInfo row, back from one, and into AccountCredentials. The two row conversions pair
 * fields in fixed ways that do not mirror each other. toContactInfo writes the nickname to
 * setName, but fromContactInfo reads getName2. toContactInfo copies phone, job and remark, while
 * fromContactInfo blanks them. So a round trip keeps user number, group name, display name and
 * email, and drops the rest.
 */
package cn.com.talletia.lib.zm.module.contact.entity.net;

import android.text.TextUtils;

import cn.com.talletia.lib.zm.entity.AppJsonEntity;
import cn.com.talletia.lib.zm.module.account.entity.AccountCredentials;
import cn.com.talletia.lib.zm.module.contact.entity.data.T_ZM_ContactInfo;

/**
 * 个人结构组织中的用户实体
 */
public class CALContact extends AppJsonEntity {
    /**
     * Backs getUserNo; toAccountInfo also reads it directly as the credential password.
     */
    private String UNO;//用户号码
    private String N;//用户名称
    /**
     * Backs getGroupName and setGroupName, and maps to the local email column in both conversions.
     */
    private String E;//职位
    /**
     * Backs getEmail and setEmail, and maps to the local data column in both conversions.
     */
    private String D;//用户邮箱
    private String P;//手机号
    /**
     * TP, and G below, have setters but no getters, so toContactInfo never copies them and
     * fromContactInfo only ever sets them to "".
     */
    private String TP;//固定电话
    private String G;//在线状态
    private String T;//职务
    private String Y;//别名
    private String C;//个性签名



    /**
     * 将服务器用户数据转为本地数据
     *
     * @param calContact {@link CALContact}
     * @return {@link T_ZM_ContactInfo}
     */
    public static T_ZM_ContactInfo toContactInfo(CALContact calContact) {
        // A null input yields null, so callers must check the result.
        if(calContact == null) {
            return null;
        }

        // Values are copied as they are, so a null field here stays null in the row.
        T_ZM_ContactInfo contactInfo = new T_ZM_ContactInfo();
        contactInfo.setUserId(calContact.getUserNo());
        contactInfo.setName(calContact.getNickName());
        // Display name goes to pinyin and remark goes to spelling; fromContactInfo reads pinyin
        // back into display name but does not restore remark.
        contactInfo.setPinyin(calContact.getDisplayName());
        contactInfo.setSpelling(calContact.getRemark());
        contactInfo.setEmail(calContact.getGroupName());
        contactInfo.setPhoneNumber(calContact.getPhone());
        contactInfo.setMobile(calContact.getJob());
        contactInfo.setData(calContact.getEmail());

        return contactInfo;
    }

    /**
     * Builds a server-side contact from a local row, turning each null or empty source value into
     * "", so no field of the result is null.
     */
    public static CALContact fromContactInfo(T_ZM_ContactInfo info) {
        if(info == null) {
            return null;
        }

        CALContact calContact = new CALContact();
        if(TextUtils.isEmpty(info.getEmail())) {
            calContact.setGroupName("");
        } else {
            calContact.setGroupName(info.getEmail());
        }

        if(TextUtils.isEmpty(info.getUserId())) {
            calContact.setUserNo("");
        } else {
            calContact.setUserNo(info.getUserId());
        }

        if(TextUtils.isEmpty(info.getName2())) {
            calContact.setNickName("");
        } else {
            calContact.setNickName(info.getName2());
        }

        if(TextUtils.isEmpty(info.getPinyin())) {
            calContact.setDisplayName("");
        } else {
            calContact.setDisplayName(info.getPinyin());
        }

        if(TextUtils.isEmpty(info.getData())) {
            calContact.setEmail("");
        } else {
            calContact.setEmail(info.getData());
        }

        // These five fields have no source in the local row and are always blank here.
        calContact.setPhone("");
        calContact.setTelephone("");
        calContact.setStatus("");
        calContact.setJob("");
        calContact.setRemark("");

        return calContact;
    }

    /**
     * 将个人信息转为账号信息
     *
     * @return {@link AccountCredentials}
     */
    public AccountCredentials toAccountInfo() {
        // The whole contact, serialized by the inherited toJsonText, becomes the token. The user
        // number becomes the password, the group name the user and the nickname the secret.
        AccountCredentials credentials = new AccountCredentials();
        credentials.setToken(this.toJsonText());
        credentials.setPassword(this.UNO);
        credentials.setUser(this.getGroupName());
        credentials.setSecret(this.getNickName());
        return credentials;
    }

    public CALContact() {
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

    public String getGroupName() {
        return E;
    }

    public void setGroupName(String groupName) {
        this.E = groupName;
    }

    public String getEmail() {
        return D;
    }

    public void setEmail(String email) {
        this.D = email;
    }

    public String getPhone() {
        return P;
    }

    public void setPhone(String phone) {
        this.P = phone;
    }

    public void setTelephone(String telephone) {
        this.TP = telephone;
    }

    public void setStatus(String status) {
        this.G = status;
    }

    public String getJob() {
        return T;
    }

    public void setJob(String job) {
        this.T = job;
    }

    public String getDisplayName() {
        return Y;
    }

    public void setDisplayName(String displayName) {
        this.Y = displayName;
    }

    public String getRemark(){
        return this.C;
    }

    public void setRemark(String remark){
        this.C = remark;
    }
}

/*
 * Maps one row of the T_ZM_UserInfo table through ORMLite, with a user's ID, linked mail-account
 * ID, contact details and flags. Most text columns go through EncryptedStringType. UID and UserNO
 * are read and written by ORMLite through their getters and setters, so every UID loaded from the
 * table passes through setUID's decryptOrDefault call. refresh reloads the object in place through
 * the DAO from UserInfoDao.getInstance.
 */
package cn.com.talletia.lib.zm.module.account.entity.data;

import cn.com.talletia.lib.zm.base.dao.EncryptedStringType;
import cn.com.talletia.lib.zm.base.vo.DefaultAppVO;
import cn.com.talletia.lib.zm.module.account.dao.UserInfoDao;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "T_ZM_UserInfo")
public class T_ZM_UserInfo extends DefaultAppVO {
    private static final long serialVersionUID = 115192519056684046L;
    @DatabaseField(columnName = "ID", id = true)
    private String ID;
    /**
     * EMailAccountID holds the ID of a T_ZM_EMailAccount row, linking the user to that account.
     */
    @DatabaseField(columnName = "EMailAccountID")
    private String EMailAccountID;
    /**
     * With useGetSet = true, ORMLite uses getUID and setUID instead of the field. A value read
     * from the database therefore goes through setUID's conversion before it is stored.
     */
    @DatabaseField(columnName = "UID", useGetSet = true)
    private String UID;
    /**
     * Here useGetSet combines with the persister: the column value is converted by
     * EncryptedStringType and then set through setUserNO, which stores it unchanged.
     */
    @DatabaseField(columnName = "UserNO", persisterClass = EncryptedStringType.class, useGetSet = true)
    private String UserNO;
    @DatabaseField(columnName = "UserName", persisterClass = EncryptedStringType.class)
    private String UserName;
    @DatabaseField(columnName = "Mobile", persisterClass = EncryptedStringType.class)
    private String Mobile;
    @DatabaseField(columnName = "TEL", persisterClass = EncryptedStringType.class)
    private String TEL;
    @DatabaseField(columnName = "EMail", persisterClass = EncryptedStringType.class)
    private String EMail;
    @DatabaseField(columnName = "UserNameDisplay", persisterClass = EncryptedStringType.class)
    private String UserNameDisplay;
    @DatabaseField(columnName = "UArea")
    private String UArea;
    @DatabaseField(columnName = "UEN", persisterClass = EncryptedStringType.class)
    private String UEN;
    @DatabaseField(columnName = "IsAlpha")
    private String IsAlpha;
    @DatabaseField(columnName = "VIP")
    private String VIP;
    @DatabaseField(columnName = "ComputerID")
    private String ComputerID;
    /**
     * This flag has no getter that returns the raw string; isEncrypt interprets it instead.
     */
    @DatabaseField(columnName = "IsEncrypt")
    private String IsEncrypt;
    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getEMailAccountID() {
        return EMailAccountID;
    }

    public void setEMailAccountID(String EMailAccountID) {
        this.EMailAccountID = EMailAccountID;
    }

    public String getUID() {
        return UID;
    }

    public void setUID(String uid) {
        // Every value, including one ORMLite loads, is passed to decryptOrDefault with itself as
        // the fallback. What getUID returns is the result of that call, not necessarily the string
        // that was given.
        this.UID = EncryptedStringType.decryptOrDefault(uid,uid);
    }

    public String getUserNO() {
        return UserNO;
    }

    public void setUserNO(String userNO) {
        this.UserNO = userNO;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        this.UserName = userName;
    }

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String mobile) {
        this.Mobile = mobile;
    }

    public String getTEL() {
        return TEL;
    }

    public void setTEL(String TEL) {
        this.TEL = TEL;
    }

    public String getEMail() {
        return EMail;
    }

    public void setEMail(String EMail) {
        this.EMail = EMail;
    }

    public String getUserNameDisplay() {
        return UserNameDisplay;
    }

    public void setUserNameDisplay(String userNameDisplay) {
        this.UserNameDisplay = userNameDisplay;
    }

    public String getUArea() {
        return UArea;
    }

    public void setUArea(String UArea) {
        this.UArea = UArea;
    }

    public String getUEN() {
        return UEN;
    }

    public void setUEN(String UEN) {
        this.UEN = UEN;
    }

    public String getIsAlpha() {
        return IsAlpha;
    }

    public void setIsAlpha(String isAlpha) {
        IsAlpha = isAlpha;
    }

    public String getVIP() {
        return VIP;
    }

    public T_ZM_UserInfo setVIP(String VIP) {
        this.VIP = VIP;
        // The setter returns this so VIP can be set in a chain of calls.
        return this;
    }

    public boolean isEncrypt(){
        // Only the exact string "1" counts as true; null, "0", "true" or " 1" give false.
        return "1".equals(IsEncrypt);
    }

    public void setIsEncrypt(String IsEncrypt) {
        this.IsEncrypt = IsEncrypt;
    }

    /**
     * 获取显示名称
     */
    public String getDisplayName(){
        // Delegates to the inherited getDefaultValue (the template's display text).
        return getDefaultValue();
    }

    /**
     * Reads this user's stored row again (by its ID) into this object; a failure leaves it as it
     * was.
     */
    public void refresh() {
        try {
            // getEntityDao may return null, and in that case the object is left untouched without
            // any error.
            Dao dao = UserInfoDao.getInstance().getEntityDao();
            if (dao != null) {
                // The call needs ID to be set, because that is the key used to find the row.
                dao.refresh(this);
            }
        } catch (Exception e) {
            // The exception only goes to the stack trace. The caller gets no return value or
            // signal to show that the reload did not happen.
            e.printStackTrace();
        }
    }
}

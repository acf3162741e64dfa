/*
 * Maps one row of the T_ZM_EMailAccount table through ORMLite annotations, holding a mail
 * account's address, login data, server link, flags and token. The EMail, Name, UEN, Pas,
 * MailName, DBName and T columns pass through EncryptedStringType on their way to and from the
 * database; the rest are stored as given. Most getters return the field as held, with two
 * exceptions. getEMail hands the value to EncryptedStringType.decryptOrDefault, and getUEN turns
 * null into an empty string. isPublicMail reads the isPubMail flag against the enumIsPublicMail
 * constant.
 */
package cn.com.talletia.lib.zm.module.account.entity.data;

import cn.com.talletia.lib.zm.base.dao.EncryptedStringType;
import cn.com.talletia.lib.zm.base.vo.DefaultAppVO;
import cn.com.talletia.lib.zm.commonutils.enums.enumIsPublicMail;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "T_ZM_EMailAccount")
public class T_ZM_EMailAccount extends DefaultAppVO {
    private static final long serialVersionUID = -5233394796745805614L;

    /**
     * The primary key is not declared as generated, so setID must be given a value before the row
     * is created.
     */
    @DatabaseField(columnName = "ID", id = true)
    private String ID;
    @DatabaseField(columnName = "GroupID")
    private String GroupID;
    /**
     * The persister class converts this value when it is written and read. getEMail then applies
     * decryptOrDefault once more to what is held.
     */
    @DatabaseField(columnName = "EMail", persisterClass = EncryptedStringType.class)
    private String EMail;
    @DatabaseField(columnName = "Name", persisterClass = EncryptedStringType.class)
    private String Name;
    @DatabaseField(columnName = "UEN", persisterClass = EncryptedStringType.class)
    private String UEN;
    /**
     * Unlike T_ZM_GroupInfo's Pas, this column goes through EncryptedStringType.
     */
    @DatabaseField(columnName = "Pas", persisterClass = EncryptedStringType.class)
    private String Pas;
    @DatabaseField(columnName = "MailName", persisterClass = EncryptedStringType.class)
    private String MailName;
    @DatabaseField(columnName = "MailServerID")
    private String MailServerID;
    @DatabaseField(columnName = "DBName", persisterClass = EncryptedStringType.class)
    private String DBName;
    /**
     * The Is*, isDefault and isPubMail flags are kept as strings, not booleans, so callers compare
     * text values.
     */
    @DatabaseField(columnName = "IsUseMail")
    private String IsUseMail;
    @DatabaseField(columnName = "IsENTAddressBook")
    private String IsENTAddressBook;
    @DatabaseField(columnName = "EABEMailAccountID")
    private String EABEMailAccountID;
    @DatabaseField(columnName = "isDefault")
    private String isDefault; //是否为默认
    /**
     * The table declares "0" as this column's default. isPublicMail is the only method here that
     * interprets the value.
     */
    @DatabaseField(columnName = "isPubMail",defaultValue = "0")
    private String isPubMail; //是否为公共邮箱
    /**
     * The token is read and written only through getToken and setToken; no accessor is named after
     * T.
     */
    @DatabaseField(columnName = "T", persisterClass = EncryptedStringType.class)
    private String T; //令牌信息

    public String getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(String isDefault) {
        this.isDefault = isDefault;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getGroupID() {
        return GroupID;
    }

    public void setGroupID(String groupID) {
        GroupID = groupID;
    }

    public String getEMail() {
        // The held value is passed both as the input and as the fallback to decryptOrDefault, so
        // the fallback is the stored text itself.
        return EncryptedStringType.decryptOrDefault(EMail,EMail);
    }

    public void setEMail(String EMail) {
        this.EMail = EMail;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        this.Name = name;
    }

    public String getUEN() {
        // Callers get "" for both a null and an empty stored value, so they cannot tell the two
        // apart.
        return null!=UEN?UEN:"";
    }

    public void setUEN(String UEN) {
        this.UEN = UEN;
    }

    public String getPas() {
        return Pas;
    }

    public void setPas(String pas) {
        Pas = pas;
    }

    public String getMailName() {
        return MailName;
    }

    public void setMailName(String mailName) {
        MailName = mailName;
    }

    public String getMailServerID() {
        return MailServerID;
    }

    public void setMailServerID(String mailServerID) {
        MailServerID = mailServerID;
    }

    public String getDBName() {
        return DBName;
    }

    public void setDBName(String DBName) {
        this.DBName = DBName;
    }

    public String getIsUseMail() {
        return IsUseMail;
    }

    public void setIsUseMail(String isUseMail) {
        IsUseMail = isUseMail;
    }

    public String getIsENTAddressBook() {
        return IsENTAddressBook;
    }

    public void setIsENTAddressBook(String isENTAddressBook) {
        IsENTAddressBook = isENTAddressBook;
    }

    public String getEABEMailAccountID() {
        return EABEMailAccountID;
    }

    public void setEABEMailAccountID(String EABEMailAccountID) {
        this.EABEMailAccountID = EABEMailAccountID;
    }

    public String getIsPubMail() {
        return isPubMail;
    }

    public void setIsPubMail(String isPubMail) {
        this.isPubMail = isPubMail;
    }

    public boolean isPublicMail(){
        // The PUBLICMAIL constant's toString text is compared with the stored flag. A null
        // isPubMail gives false, because equals returns false for a null argument.
        return enumIsPublicMail.PUBLICMAIL.toString().equals(getIsPubMail());
    }

    public String getToken() {
        return T;
    }

    /**
     * The setter returns this so it can be chained, for example new
     * T_ZM_EMailAccount().setToken(t).
     */
    public T_ZM_EMailAccount setToken(String token) {
        this.T = token;
        return this;
    }
}

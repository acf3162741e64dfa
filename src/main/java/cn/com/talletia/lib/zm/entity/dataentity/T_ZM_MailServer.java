/*
 * Maps a mail-server entry to the T_ZM_MailServer table through ORMLite, keyed by the string ID.
 * Besides its columns, it carries two in-memory lists of SMTP/POP and ZMail server records. These
 * lists are not annotated, so ORMLite neither saves nor loads them, and callers attach them with
 * the chaining setters.
 */
package cn.com.talletia.lib.zm.entity.dataentity;

import cn.com.talletia.lib.zm.base.vo.DefaultAppVO;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.List;

/**
 * Description:邮件服务
 */

@DatabaseTable(tableName = "T_ZM_MailServer")
public class T_ZM_MailServer extends DefaultAppVO {

    @Expose(deserialize = false, serialize = false)
    private static final long serialVersionUID = 8618642602580757567L;

    /**
     * Primary key (id = true): ORMLite's createOrUpdate, queryForId, update and delete match rows
     * by this value, so two objects with the same ID refer to the same row.
     */
    @DatabaseField(columnName = "ID",id = true)
    private String ID;

    @DatabaseField(columnName = "Name")
    private String Name;

    @DatabaseField(columnName = "IMGPath")
    private String IMGPath;

    @DatabaseField(columnName = "MailServerType")
    private String MailServerType;

    @DatabaseField(columnName = "IsUseMail")
    private String IsUseMail;

    @DatabaseField(columnName = "IsENTAddressBook")
    private String IsENTAddressBook;

    @DatabaseField(columnName = "IsCreateByUser")
    private String IsCreateByUser;

    /**
     * Primitive int, so an OrderNum that was never set is saved as 0, not null.
     */
    @DatabaseField(columnName = "OrderNum")
    private int OrderNum;

    @DatabaseField(columnName = "MailAddress")
    private String MailAddress;

    private List<T_ZM_SMTPPOPServerInfo> smtppopServerInfoList;

    private List<T_ZM_ZMailServerInfo> zMailServerInfoList;

    /**
     * Returns this so the setters can chain, for example new
     * T_ZM_MailServer().setSmtppopServerInfoList(a).setZMailServerInfoList(b).
     */
    public T_ZM_MailServer setSmtppopServerInfoList(List<T_ZM_SMTPPOPServerInfo> smtppopServerInfoList){
        this.smtppopServerInfoList = smtppopServerInfoList;
        return this;
    }

    /**
     * Returns the stored list reference itself, which is null until setZMailServerInfoList is
     * called.
     */
    public List<T_ZM_ZMailServerInfo> getZMailServerInfoList() {
        return zMailServerInfoList;
    }

    public T_ZM_MailServer setZMailServerInfoList(List<T_ZM_ZMailServerInfo> zMailServerInfoList) {
        this.zMailServerInfoList = zMailServerInfoList;
        return this;
    }

    public String getID() {
        return ID;
    }

    public void setIMGPath(String IMGPath) {
        this.IMGPath = IMGPath;
    }

    public String getMailAddress(){
        return MailAddress;
    }

    public void setMailAddress(String mailAddress){
        this.MailAddress = mailAddress;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getMailServerType() {
        return MailServerType;
    }

    public void setMailServerType(String mailServerType) {
        MailServerType = mailServerType;
    }

    public void setIsUseMail(String isUseMail) {
        IsUseMail = isUseMail;
    }

    public void setIsENTAddressBook(String isENTAddressBook) {
        IsENTAddressBook = isENTAddressBook;
    }

    public void setIsCreateByUser(String isCreateByUser) {
        IsCreateByUser = isCreateByUser;
    }

    public void setOrderNum(int orderNum) {
        OrderNum = orderNum;
    }
}

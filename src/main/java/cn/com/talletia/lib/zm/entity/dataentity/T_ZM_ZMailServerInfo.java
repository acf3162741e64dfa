/*
 * Maps a ZMail server record to the T_ZM_ZMailServerInfo table through ORMLite, keyed by the
 * string ID. It holds the area, group, network, model, network-operator, IP and flag columns as
 * strings. MSAddress is persisted through the custom EncryptedStringType persister instead of the
 * default string handling. toZMailServerInfo turns a loaded row into the ZMailServerInfo type that
 * the config observers receive, copying only some of the columns.
 */
package cn.com.talletia.lib.zm.entity.dataentity;

import cn.com.talletia.lib.zm.base.dao.EncryptedStringType;
import cn.com.talletia.lib.zm.base.vo.DefaultAppVO;
import cn.com.talletia.lib.zm.entity.ZMailServerInfo;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "T_ZM_ZMailServerInfo")
public class T_ZM_ZMailServerInfo extends DefaultAppVO {

    /**
     * Description : serial id
     */
    @Expose(deserialize = false, serialize = false)
    private static final long serialVersionUID = 8618642602580757567L;


    /**
     * Primary key. ORMLite's ID-based calls match rows by it, and a ZMailServerInfo built from
     * this row gets it as its first argument.
     */
    @DatabaseField(columnName = "ID",id = true)
    private String ID;

    /**
     * A plain string column, not declared as an ORMLite foreign field, so no related row is joined
     * or cascaded.
     */
    @DatabaseField(columnName = "MailServerID")
    private String MailServerID;

    @DatabaseField(columnName = "MSType")
    private String MSType;

    /**
     * ORMLite passes this value through EncryptedStringType on both write and read. The field
     * therefore holds the value that persister returns, while the column holds the form it stores.
     * A where-clause on the raw address matches only if the two forms agree.
     */
    @DatabaseField(columnName = "MSAddress",persisterClass = EncryptedStringType.class)
    private String MSAddress;

    @DatabaseField(columnName = "MSArea")
    private String MSArea;

    @DatabaseField(columnName = "MSArea_zh")
    private String MSArea_zh;

    @DatabaseField(columnName = "MSArea_en")
    private String MSArea_en;

    @DatabaseField(columnName = "GroupCode")
    private String GroupCode;

    @DatabaseField(columnName = "MSNetType")
    private String MSNetType;

    @DatabaseField(columnName = "MSModel")
    private String MSModel;

    @DatabaseField(columnName = "TelecomNetName_zh")
    private String TelecomNetName_zh;

    @DatabaseField(columnName = "TelecomNetName_en")
    private String TelecomNetName_en;

    @DatabaseField(columnName = "IsAlpha")
    private String IsAlpha;

    @DatabaseField(columnName = "IsDNS")
    private String IsDNS;

    @DatabaseField(columnName = "IsHttps")
    private String IsHttps;
    @DatabaseField(columnName = "IP")
    private String IP;
    /** 网络运营商 */
    @DatabaseField(columnName = "ISP")
    private String ISP;

    public void setMailServerID(String mailServerID) {
        MailServerID = mailServerID;
    }

    public String getGroupCode() {
        return GroupCode;
    }

    public void setGroupCode(String groupCode) {
        GroupCode = groupCode;
    }

    public String getMSType() {
        return MSType;
    }

    public void setMSType(String MSType) {
        this.MSType = MSType;
    }

    public String getMSAddress() {
        return MSAddress;
    }

    public void setMSAddress(String MSAddress) {
        this.MSAddress = MSAddress;
    }

    public String getMSArea() {
        return MSArea;
    }

    public void setMSArea(String MSArea) {
        this.MSArea = MSArea;
    }

    public String getMSNetType() {
        return MSNetType;
    }

    public void setMSNetType(String MSNetType) {
        this.MSNetType = MSNetType;
    }

    public void setMSModel(String MSModel) {
        this.MSModel = MSModel;
    }

    public String getID() {
        return ID;
    }

    public void setID(String id) {
        this.ID = id;
    }

    public void setMSArea_zh(String MSArea_zh) {
        this.MSArea_zh = MSArea_zh;
    }

    public void setMSArea_en(String MSArea_en) {
        this.MSArea_en = MSArea_en;
    }

    public void setTelecomNetName_zh(String telecomNetName_zh) {
        TelecomNetName_zh = telecomNetName_zh;
    }

    public void setTelecomNetName_en(String telecomNetName_en) {
        TelecomNetName_en = telecomNetName_en;
    }

    public void setIp(String ip) {
        this.IP = ip;
    }

    /**
     * Stores the network operator in the ISP column, although the setter's name differs from the
     * field's.
     */
    public void setInternetProvider(String internetProvider) {
        this.ISP = internetProvider;
    }

    public String getIsAlpha() {
        return IsAlpha;
    }

    public void setIsAlpha(String isAlpha) {
        IsAlpha = isAlpha;
    }

    public String getIsDNS() {
        return IsDNS;
    }

    public void setIsDNS(String isDNS) {
        IsDNS = isDNS;
    }

    public String getIsHttps() {
        return IsHttps;
    }

    public void setIsHttps(String isHttps) {
        IsHttps = isHttps;
    }

    /**
     * Passes ID, MSArea and GroupCode, then the same MSAddress as arguments four through eight,
     * then MSNetType, IsDNS and IsHttps. MSType, MSModel, IP, ISP, IsAlpha, MailServerID and the
     * localized names do not reach the new object. Any change to the parameter order of that
     * constructor needs this call updated.
     */
    public ZMailServerInfo toZMailServerInfo() {
        return new ZMailServerInfo(getID(), getMSArea(), getGroupCode(), getMSAddress(), getMSAddress(), getMSAddress(), getMSAddress(), getMSAddress(), getMSNetType(), getIsDNS(), getIsHttps());
    }
}

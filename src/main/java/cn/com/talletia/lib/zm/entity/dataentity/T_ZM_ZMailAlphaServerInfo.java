/*
 * Maps a ZMail server entry to the T_ZM_ZMailAlphaServerInfo table through ORMLite, keyed by the
 * string ID. All columns are strings: address, area, group, network, model and address-book type.
 * The getters cover only ID and MSAddress; the other fields are written through setters or by
 * ORMLite when it loads a row.
 */
package cn.com.talletia.lib.zm.entity.dataentity;

import cn.com.talletia.lib.zm.base.vo.DefaultAppVO;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "T_ZM_ZMailAlphaServerInfo")
public class T_ZM_ZMailAlphaServerInfo extends DefaultAppVO {

    /**
     * Description : serial id
     */
    @Expose(deserialize = false, serialize = false)
    private static final long serialVersionUID = 8618642602580757567L;

    /**
     * Primary key. ORMLite's createOrUpdate and queryForId match rows by it, so saving an object
     * whose ID already exists replaces that row's columns.
     */
    @DatabaseField(columnName = "ID",id = true)
    private String ID;

    @DatabaseField(columnName = "MSType")
    private String MSType;

    /**
     * A plain string column; ORMLite does not treat it as a foreign key, so loading a row does not
     * look up any related row.
     */
    @DatabaseField(columnName = "UserID")
    private String UserID;

    @DatabaseField(columnName = "MSAddress")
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

    @DatabaseField(columnName = "ABType")
    private String ABType;

    @DatabaseField(columnName = "TelecomNetName_zh")
    private String TelecomNetName_zh;

    @DatabaseField(columnName = "TelecomNetName_en")
    private String TelecomNetName_en;

    public void setUserID(String userID) {
        UserID = userID;
    }

    public void setGroupCode(String groupCode) {
        GroupCode = groupCode;
    }

    public void setMSType(String MSType) {
        this.MSType = MSType;
    }

    /**
     * Returns the address as stored in the column, using ORMLite's default string handling with no
     * conversion on write or read.
     */
    public String getMSAddress() {
        return MSAddress;
    }

    public void setMSAddress(String MSAddress) {
        this.MSAddress = MSAddress;
    }

    public void setMSArea(String MSArea) {
        this.MSArea = MSArea;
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

    public void setABType(String ABType) {
        this.ABType = ABType;
    }
}

/*
 * Maps one row of the T_ZM_GroupInfo table through ORMLite, with a group's name, DBName, Pas,
 * create and update stamps, enabled flag and default flag. ID is the only column with a getter;
 * the others have setters or no accessor at all. The class extends AppDataEntityShared rather than
 * DefaultAppVO, which the account and user classes use.
 */
package cn.com.talletia.lib.zm.module.account.entity.data;

import cn.com.talletia.lib.zm.base.vo.AppDataEntityShared;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "T_ZM_GroupInfo")
public class T_ZM_GroupInfo extends AppDataEntityShared {
    private static final long serialVersionUID = 6387693915004440200L;

    /**
     * The primary key is not generated, so setID must be called before the row is created.
     */
    @DatabaseField(columnName = "ID", id = true)
    private String ID;
    @DatabaseField(columnName = "GroupName")
    private String GroupName;
    @DatabaseField(columnName = "DBName")
    private String DBName;
    /**
     * No persister class is declared here, so Pas is written to the column exactly as set.
     */
    @DatabaseField(columnName = "Pas")
    private String Pas;
    /**
     * The dates are held as strings, and this class does not fix their format.
     */
    @DatabaseField(columnName = "CreateDate")
    private String CreateDate;
    @DatabaseField(columnName = "CreateBy")
    private String CreateBy;
    @DatabaseField(columnName = "LastUpdateDate")
    private String LastUpdateDate;
    @DatabaseField(columnName = "LastUpdateBy")
    private String LastUpdateBy;
    @DatabaseField(columnName = "EnabledFlag")
    private String EnabledFlag;
    @DatabaseField(columnName = "isDefault")
    private String isDefault;//是否默认

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public void setGroupName(String groupName) {
        this.GroupName = groupName;
    }

    public void setDBName(String DBName) {
        this.DBName = DBName;
    }

    public void setPas(String pas) {
        this.Pas = pas;
    }

    public void setCreateDate(String createDate) {
        this.CreateDate = createDate;
    }

    public void setCreateBy(String createBy) {
        this.CreateBy = createBy;
    }

    public void setEnabledFlag(String enabledFlag) {
        this.EnabledFlag = enabledFlag;
    }

    public void setIsDefault(String isDefault) {
        this.isDefault = isDefault;
    }
}

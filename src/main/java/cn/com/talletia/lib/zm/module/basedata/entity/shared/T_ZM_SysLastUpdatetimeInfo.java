/*
 * Maps one row of the T_ZM_SysLastUpdatetimeInfo table through ORMLite, keyed by ID, with a Name
 * column plus date and audit columns. Callers can set ID, Name, CreateDate and LastUpdateDate, and
 * can read back only LastUpdateDate.
 */
package cn.com.talletia.lib.zm.module.basedata.entity.shared;

import cn.com.talletia.lib.zm.base.vo.AppDataEntityShared;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * No constructor is declared, so Java supplies the public no-argument one that ORMLite uses to
 * create instances.
 */
@DatabaseTable(tableName = "T_ZM_SysLastUpdatetimeInfo")
public class T_ZM_SysLastUpdatetimeInfo extends AppDataEntityShared {

    @Expose(serialize = false, deserialize = false)
    private static final long serialVersionUID = -8753328130711156944L;
    @DatabaseField(columnName = "ID", id = true)
    private String ID;
    @DatabaseField(columnName = "Name")
    private String Name;
    @DatabaseField(columnName = "LDT")
    private String LDT;
    @DatabaseField(columnName = "CreateBy")
    private String CreateBy;
    @DatabaseField(columnName = "EnabledFlag")
    private String EnabledFlag;
    @DatabaseField(columnName = "LastUpdateBy")
    private String LastUpdateBy;
    @DatabaseField(columnName = "CreateDate")
    private String CreateDate;
    @DatabaseField(columnName = "LastUpdateDate")
    private String LastUpdateDate;
    @DatabaseField(columnName = "Ver")
    private String Ver;

    public void setId(String id) {
        ID = id;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setCreateDate(String createDate) {
        CreateDate = createDate;
    }

    /**
     * Returns the stored string as-is, with no parsing; any ordering or comparison of update times
     * is left to the caller.
     */
    public String getLastUpdateDate() {
        return LastUpdateDate;

    }

    public void setLastUpdateDate(String LastUpdateDate) {
        this.LastUpdateDate = LastUpdateDate;

    }
}

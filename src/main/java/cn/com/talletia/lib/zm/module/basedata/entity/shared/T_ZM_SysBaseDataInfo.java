/*
 * Maps one row of the T_ZM_SysBaseDataInfo table through ORMLite, with each field bound to a named
 * column and ID as the primary key. A row is either built empty by ORMLite or copied from a
 * received SysBaseDataInfo. The class declares no getters; ORMLite reads the annotated fields
 * directly.
 */
package cn.com.talletia.lib.zm.module.basedata.entity.shared;

import cn.com.talletia.lib.zm.base.vo.AppDataEntityShared;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "T_ZM_SysBaseDataInfo")
public class T_ZM_SysBaseDataInfo extends AppDataEntityShared {
    @Expose(serialize = false, deserialize = false)
    private static final long serialVersionUID = 545854514101855515L;

    @DatabaseField(columnName = "ID", id = true)
    private String ID;
    @DatabaseField(columnName = "PID")
    private String PID;
    @DatabaseField(columnName = "Code")
    private String Code;
    @DatabaseField(columnName = "Value")
    private String Value;
    @DatabaseField(columnName = "CreateBy")
    private String CreateBy;
    @DatabaseField(columnName = "Ver")
    private String Ver;
    @DatabaseField(columnName = "EnabledFlag")
    private String EnabledFlag;
    @DatabaseField(columnName = "LastUpdateBy")
    private String LastUpdateBy;
    @DatabaseField(columnName = "CreateDate")
    private String CreateDate;
    @DatabaseField(columnName = "LastUpdateDate")
    private String LastUpdateDate;

    /**
     * ORMLite needs a no-argument constructor to build the rows it reads, and declaring the copy
     * constructor below removes the implicit one.
     */
    public T_ZM_SysBaseDataInfo() {
        super();
    }

    /**
     * Copies six values: ID, PID, Code, Value, EnabledFlag and Ver, the last taken from
     * getVersion. CreateBy, LastUpdateBy, CreateDate and LastUpdateDate stay null, and a null
     * source throws NullPointerException at the first getter call.
     */
    public T_ZM_SysBaseDataInfo(SysBaseDataInfo baseData) {
        setCode(baseData.getCode());
        setEnabledFlag(baseData.getEnabledFlag());
        setId(baseData.getId());
        setValue(baseData.getValue());
        setPid(baseData.getPid());
        setVer(baseData.getVersion());
    }

    public void setId(String id) {ID = id;}

    public void setCode(String code) {
        this.Code = code;
    }

    public void setEnabledFlag(String enabledFlag) {
        this.EnabledFlag = enabledFlag;
    }

    public void setPid(String pid) {PID = pid;}

    public void setValue(String value) {
        Value = value;
    }

    public void setVer(String Ver) {
        this.Ver = Ver;
    }
}

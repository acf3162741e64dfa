/*
 * Maps one row of the T_ZM_SysDicInfo dictionary table through ORMLite, keyed by ID. A row is
 * either created empty by ORMLite or copied from a SysDicInfo. The Value column passes through a
 * custom persister, and only Value and LastUpdateDate can be read back through getters.
 */
package cn.com.talletia.lib.zm.module.basedata.entity.shared;

import cn.com.talletia.lib.zm.base.vo.AppDataEntityShared;
import cn.com.talletia.lib.zm.base.dao.EncryptedStringType;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 字典数据表
 */
@DatabaseTable(tableName = "T_ZM_SysDicInfo")
public class T_ZM_SysDicInfo extends AppDataEntityShared {
    @Expose(serialize = false, deserialize = false)
    private static final long serialVersionUID = -1757204569461230752L;
    @DatabaseField(columnName = "ID", id = true)
    private String ID;
    @DatabaseField(columnName = "Code")
    private String Code;

    /**
     * persisterClass routes this column through EncryptedStringType, which ORMLite calls when
     * converting between the field and the stored column value; getValue and setValue still work
     * on the field's in-memory string.
     */
    @DatabaseField(columnName = "Value", persisterClass = EncryptedStringType.class)
    private String Value;
    @DatabaseField(columnName = "Memo")
    private String Memo;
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
    /**
     * 版本记录
     */
    @DatabaseField(columnName = "VR")
    private String VR;

    /**
     * Kept because ORMLite needs a no-argument constructor to build rows, and the copy constructor
     * below would otherwise remove the implicit one.
     */
    public T_ZM_SysDicInfo() {
        super();
    }

    /**
     * Copies ID, Code, Value, EnabledFlag, VR and LastUpdateDate from the source; Memo, CreateBy,
     * LastUpdateBy and CreateDate stay null. Unlike T_ZM_SysBaseDataInfo, this copy keeps the last
     * update date.
     */
    public T_ZM_SysDicInfo(SysDicInfo sysDic) {
        setCode(sysDic.getCode());
        setEnabledFlag(sysDic.getEnabledFlag());
        setId(sysDic.getId());
        setValue(sysDic.getValue());

        setVersionRecord(sysDic.getVersionRecord());
        setLastUpdateDate(sysDic.getLastUpdateDate());
    }

    public void setId(String id) {
        ID = id;
    }

    public void setCode(String code) {
        this.Code = code;
    }

    public String getValue() {
        return Value;
    }

    public void setValue(String value) {
        Value = value;
    }

    public String getLastUpdateDate() {
        return LastUpdateDate;
    }

    public void setLastUpdateDate(String lastUpdateDate) {
        LastUpdateDate = lastUpdateDate;
    }

    public void setEnabledFlag(String enabledFlag) {
        this.EnabledFlag = enabledFlag;
    }

    public void setVersionRecord(String VR) {
        this.VR = VR;
    }
}

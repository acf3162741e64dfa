/*
 * ORMLite row for a user dictionary entry, stored in table T_ZM_SysUserDicInfo with ID as its
 * primary key. Its setters line up with the getters of SysUserDicInfo, and the account id goes
 * into column UserAccoutID. Every column, dates and flags included, is stored as text, so any
 * parsing is left to whoever reads it.
 */
package cn.com.talletia.lib.zm.module.basedata.entity.user;

import cn.com.talletia.lib.zm.base.vo.AppDataEntityShared;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "T_ZM_SysUserDicInfo")
public class T_ZM_SysUserDicInfo extends AppDataEntityShared {
    @Expose(serialize = false, deserialize = false)
    private static final long serialVersionUID = -7465874775656277362L;

    /**
     * Primary key; ORMLite id lookups and updates find the row by this value.
     */
    @DatabaseField(id = true, columnName = "ID")
    private String ID;

    @DatabaseField(columnName = "UserAccoutID")
    private String UserAccoutID;

    @DatabaseField(columnName = "Code")
    private String Code;

    @DatabaseField(columnName = "Value")
    private String Value;

    /**
     * Memo and CreateDate have no setter in this class, so they are filled when ORMLite loads a
     * row.
     */
    @DatabaseField(columnName = "Memo")
    private String Memo;

    @DatabaseField(columnName = "CreateBy")
    private String CreateBy;

    @DatabaseField(columnName = "CreateDate")
    private String CreateDate;

    @DatabaseField(columnName = "LastUpdateDate")
    private String LastUpdateDate;

    @DatabaseField(columnName = "LastUpdateBy")
    private String LastUpdateBy;

    @DatabaseField(columnName = "EnabledFlag")
    private String EnabledFlag;

    public void setID(String id){
        ID=id;
    }

    /**
     * Fills column UserAccoutID, which holds the value SysUserDicInfo returns from
     * getUserAccountId.
     */
    public void setUserAccoutID(String account){
        UserAccoutID=account;
    }

    public void setCode(String code){
        Code=code;
    }

    public void setValue(String value){
        Value=value;
    }

    public void setCreateBy(String createBy){
        CreateBy=createBy;
    }

    public void setLastUpdateDate(String date){
        LastUpdateDate=date;
    }

    public void setLastUpdateBy(String by){
        LastUpdateBy=by;
    }

    public void setEnabledFlag(String enabledFlag){
        EnabledFlag=enabledFlag;
    }
}

/*
 * Maps a one-flag table, T_ZM_SysDataInit, through ORMLite: a string ID primary key and a string
 * isInit column. Callers set both fields and read back only isInit, and the class places no limit
 * on isInit's values.
 */
package cn.com.talletia.lib.zm.entity.dataentity;

import cn.com.talletia.lib.zm.base.vo.DefaultAppVO;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "T_ZM_SysDataInit")
public class T_ZM_SysDataInit extends DefaultAppVO {
    @Expose(deserialize = false,serialize = false)
    private static final long serialVersionUID = 1L;
    @DatabaseField(columnName = "ID",id = true)
    private String ID;
    @DatabaseField(columnName = "isInit")
    private String isInit;

    public void setID(String id){
        this.ID = id;
    }

    public String getIsInit() {
        return isInit;
    }

    public void setIsInit(String isInit) {
        this.isInit = isInit;
    }
}

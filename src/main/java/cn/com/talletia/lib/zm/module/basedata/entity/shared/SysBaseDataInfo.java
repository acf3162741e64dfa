/*
 * Read-only value object for one base-data record whose terse fields are exposed under descriptive
 * getters; T_ZM_SysBaseDataInfo copies them into a table row.
 */
package cn.com.talletia.lib.zm.module.basedata.entity.shared;

import cn.com.talletia.lib.zm.base.vo.AppVO;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DatabaseField;

public class SysBaseDataInfo extends AppVO {
    @Expose(serialize = false, deserialize = false)
    private static final long serialVersionUID = -7652110733272092919L;

    /**
     * Marks ID as the ORMLite primary key; no other field in this class carries a DatabaseField
     * annotation.
     */
    @DatabaseField(id = true)
    private String ID;
    /**
     * Returned by getPid; the T_ZM_SysBaseDataInfo copy constructor stores it in the PID column.
     */
    private String P;
    private String C;
    private String V;
    private String VR;
    private String LUD;
    private String EF;

    public String getId() {
        return ID;
    }

    public String getPid() {
        return P;
    }

    public String getCode() {
        return C;
    }

    public String getValue() {
        return V;
    }

    public String getVersion() {
        return VR;
    }

    public String getLastUpdateDate() {
        return LUD;
    }

    public String getEnabledFlag() {
        return EF;
    }
}

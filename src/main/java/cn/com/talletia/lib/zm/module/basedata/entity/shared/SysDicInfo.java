/*
 * Read-only value object for one dictionary entry, exposing its short-named fields through
 * getters; the T_ZM_SysDicInfo copy constructor reads every one of them.
 */
package cn.com.talletia.lib.zm.module.basedata.entity.shared;

import cn.com.talletia.lib.zm.base.vo.AppVO;

import com.google.gson.annotations.Expose;

public class SysDicInfo extends AppVO {
    @Expose(serialize = false, deserialize = false)
    private static final long serialVersionUID = -1219664529798859000L;
    private String ID;
    private String C;
    private String V;
    /**
     * Exposed here as getVersionRecord, whereas the same-named field in SysBaseDataInfo is exposed
     * as getVersion.
     */
    private String VR;
    private String LUD;
    private String EF;

    public String getId() {
        return ID;
    }

    public String getCode() {
        return C;
    }

    public String getValue() {
        return V;
    }

    public String getVersionRecord() {
        return VR;
    }

    public String getLastUpdateDate() {
        return LUD;
    }

    public String getEnabledFlag() {
        return EF;
    }
}

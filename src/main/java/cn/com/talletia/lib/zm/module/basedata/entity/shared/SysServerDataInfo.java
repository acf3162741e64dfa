/*
 * Read-only value object describing one server entry: its ids, area and time-zone names in two
 * forms, provider, network and type, address, and audit fields. It declares no setters or
 * constructors, so its fields are filled from outside its own code, for example by reflective
 * deserialization, and the getters only translate the terse names for callers.
 */
package cn.com.talletia.lib.zm.module.basedata.entity.shared;

import cn.com.talletia.lib.zm.base.vo.AppVO;

import com.google.gson.annotations.Expose;

public class SysServerDataInfo extends AppVO {
    @Expose(serialize = false, deserialize = false)
    private static final long serialVersionUID = -7652110733272092919L;
    private String ID;
    /**
     * SID and ID are separate fields: getServerId returns SID and getId returns ID, so the two
     * need not match.
     */
    private String SID;
    private String AEN;
    private String ISP;
    /**
     * Pairs with AEN: getAreaZhName and getAreaEnName return the two area names, and TZH with TEN
     * follow the same pattern for the time zone.
     */
    private String AZH;
    private String TEN;
    private String TZH;
    private String M;
    /**
     * CB, CD, LUB and LUD are the audit values behind the create and last-update getters, kept as
     * raw strings.
     */
    private String CB;
    private String NT;
    private String CD;
    private String GC;
    private String LUB;
    private String LUD;
    private String T;
    private String IP;
    private String A;
    private String EF;

    public String getGroupCode() {
        return GC;
    }

    public String getId() {
        return ID;
    }

    public String getIp() {
        return IP;
    }

    public String getAddress() {
        return A;
    }

    public String getModel() {
        return M;
    }

    public String getNetType() {
        return NT;
    }

    public String getType() {
        return T;
    }

    public String getServerId() {
        return SID;
    }

    public String getEnabledFlag() {
        return EF;
    }

    public String getLastUpdateBy() {
        return LUB;
    }

    public String getLastUpdateDate() {
        return LUD;
    }

    public String getCreateBy() {
        return CB;
    }

    public String getCreateDate() {
        return CD;
    }

    public String getAreaEnName() {
        return AEN;
    }

    public String getAreaZhName() {
        return AZH;
    }

    public String getTimeZoneEnName() {
        return TEN;
    }

    public String getTimeZoneZhName() {
        return TZH;
    }

    public String getInternetProvider() {
        return ISP;
    }
}

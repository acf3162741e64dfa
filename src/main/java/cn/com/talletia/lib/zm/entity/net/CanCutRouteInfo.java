/*
 * Entity whose SRID is read and written through the route-id accessors; SMDID and ISP have no
 * accessors here.
 */
package cn.com.talletia.lib.zm.entity.net;

import cn.com.talletia.lib.zm.entity.AppJsonEntity;

import com.google.gson.annotations.Expose;

/**
 * 检查当前的路线是否可切换
 */
public class CanCutRouteInfo extends AppJsonEntity {

    @Expose(deserialize = false, serialize = false)
    private static final long serialVersionUID = 2678277912710416579L;
    private String SRID;
    private String SMDID;
    private String ISP;

    public String getRouteId() {
        return SRID;
    }

    /**
     * Returns this so calls can be chained when building the entity.
     */
    public CanCutRouteInfo setRouteId(String SRID) {
        this.SRID = SRID;
        return this;
    }
}

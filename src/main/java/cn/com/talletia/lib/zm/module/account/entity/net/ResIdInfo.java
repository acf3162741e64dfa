/*
 * Carries three ID or flag strings from a JSON reply, plus two CanCutRouteInfo values, CCI and
 * CCIN. Only CCIN can be read or replaced through getters and setters.
 */
package cn.com.talletia.lib.zm.module.account.entity.net;

import cn.com.talletia.lib.zm.entity.AppJsonEntity;
import cn.com.talletia.lib.zm.entity.net.CanCutRouteInfo;

import com.google.gson.annotations.Expose;

public class ResIdInfo extends AppJsonEntity {
    @Expose(serialize = false, deserialize = false)
    private static final long serialVersionUID = 2678277912790416579L;
    private String CVRID;
    private String FLAG;
    private String CRID;
    private CanCutRouteInfo CCI;
    private CanCutRouteInfo CCIN;

    public CanCutRouteInfo getCCIN() {
        return CCIN;
    }

    public void setCCIN(CanCutRouteInfo CCIN) {
        this.CCIN = CCIN;
    }
}

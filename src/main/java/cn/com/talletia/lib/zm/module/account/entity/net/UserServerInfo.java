/*
 * Holds server information from a JSON reply. AID and resContext can be read directly, and ST is
 * read only through isActive; the IP list, ID and names have no accessors.
 */
package cn.com.talletia.lib.zm.module.account.entity.net;

import com.google.gson.annotations.Expose;
import com.talletia.itp.ssb.framework.base.entity.BaseJsonEntity;

public class UserServerInfo extends BaseJsonEntity {
    @Expose(serialize = false, deserialize = false)
    private static final long serialVersionUID = 5232222843673257975L;
    private String AID;
    private String ST;
    private String IPList;
    private String ID;
    private String ANEn;
    private String ANCn;
    private String resContext;

    public String getAID() {
        return AID;
    }
    //是否激活状态，1：激活
    public boolean isActive() {
        // Only the exact string "1" means active; a null or any other ST gives false.
        return "1".equals(this.ST);
    }

    public String getResContext(){
        return resContext;
    }
}

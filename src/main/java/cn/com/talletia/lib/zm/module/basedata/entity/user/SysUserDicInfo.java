/*
 * Read-only record for one user dictionary entry as the server returns it; it has no setters, so
 * its values come from JSON deserialization. The getters turn the short response keys into
 * readable names, and every value, dates and flags included, stays a string.
 * GetUserDICUpdateResponse carries a list of these records.
 */
package cn.com.talletia.lib.zm.module.basedata.entity.user;

import cn.com.talletia.lib.zm.base.vo.AppVO;

import com.google.gson.annotations.Expose;

public class SysUserDicInfo extends AppVO{
    @Expose(serialize = false, deserialize = false)
    private static final long serialVersionUID = 4325125272574671276L;

    // Field names are the JSON keys of the server response
    private String ID;
    private String UID;
    private String C;
    private String V;
    private String VR;
    private String CB;
    private String LUD;
    private String LUB;
    private String EF;

    public String getID(){
        return ID;
    }

    /**
     * UID holds the id of the user account that owns this entry.
     */
    public String getUserAccountId(){
        return UID;
    }

    public String getCode(){
        return C;
    }

    public String getValue(){
        return V;
    }

    public String getLastUpdateDate(){
        return LUD;
    }

    public String getEnabledFlag(){
        return EF;
    }
    public String getLastUpdateBy(){
        return LUB;
    }
    public String getCreateBy(){
        return CB;
    }
}

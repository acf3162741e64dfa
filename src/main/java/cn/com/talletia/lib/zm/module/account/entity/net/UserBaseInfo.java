/*
 * Extends the framework's UserBaseInfo with IP, client and account strings from a JSON reply. The
 * user description is read from and written to the inherited UND field. getIPs splits the IP field
 * on commas.
 */
package cn.com.talletia.lib.zm.module.account.entity.net;

import com.google.gson.annotations.Expose;

public class UserBaseInfo extends com.talletia.itp.ssb.framework.base.entity.basedata.UserBaseInfo {
    @Expose(serialize = false, deserialize = false)
    private static final long serialVersionUID = 5216222845674956975L;
    private String IP;
    private String CID;
    private String UEN;
    private String UA;
    private String IPU;
    private String VIP;
    private String ENCS;

    public String getUEN() {
        return UEN;
    }

    @Override
    public String getUserDesc() {
        // The getter and setter both use the inherited UND field, so the description and UND are
        // one value.
        return UND;
    }

    @Override
    public void setUserDesc(String userDesc) {
        UND = userDesc;
    }

    public String getUA() {
        return UA;
    }

    public String getIPU() {
        return IPU;
    }

    public String getVIP() {
        return VIP;
    }

    public String[] getIPs() {
        if (null != IP) {
            // String.split drops trailing empty strings, so "a,b," gives ["a","b"]; an empty IP
            // string gives [""].
            return IP.split(",");
        }else{
            // A null IP gives an array of two null entries, not an empty array, so callers that
            // index [0] or [1] must check for null.
            return new String[2];
        }
    }

    public String getENCS() {
        return ENCS;
    }
}

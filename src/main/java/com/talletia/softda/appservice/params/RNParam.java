/*
 * Plain carrier for the values that AppServices.openRnService copies into RNServiceParams. Callers
 * fill the public fields directly.
 */
package com.talletia.softda.appservice.params;

public class RNParam {
    public String appId;
    public String iconUrl;
    public String appName;
    public String appPackage;

    /**
     * Defaults to "params". openRnService forwards it, paired with paramValue, as the parameter
     * key.
     */
    public  String paramKey = "params";
    public String paramValue;
    public String jsonParam;

    @Override
    public String toString() {
        return "RNParam{" +
                "appId='" + appId + '\'' +
                ", iconUrl='" + iconUrl + '\'' +
                ", appName='" + appName + '\'' +
                ", appPackage='" + appPackage + '\'' +
                ", paramKey='" + paramKey + '\'' +
                ", paramValue='" + paramValue + '\'' +
                ", jsonParam='" + jsonParam + '\'' +
                '}';
    }
}

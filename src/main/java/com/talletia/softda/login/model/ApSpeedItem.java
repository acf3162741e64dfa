/*
 * Mutable holder for one access point's info, its HTTP and SIP speed values, domain availability
 * and selection state, with a toString for logging.
 */
package com.talletia.softda.login.model;

import com.talletia.softda.sdk.login.bean.APInfo;

public class ApSpeedItem {
    public APInfo apInfo;
    public int httpSpeed;
    public int sipSpeed;
    public boolean domainEnable;
    public boolean selected;

    @Override
    public String toString() {
        // apInfo must be non-null here, because its toString is called directly.
        return "APInfo{" +
                "domainEnable='" + domainEnable + '\'' +
                ", httpSpeed='" + httpSpeed + '\'' +
                ", sipSpeed='" + sipSpeed + '\'' +
                ", isSelected='" + selected + '\'' +
                ", apInfo=" + apInfo.toString() +
                '}';
    }
}

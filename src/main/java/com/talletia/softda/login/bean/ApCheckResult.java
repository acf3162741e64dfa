/*
 * Pairs an enable flag with the ApSpeedItem it refers to; both are set in the constructor and read
 * through getters, with no setters.
 */
package com.talletia.softda.login.bean;

import com.talletia.softda.login.model.ApSpeedItem;

public class ApCheckResult {
    ApSpeedItem apItem;
    boolean enable;

    public ApCheckResult(boolean enable, ApSpeedItem apItem) {
        this.enable = enable;
        this.apItem = apItem;
    }

    public boolean getEnable() {
        return enable;
    }

    public ApSpeedItem getApItem() {
        return apItem;
    }
}

/*
 * Wraps a single PubAccount so it can be passed as one event object.
 */
package com.talletia.softda.event2;

import com.talletia.softda.sdk.ps.bean.PubAccount;

public class PubAccountArrivedEvent {
    private PubAccount pubAccount;

    public PubAccountArrivedEvent(PubAccount pubAccount) {
        this.pubAccount = pubAccount;
    }

    public PubAccount getPubAccount() {
        return pubAccount;
    }
}

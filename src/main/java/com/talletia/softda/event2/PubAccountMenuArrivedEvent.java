/*
 * Wraps a single PubAccount whose menu has arrived; the getter returns it unchanged and toString
 * embeds its string form.
 */
package com.talletia.softda.event2;

import com.talletia.softda.sdk.ps.bean.PubAccount;

public class PubAccountMenuArrivedEvent {
   private PubAccount pubAccount;

    public PubAccountMenuArrivedEvent(PubAccount pubAccount) {
        this.pubAccount = pubAccount;
    }

    public PubAccount getPubAccount() {
        return pubAccount;
    }

    @Override
    public String toString() {
        return "PubAccountMenuArrivedEvent{" +
                "pubAccount=" + pubAccount +
                '}';
    }
}

/*
 * Pairs a PubAccount with an integer type code, both read back through getters.
 */
package com.talletia.softda.event2;

import com.talletia.softda.sdk.ps.bean.PubAccount;

public class PubAccountTypeEvent {
    private PubAccount pubAccount;
    private int type;

    /**
     * The type comes first here, although the fields are declared in the other order.
     */
    public PubAccountTypeEvent( int type,PubAccount pubAccount) {
        this.pubAccount = pubAccount;
        this.type = type;
    }

    public PubAccount getPubAccount() {
        return pubAccount;
    }

    public int getType() {
        return type;
    }
}

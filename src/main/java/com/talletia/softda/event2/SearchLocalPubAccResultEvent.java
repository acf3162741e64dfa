/*
 * Carries the public accounts found by a local search together with the search keys that matched.
 */
package com.talletia.softda.event2;

import com.talletia.softda.sdk.ps.bean.PubAccount;

import java.util.ArrayList;

public class SearchLocalPubAccResultEvent {
    /**
     * Both lists are public and mutable, so any holder of the event can replace or change them.
     */
    public ArrayList<PubAccount> pubAccountList;
    public ArrayList<String> hitKeys;

    public SearchLocalPubAccResultEvent(ArrayList<PubAccount> list,ArrayList<String> hitKeys){
        this.pubAccountList=list;
        this.hitKeys=hitKeys;
    }

    @Override
    public String toString() {
        return "SearchLocalPubAccResultEvent{" +
                "pubAccountList=" + pubAccountList +
                ", hitKeys=" + hitKeys +
                '}';
    }
}

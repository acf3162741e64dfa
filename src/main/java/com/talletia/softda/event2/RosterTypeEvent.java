/*
 * Pairs an integer type with a Roster; with no getters, only code in the same package can read
 * them.
 */
package com.talletia.softda.event2;

import com.talletia.softda.sdk.ps.bean.Roster;

public class RosterTypeEvent {
    int type;
    Roster roster;
    public RosterTypeEvent(int type,Roster roster){
        this.type =type;
        this.roster =roster;
    }
}

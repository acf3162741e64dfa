/*
 * Carries an integer result code together with a list of Roster entries; the getters return the
 * stored values and toString prints both.
 */
package com.talletia.softda.event2;

import com.talletia.softda.sdk.ps.bean.Roster;

import java.util.List;

public class AddContactsResultEvent {
    int type;
    List<Roster> rosterList;

    /**
     * The result argument is stored in the type field and read back through getType; the list is
     * kept by reference, not copied.
     */
    public AddContactsResultEvent(int result, List<Roster> rosterList){
        this.rosterList = rosterList;
        this.type =result;
    }

    public int getType() {
        return type;
    }

    public List<Roster> getRosterList() {
        return rosterList;
    }

    @Override
    public String toString() {
        return "AddContactsResultEvent{" +
                "type=" + type +
                ", rosterList=" + rosterList +
                '}';
    }
}

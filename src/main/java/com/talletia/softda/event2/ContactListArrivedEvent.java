package com.talletia.softda.event2;

import com.talletia.softda.sdk.ps.bean.Roster;

import java.util.ArrayList;

public class ContactListArrivedEvent {

    private ArrayList<String> UriList;
    private ArrayList<Roster> rosterList;

    /**
     * Both lists are printed here; a list that is null prints as "null".
     */
    @Override
    public String toString() {
        return "ContactListArrivedEvent{" +
                "UriList='" + UriList+
                "rosterlist='"+rosterList+
                '}';
    }
}

package com.talletia.softda.event2;

import com.talletia.softda.sdk.ps.bean.Roster;

import java.util.ArrayList;

public class ContactListArrivedEvent {

    private ArrayList<String> UriList;
    private ArrayList<Roster> rosterList;

    /**
     * Both lists are dereferenced here, so each must be non-null before this event is printed.
     */
    @Override
    public String toString() {
        return "ContactListArrivedEvent{" +
                "UriList='" + UriList.toString()+
                "rosterlist='"+rosterList.toString()+
                '}';
    }
}

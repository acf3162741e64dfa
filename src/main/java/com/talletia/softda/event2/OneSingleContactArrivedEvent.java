/*
 * Carries either a message tag or a single Roster, depending on which constructor built it, plus
 * an integer result that toString also prints.
 */
package com.talletia.softda.event2;

import com.talletia.softda.sdk.ps.bean.Roster;

public class OneSingleContactArrivedEvent {
    String msgTag;
    Roster roster;
    int result;

    /**
     * Only the tag is set here; roster stays null.
     */
    public OneSingleContactArrivedEvent(String tag){
        this.msgTag=tag;
    }

    /**
     * Only the roster is set here; msgTag stays null.
     */
    public OneSingleContactArrivedEvent(Roster roster){
        this.roster=roster;
    }

    public String getMsgTag() {
        return msgTag;
    }

    public Roster getRoster() {
        return roster;
    }

    @Override
    public String toString() {
        return "OneSingleContactArrivedEvent{" +
                "msgTag='" + msgTag + '\'' +
                ", roster=" + roster +
                ", result=" + result +
                '}';
    }
}

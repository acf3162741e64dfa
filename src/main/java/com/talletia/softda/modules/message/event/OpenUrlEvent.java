/*
 * Extends BaseMsgEvent with an int position, passed to the constructor along with the session uri.
 * position has no setter, and toString prints it alongside the inherited sessionUri.
 */
package com.talletia.softda.modules.message.event;

public class OpenUrlEvent extends BaseMsgEvent{

    public OpenUrlEvent(String sessionUri, int position) {
        super(sessionUri);
        this.position = position;
    }

    private int position;

    public int getPosition() {
        return position;
    }

    @Override
    public String toString() {
        return "OpenUrlEvent{" +
                "position=" + position +
                ", sessionUri='" + sessionUri + '\'' +
                '}';
    }
}

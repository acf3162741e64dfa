/*
 * Extends BaseMsgEvent with the list position and the View involved in a long click. The session
 * uri goes to the base constructor, and toString reads it back through the inherited sessionUri
 * field.
 */
package com.talletia.softda.modules.message.event;

import android.view.View;

public class MsgOnLongClickEvent extends BaseMsgEvent {

    private int position;
    private View clickView;

    @Override
    public String toString() {
        return "MsgOnLongClickEvent{" +
                "position=" + position +
                ", clickView=" + clickView +
                ", sessionUri='" + sessionUri + '\'' +
                '}';
    }

    public MsgOnLongClickEvent(String sessionUri, int position, View clickView) {
        super(sessionUri);
        this.position = position;
        this.clickView = clickView;
    }

    public int getPosition() {
        return position;
    }

    public View getClickView() {
        return clickView;
    }

}

/*
 * Immutable event asking for receipt-state details at a list position. The user URI is passed to
 * BaseMsgEvent.
 */
package com.talletia.softda.modules.message.event;

public class ViewReceiptStateDetailEvent extends BaseMsgEvent {
    private int position;

    public ViewReceiptStateDetailEvent(String userUri, int position) {
        super(userUri);
        this.position = position;
    }

    public int getPosition() {
        return position;
    }


    @Override
    public String toString() {
        return "ViewReceiptStateDetailEvent{" +
                "position=" + position +
                ", sessionUri='" + sessionUri + '\'' +
                '}';
    }

}

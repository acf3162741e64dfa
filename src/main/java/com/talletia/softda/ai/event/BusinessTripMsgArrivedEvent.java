/*
 * Carries an arriving BusinessTripMsg together with the session URI that BaseMsgEvent holds. The
 * message is fixed at construction and exposed read-only.
 */
package com.talletia.softda.ai.event;

import com.talletia.softda.modules.message.event.BaseMsgEvent;
import com.talletia.softda.sdk.ai.bean.BusinessTripMsg;

public class BusinessTripMsgArrivedEvent extends BaseMsgEvent {
    private BusinessTripMsg tripMsg;

    public BusinessTripMsgArrivedEvent(String sessionUri, BusinessTripMsg msg) {
        super(sessionUri);
        this.tripMsg = msg;
    }

    public BusinessTripMsg getTripMsg() {
        return tripMsg;
    }

    @Override
    public String toString() {
        // The null check prints "null" instead of calling toString on a missing trip message, so
        // logging an event with no message cannot throw.
        return "BusinessTripMsgArrivedEvent{" +
                " sessionUri=" + sessionUri +
                ", tripMsg=" + (tripMsg == null ? "null" : tripMsg.toString()) +
                '}';
    }
}

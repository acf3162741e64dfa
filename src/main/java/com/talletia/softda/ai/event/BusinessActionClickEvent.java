/*
 * Wraps one BusinessTripAction for a click. Unlike the BaseMsgEvent subclasses, it has no session
 * URI.
 */
package com.talletia.softda.ai.event;

import com.talletia.softda.ai.bean.BusinessTripAction;

public class BusinessActionClickEvent {
    /**
     * Set only through the constructor and returned unchanged by getAction.
     */
    private BusinessTripAction mAction;

    public BusinessActionClickEvent(BusinessTripAction mAction) {
        this.mAction = mAction;
    }

    public BusinessTripAction getAction() {
        return mAction;
    }

    @Override
    public String toString() {
        return "BusinessActionClickEvent{" +
                "mAction=" + mAction +
                '}';
    }
}

/*
 * Wraps one ContactNotifyResult for a removal notice; the getter returns it unchanged and toString
 * embeds its string form.
 */
package com.talletia.softda.event2;

import com.talletia.softda.sdk.ps.bean.ContactNotifyResult;

public class RemoveSingleContactNotifyEvent {
    ContactNotifyResult result;

    public RemoveSingleContactNotifyEvent(ContactNotifyResult result){
        this.result=result;
    }

    public ContactNotifyResult getResult() {
        return result;
    }

    @Override
    public String toString() {
        return "RemoveSingleContactNotifyEvent{" +
                "result=" + result +
                '}';
    }
}

/*
 * Wraps one ContactNotifyResult in an event object; the getter returns it unchanged and toString
 * embeds its string form.
 */
package com.talletia.softda.event2;

import com.talletia.softda.sdk.ps.bean.ContactNotifyResult;

public class AddSingleContactNotifyEvent {
    ContactNotifyResult result;

    public AddSingleContactNotifyEvent(ContactNotifyResult result){
        this.result=result;
    }

    public ContactNotifyResult getResult() {
        return result;
    }

    @Override
    public String toString() {
        return "AddSingleContactNotifyEvent{" +
                "result=" + result +
                '}';
    }
}

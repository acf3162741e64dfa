/*
 * Carries a single String value as an event, and toString prints it under the label t for logging.
 */
package cn.com.talletia.zmail.lib.calendar.ui.event;

import cn.com.talletia.lib.zm.base.holder.ValueHolder;

public class AuthPermissionMissEvent extends ValueHolder<String> {


    @Override
    public String toString() {
        return "AuthPermissionMissEvent{" +
                "t=" + value +
                '}';
    }
}

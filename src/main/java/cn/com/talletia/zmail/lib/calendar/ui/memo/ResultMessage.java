/*
 * Wraps a result message string in a ValueHolder so it can be posted as an event after a memo
 * operation succeeds.
 */
package cn.com.talletia.zmail.lib.calendar.ui.memo;

import cn.com.talletia.lib.zm.base.holder.ValueHolder;

public class ResultMessage extends ValueHolder<String> {
    public ResultMessage(String message) {
        super(message);
    }
}

/*
 * Reports whether a request succeeded, together with its message and ResponseInfo. All three are
 * set once in the constructor, and only message is public and mutable.
 */
package cn.com.talletia.zmail.lib.calendar.ui.event;

import cn.com.talletia.lib.zm.entity.net.ResponseInfo;

public class CalendarResponseEvent {
    private boolean success;

    public ResponseInfo getResponse() {
        return response;
    }

    private ResponseInfo response;
    public String message;

    public CalendarResponseEvent(String msssage, boolean success, ResponseInfo info) {
        this.success = success;
        this.response = info;
        this.message = msssage;
    }

    public boolean isSuccess() {
        return success;
    }
}

/*
 * Event carrying a numeric result code, a message and, optionally, the ResponseInfo that produced
 * it.
 */
package cn.com.talletia.zmail.lib.calendar.ui.event;

import cn.com.talletia.lib.zm.entity.net.ResponseInfo;

public class CalendarCodeEvent {
    private int code;

    public ResponseInfo getResponse() {
        return response;
    }

    public int getCode() {
        return code;
    }

    private ResponseInfo response;
    public String message;

    /**
     * The two-argument form leaves response null, so getResponse can return null.
     */
    public CalendarCodeEvent(String messaage, int code) {
        this.code = code;
        this.message = messaage;
    }

    public CalendarCodeEvent(String message, int code, ResponseInfo info) {
        this.code = code;
        this.response = info;
        this.message = message;
    }

    /**
     * The message is not part of the printed form.
     */
    @Override
    public String toString() {
        return "CalendarCodeEvent{" +
                "code=" + code +
                ", info=" + response +
                '}';
    }

    public String getMessage() {
        return message;
    }

    /**
     * True only for code 542; every other code, including 0, gives false.
     */
    public boolean isSpecialCode() {
        return 542 == code;
    }
}

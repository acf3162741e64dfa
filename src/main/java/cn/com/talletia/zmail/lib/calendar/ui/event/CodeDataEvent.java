/*
 * Pairs an int code with an untyped payload, so receivers must cast getData to the type that the
 * code implies.
 */
package cn.com.talletia.zmail.lib.calendar.ui.event;

public class CodeDataEvent {
    private int code;
    private Object data;

    public int getCode() {
        return code;
    }

    public CodeDataEvent(int code, Object data) {
        this.code = code;
        this.data = data;
    }

    public Object getData() {
        return data;
    }
}

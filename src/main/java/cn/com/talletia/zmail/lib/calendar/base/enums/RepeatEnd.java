/*
 * Names the two ways a repeat can end, with toString giving the stored code "0" or "1".
 */
package cn.com.talletia.zmail.lib.calendar.base.enums;

public enum RepeatEnd {
    Default("0"),
    Schedule("1");
    private String type;

    RepeatEnd(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return type;
    }
}

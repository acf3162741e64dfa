/*
 * Log levels whose priorities 3 to 6 follow the android.util.Log constants, each with a display
 * name returned by toString.
 */
package cn.com.talletia.lib.zm.commonutils.enums;

public enum enumLogLevel {
    DEBUG("Debug", 3),
    INFO("Info", 4),
    WARN("Warn", 5),
    ERROR("Error", 6);
    private String value;
    private int priority;

    enumLogLevel(String value, int i) {
        this.value = value;
        this.priority = i;
    }

    /**
     * android.util.Log定义的日志级别
     */
    public int priority() {
        return priority;
    }

    @Override
    public String toString() {
        return value;
    }

    /**
     * Returns the constant name, such as 'DEBUG', while toString gives 'Debug'.
     */
    public String getValue() {
        return super.toString();
    }
}

package cn.com.talletia.android.logmanager;

/**
 * Levels of the system log; the priorities are android.util.Log's.
 */
public enum enumLogLevel {
    DEBUG(android.util.Log.DEBUG),
    INFO(android.util.Log.INFO),
    WARN(android.util.Log.WARN),
    ERROR(android.util.Log.ERROR);

    private final int priority;

    enumLogLevel(int priority) {
        this.priority = priority;
    }

    public int priority() {
        return priority;
    }
}

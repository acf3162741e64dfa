package cn.com.talletia.android.ztepermission.library;

/**
 * Lets a rationale go on with a request or stop it.
 */
public interface RequestExecutor {

    /** Asks the system for the permissions. */
    void execute();

    /** Stops the request; it ends as denied. */
    void cancel();
}

package cn.com.talletia.android.ztepermission.library;

import android.content.Context;

/**
 * Explains to the user why permissions are asked for, then goes on (executor.execute()) or stops
 * (executor.cancel()).
 */
public interface Rationale<T> {

    void showRationale(Context context, T data, RequestExecutor executor);
}

package cn.com.talletia.android.common.asynctask;

import android.os.AsyncTask;

/**
 * Runs BaseAsyncTasks on AsyncTask's shared thread pool, so several can run at once.
 */
public final class AsyncTaskManager {

    private AsyncTaskManager() {
    }

    @SuppressWarnings("unchecked")
    public static void execute(BaseAsyncTask task) {
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}

package cn.com.talletia.android.ztepermission.library.task;

import android.content.Context;
import android.os.AsyncTask;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Executed in the thread pool, waiting for the thread change to the main thread, execute {@link #onFinish(Object)}.
 *
 */
public abstract class TaskExecutor<T> extends AsyncTask<Void, Void, T> {

    private static Executor sExecutor;

    static {
        // One thread for all instances, so tasks run one at a time in submission order.
        sExecutor = Executors.newSingleThreadExecutor();
    }

    public TaskExecutor(Context context) {
    }

    /**
     * Start the asynchronous task thread once.
     */
    public final void execute() {
        // Uses the shared single-thread executor rather than the AsyncTask default.
        executeOnExecutor(sExecutor);
    }

    /**
     * Call this method on the main thread before performing the asynchronous task.
     */
    @Override
    protected final void onPreExecute() {
    }

    /**
     * Execute on the main thread after the asynchronous task has been executed.
     */
    @Override
    protected final void onPostExecute(T result) {
        // Runs on the main thread; subclasses only implement onFinish.
        onFinish(result);
    }

    /**
     * Complete the task.
     *
     * @param result The value returned after the end of the asynchronous task.
     */
    protected abstract void onFinish(T result);

}

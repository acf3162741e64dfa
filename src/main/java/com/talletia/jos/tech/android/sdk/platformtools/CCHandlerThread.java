package com.talletia.jos.tech.android.sdk.platformtools;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * One worker thread for the chat core. The thread is started on the first task.
 */
public final class CCHandlerThread {

    private HandlerThread thread;
    private Handler workerHandler;

    private synchronized Handler getWorkerHandler() {
        if (thread == null) {
            thread = new HandlerThread("CCHandlerThread");
            thread.start();
            workerHandler = new Handler(thread.getLooper());
        }
        return workerHandler;
    }

    /**
     * Runs doInBackground on the worker thread, then onPostExecute on the main thread.
     */
    public void postSyncTask(final AbstractSyncTask task) {
        if (task == null) {
            return;
        }
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        getWorkerHandler().post(new Runnable() {
            @Override
            public void run() {
                task.doInBackground();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        task.onPostExecute();
                    }
                });
            }
        });
    }
}

package com.talletia.jos.tech.android.sdk.platformtools;

/**
 * A task run by CCHandlerThread: doInBackground on the worker thread, then onPostExecute on the
 * main thread, whatever doInBackground returned.
 */
public interface AbstractSyncTask {

    /**
     * @return true if the work succeeded
     */
    boolean doInBackground();

    boolean onPostExecute();
}

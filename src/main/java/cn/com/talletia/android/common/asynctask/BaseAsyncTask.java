/*
 * doInBackground wraps doInBackgroundInner so that anything it throws is logged and returned as a
 * failed BaseAsyncTaskResult rather than escaping the worker thread. onPostExecute then routes on
 * that result: a failure goes to onTaskError, and a success or a null result goes to
 * onTaskSuccess. Both hooks do nothing unless overridden.
 */
package cn.com.talletia.android.common.asynctask;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import cn.com.talletia.android.common.log.Log;

/**
 * An AsyncTask whose background work returns a BaseAsyncTaskResult. A thrown error reaches
 * onTaskError on the UI thread, and with isFinishActivityOnError the activity that started the
 * task is finished as well.
 */
public abstract class BaseAsyncTask<Params, Progress, Result>
        extends AsyncTask<Params, Progress, BaseAsyncTaskResult<Result>> {

    private static final String TAG = "BaseAsyncTask";

    protected Context context;

    protected boolean isFinishActivityOnError;

    public BaseAsyncTask(Context context) {
        this(context, false);
    }

    public BaseAsyncTask(Context context, boolean isFinishActivityOnError) {
        this.context = context;
        this.isFinishActivityOnError = isFinishActivityOnError;
    }

    @Override
    protected BaseAsyncTaskResult<Result> doInBackground(Params... params) {
        try {
            return doInBackgroundInner(params);
        } catch (Throwable e) {
            Log.e(TAG, "doInBackgroundInner error", e);
            return new BaseAsyncTaskResult<Result>(e);
        }
    }

    protected abstract BaseAsyncTaskResult<Result> doInBackgroundInner(Params... params) throws Exception;

    @Override
    protected void onPostExecute(BaseAsyncTaskResult<Result> result) {
        if (result != null && !result.isSuccess()) {
            onTaskError(result.getError());
            // The error hook runs first. Only a context that is an Activity can be finished, so
            // with any other context the flag has no effect.
            if (isFinishActivityOnError && context instanceof Activity) {
                ((Activity) context).finish();
            }
        } else {
            onTaskSuccess(result == null ? null : result.getResult());
        }
    }

    protected void onTaskSuccess(Result result) {
    }

    protected void onTaskError(Throwable error) {
    }

    public Context getContext() {
        return context;
    }
}

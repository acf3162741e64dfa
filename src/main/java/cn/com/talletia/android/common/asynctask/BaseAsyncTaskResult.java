package cn.com.talletia.android.common.asynctask;

/**
 * What a BaseAsyncTask's background work hands to the UI thread: its result, or what it threw.
 */
public class BaseAsyncTaskResult<Result> {

    private final Result result;

    private final Throwable error;

    public BaseAsyncTaskResult(Result result) {
        this.result = result;
        this.error = null;
    }

    public BaseAsyncTaskResult(Throwable error) {
        this.result = null;
        this.error = error;
    }

    public Result getResult() {
        return result;
    }

    public Throwable getError() {
        return error;
    }

    public boolean isSuccess() {
        return error == null;
    }
}

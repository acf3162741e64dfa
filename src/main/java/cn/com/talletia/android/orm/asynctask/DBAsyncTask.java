/*
 * Runs a subclass's database work on the background path of a BaseAsyncTask, either directly or
 * inside an ORMLite transaction on a DBHelper's connection source. executeInTransaction stores the
 * helper and sets a flag before starting the task, and doInBackground reads that flag to choose
 * between calling doInBackgroundInner directly or through TransactionManager. Any Throwable from
 * either path is logged and returned as a BaseAsyncTaskResult that carries the error instead of
 * being thrown.
 */
package cn.com.talletia.android.orm.asynctask;

import android.content.Context;

import cn.com.talletia.android.common.asynctask.BaseAsyncTask;
import cn.com.talletia.android.common.asynctask.BaseAsyncTaskResult;
import cn.com.talletia.android.orm.helper.DBHelper;
import cn.com.talletia.android.orm.util.DBLog;

import com.j256.ormlite.misc.TransactionManager;

import java.util.concurrent.Callable;

/**
 * 
 * 关于数据库(和事务)的异步任务,子类需在后台异步处理数据库的操作
 * 
 * @see BaseAsyncTask
 * 
 */
public abstract class DBAsyncTask<Params, Progress, Result> extends
        BaseAsyncTask<Params, Progress, Result>
{

    private static final String TAG = DBAsyncTask.class.getSimpleName();

    /**
     * 辅助异步操作事务的DBHelper
     */
    private DBHelper dbHelper;

    /**
     * 是否在事务中执行
     */
    private boolean isExecuteInTransaction = false;

    /**
     * 
     * DBAsyncTask.
     * 
     * @param context
     *            上下文
     */
    public DBAsyncTask(Context context) {
        // Both constructors leave the helper null, so a task started with a plain execute runs
        // without a transaction.
        super(context, false);
        this.dbHelper = null;
    }

    /**
     * 
     * DBAsyncTask.
     * 
     * @param context
     *            上下文
     * @param isFinishActivityOnError
     *            当发生错误时，是否需要finish掉Activity
     */
    public DBAsyncTask(Context context, boolean isFinishActivityOnError) {
        super(context, isFinishActivityOnError);
        this.dbHelper = null;
    }

    /**
     * 
     * 需要数据库辅助的事务异步方法.
     * <p>
     * 启动任务,并使{@link #doInBackgroundInner(Object...)}在dbHelper的事务中执行.
     * 
     * @param dbHelper
     *            用此数据库的helper进行事务操作
     * @param params
     *            处理逻辑所需的参数
     */
    public DBAsyncTask<Params, Progress, Result> executeInTransaction(
            DBHelper dbHelper, Params... params)
    {
        // The flag and helper must be set before execute, because doInBackground reads them later
        // when the task runs; neither is cleared afterwards.
        isExecuteInTransaction = true;
        this.dbHelper = dbHelper;
        return (DBAsyncTask<Params, Progress, Result>) execute(params);
    }

    @Override
    protected BaseAsyncTaskResult<Result> doInBackground(final Params... params)
    {
        try
        {
            DBLog.d(TAG, "isExecuteInTransaction : " + isExecuteInTransaction);

            // With the flag set, the work goes through the transaction wrapper; otherwise
            // doInBackgroundInner is called directly.
            return isExecuteInTransaction
                    ? doInBackgroundInTransaction(params)
                    : doInBackgroundInner(params);
        } catch (Throwable e)
        {
            // Catching Throwable here means a failure that rolled back the transaction still ends
            // as an error result rather than an uncaught exception.
            DBLog.e(TAG, "doInBackgroundInner error ", e);

            return new BaseAsyncTaskResult<Result>(e);
        }
    }

    private BaseAsyncTaskResult<Result> doInBackgroundInTransaction(
            final Params... params) throws Exception
    {

        if (isExecuteInTransaction && null != dbHelper)
        {
            Callable<BaseAsyncTaskResult<Result>> callable = new Callable<BaseAsyncTaskResult<Result>>()
            {

                @Override
                public BaseAsyncTaskResult<Result> call() throws Exception
                {
                    try
                    {
                        return doInBackgroundInner(params);
                    } catch (Throwable e)
                    {
                        // Errors are wrapped because Callable.call may only throw Exception;
                        // rethrowing lets callInTransaction roll back before the outer catch turns
                        // the failure into a result.
                        if (e instanceof Error)
                        {
                            throw new Exception(e);
                        } else if (e instanceof Exception)
                        {
                            throw (Exception) e;
                        }
                    }

                    // Reached only for a Throwable that is neither an Error nor an Exception; the
                    // transaction then commits and the result is null.
                    return null;
                }
            };
            // callInTransaction commits when the callable returns normally and rolls back when it
            // throws.
            return TransactionManager.callInTransaction(
                    dbHelper.getConnectionSource(), callable);
        } else
        {
            // Reached when no helper was given: doInBackgroundInner is not called and the task
            // result is null.
            return null;
        }
    }
}

/*
 * Holds an employee's number, language id and auth value, and can stop a RequestTask that is still
 * running.
 */
package cn.com.talletia.ztechrist.request;

import android.os.AsyncTask;
import android.os.Build;

public class RequestController {

    /**
     * 员工工号
     */
    private String empNo;
    /**
     * Auth Header
     */
    private String authValue;
    /**
     * Language id
     */
    private String langId;

    private RequestTask task;

    public RequestController(String empNo, String langId, String authValue) {
        this.empNo = empNo;
        this.langId = langId;
        this.authValue = authValue;
    }

    /**
     * 停止网络请求
     */
    public void cancel() {
        // Cancels with interrupt only when a task exists and has not finished; otherwise nothing
        // happens.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.CUPCAKE &&
                task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
            task.cancel(true);
        }
    }

}

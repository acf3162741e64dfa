/*
 * Keeps one progress dialog at a time in a static field. Showing a new one first dismisses any
 * visible one, and dismissProgress closes the current dialog only if it is showing.
 */
package com.talletia.softda.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;

import com.talletia.softda.R;

/**
 * 进度显示工具类
 */
public class ProgressDialogUtil
{
    
    // 进度对话框
    private static ProgressDialog progressDialog = null;
    
    public static void showProgress(Context context,String message)
    {
        if (progressDialog!=null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(true);
        // A null or empty message falls back to the produce_processing string resource.
        if (TextUtils.isEmpty(message)) {
            progressDialog.setMessage(context.getString(R.string.produce_processing));
        } else {
            progressDialog.setMessage(message);
        }
        progressDialog.show();
    }

    public static void dismissProgress()
    {
        if (progressDialog!=null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
    
}

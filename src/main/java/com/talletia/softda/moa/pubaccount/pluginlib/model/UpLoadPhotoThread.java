/*
 * Uploads a list of local image files to one URL, one request per file, chained so that each
 * request's callback starts the next. run starts at index 0. Each response is parsed into
 * UploadInfo and added to a shared result list, while a failure just moves on to the next file.
 * Once the index passes the end of the list, the UI thread closes the dialog, shows a toast with
 * the failure count or success, and passes the listener an UploadResult for each parsed data URL.
 * The path list must be filled before start.
 */
package com.talletia.softda.moa.pubaccount.pluginlib.model;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.widget.Toast;

import com.google.gson.Gson;
import com.talletia.softda.R;
import com.talletia.softda.http.HttpRequestManager;
import com.talletia.softda.moa.pubaccount.pluginlib.interfaces.MoaClientFunc;
import com.talletia.softda.util.UcsLogger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class UpLoadPhotoThread extends Thread{
    private static final String TAG = "UpLoadPhotoThread";
    public String dString = "";
    /**
     * Filled by the caller through getPathList before the thread starts.
     */
    private List<String> pathList;
    private MoaClientFunc.ModulePhotoCallBackListener callBacklistener;
    private Activity activity;
    private ProgressDialog dialog;
    private String url = "";
    private String othername;
    private String paramname;
    
    private String othervalue;
    public UpLoadPhotoThread(Activity activity, ProgressDialog dialog, String uploadurl, MoaClientFunc.ModulePhotoCallBackListener callBacklistener, String othername, String paramname,String othervalue) {
        UcsLogger.logInfo(TAG, "UpLoadPhotoThread activity[" + activity + "] dialog[" + dialog + "] url[" + uploadurl + "] callBacklistener["
                + callBacklistener + "] othername[" + othername + "] paramname[" + paramname + "] othervalue[" + othervalue + "]");
        pathList = new ArrayList<>();
        this.url = uploadurl;
        this.callBacklistener = callBacklistener;
        this.paramname = paramname;
        this.othername = othername;
        this.othervalue = othervalue;
        this.activity = activity;
        this.dialog = dialog;
        // Null or empty field names fall back to "uploadimg" as the multipart name for the file.
        if(this.paramname == null || "".equals(this.paramname) ) {
            this.paramname = "uploadimg";
        }
    }

    @Override
    public void run() {
        List<UploadInfo> result = new ArrayList<>();
        // Only sends the first request; every later step runs inside the request callbacks.
        upload(getPathList(),result,0,url,othername,paramname,othervalue,callBacklistener);
    }

    // Uploads the files one after another; each finished request starts the next one.
    public void upload(final List<String> list, final List<UploadInfo> result, final int i, final String url,final String othername,
                       final String paramname,final String othervalue,final MoaClientFunc.ModulePhotoCallBackListener backListener) {
        UcsLogger.logInfo(TAG, "upload list[" + list + "] result[" + result + "] i[" + i + "] url["
                + url + "] othername[" + othername + "] paramname[" + paramname + "] othervalue[" + othervalue + "] backListener[" + backListener + "]");
        // Recursion ends when i reaches the list size; an empty list goes straight to the finish
        // branch, showing the success toast with an empty result.
        if (i < list.size()) {
            Map<String,Object> params = new HashMap<String, Object>();
            File file = new File(list.get(i));
            // Each request carries the file under paramname plus a single extra field, othername
            // set to othervalue.
            params.put(paramname,file);
            params.put(othername, othervalue);
            HttpRequestManager.getInstance().upload(url,params, new Callback() {
                @Override
                public void onFailure(Call call,IOException error) {
                    UcsLogger.logInfo(TAG, "onFailure: error = " + error.toString());
                    // Nothing is added to result, so this file counts toward the failure total.
                    upload(list, result, i+1, url, othername, paramname, othervalue, backListener);
                }

                @Override
                public void onResponse(Call call,Response response) {
                    UcsLogger.logInfo(TAG, "onFinish: ");
                    Gson gson = new Gson();
                    try {
                        String string = response.body().string();
                        // A read or parse exception is logged and nothing is added, so the file
                        // counts as failed just like a transport error.
                        UploadInfo data = gson.fromJson(string, UploadInfo.class);
                        result.add(data);
                         UcsLogger.logInfo(TAG, "onSuccess: " + gson);
                    } catch (Exception e) {
                        UcsLogger.logInfo(TAG, "onSuccess: Exception e = " + e.toString());
                    } finally {
                        // The response is closed in finally whether or not parsing succeeded.
                        response.close();
                    }
                    upload(list, result, i+1, url, othername, paramname, othervalue, backListener);


                }
            });

        } else {
            // Dialog and toast calls must run on the UI thread, while this branch may run on a
            // callback thread.
            activity.runOnUiThread(new Runnable() {
                @SuppressLint("ShowToast")
                @Override
                public void run() {
                    UcsLogger.logInfo(TAG, "run: upload finish ! clear dialog");
                    dialog.dismiss();
                    dialog.cancel();
                    Gson gson = new Gson();
                    // Failures are counted as paths minus parsed results; for example 3 paths with
                    // 2 parsed responses gives a message with 1.
                    if (result.size()<list.size()){
                        String str=String.format(activity.getString(R.string.str_pubaccount_upload_img_failed),(list.size()-result.size()));
                        Toast.makeText(activity,str, Toast.LENGTH_SHORT).show();
                        UcsLogger.logInfo(TAG, "run:  result.size() == 0");
                    }else {
                        Toast.makeText(activity,activity.getString(R.string.upload_image_success),Toast.LENGTH_SHORT).show();
                    }
                    List<UploadResult> results = new ArrayList<UploadResult>();
                    for (int i=0;i<result.size();i++){
                        String imgUrl = result.get(i).getData();
                        results.add(new UploadResult(imgUrl,"","",""));
                    }
                    // The code passed is always "0"; a partial failure shows only as fewer entries
                    // than paths.
                    backListener.photoUploadcallBack("0", "", results);

                }
            });
        }
    }


    /**
     * Returns the live list, so items the caller adds are exactly what run uploads.
     */
    public List<String> getPathList() {
        return pathList;
    }

}

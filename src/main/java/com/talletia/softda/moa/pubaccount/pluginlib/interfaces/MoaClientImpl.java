/*
 * Implements the photo capability for a plugin page shown in an Activity's WebView. upload builds
 * an UpLoadPhotoThread first, then shows a popup at the bottom of the WebView. The chosen option
 * starts a camera or local-picker activity for a result. The host must later pass the returned
 * Intent to startUpload, which fills the thread's path list and starts it behind a modal progress
 * dialog. watchView only launches a viewer activity with the JSON string. The activities are
 * looked up by class name at runtime, so a failure is logged rather than thrown to the caller.
 */
package com.talletia.softda.moa.pubaccount.pluginlib.interfaces;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.Gravity;
import android.webkit.WebView;

import com.talletia.softda.R;
import com.talletia.softda.moa.pubaccount.pluginlib.model.UpLoadPhotoThread;
import com.talletia.softda.moa.pubaccount.pluginlib.popu.TakePhotoPopup;
import com.talletia.softda.util.ToastUtil;
import com.talletia.softda.util.UcsLogger;

import java.util.ArrayList;

public class MoaClientImpl implements MoaClientFunc.PhotoFunc {
    private static final String TAG = "MoaClientImpl";
    private Activity activity;
    private WebView webview;
    /**
     * Created once in the constructor and handed to each UpLoadPhotoThread, which dismisses it
     * when its batch ends.
     */
    private ProgressDialog uploadDialog;
    /**
     * Replaced on every upload call, and startUpload uses whichever thread was built last, so
     * upload must run before startUpload.
     */
    private UpLoadPhotoThread loadPhotoThread;

    public MoaClientImpl(Activity activity, WebView webview) {
        UcsLogger.logInfo(TAG, "MoaClientImpl activity[" + activity + "] webview[" + webview + "]");
        this.activity = activity;
        this.webview = webview;
        uploadDialog = new ProgressDialog(activity);
    }

    @Override
    public void watchView(String jsonArray, MoaClientFunc.ModuleCallBackListener callBacklistener) {
        UcsLogger.logInfo(TAG, "watchView jsonArray[" + jsonArray + "] callBacklistener[" + callBacklistener + "]");
        try {
            // A missing class throws here and is only logged; the listener is not called on either
            // path.
            Class clazz = Class.forName("cn.com.talletia.emm.appcenter.pluginlib.biz.common.activity.WatchViewActivity");
            Intent intent = new Intent(activity, clazz);
            intent.putExtra("jsonArray", jsonArray);
            activity.startActivity(intent);
        } catch (Exception e) {
            UcsLogger.logError(TAG, "exception[" + e.toString() + "]");
            e.printStackTrace();
        }

    }

    @Override
    public void upload(String maxcount, String uploadurl, String paramname, String maxwidth, String maxheight, String maxsize, String othername, String othervalue, MoaClientFunc.ModulePhotoCallBackListener modulePhotoCallBackListener) {
        UcsLogger.logInfo(TAG, "upload maxcount[" + maxcount + "] uploadurl[" + uploadurl + "] paramname[" + paramname + "] maxwidth[" + maxwidth + "] maxheight[" + maxheight + "] maxsize["
                + maxsize + "] othername[" + othername + "] othervalue[" + othervalue + "] modulePhotoCallBackListener[" + modulePhotoCallBackListener + "]");
        // Built before the user picks, so it already holds the URL, field names and listener; a
        // Thread starts only once, so each upload call needs a new one.
        loadPhotoThread = new UpLoadPhotoThread(activity, uploadDialog, uploadurl, modulePhotoCallBackListener, othername, paramname, othervalue);
        TakePhotoPopup takePhotoPopup = new TakePhotoPopup(activity, null, new TakePhotoPopup.TakePhotoListener() {
            @Override
            public void callBack(int popNum) {
                // 0: take a new photo, 1: pick from local images
                switch (popNum) {
                    // Request code 1001 marks a camera result, and 1002 marks a picker result,
                    // when the activity result comes back.
                    case 0:
                        try {
                            Class clazz = Class.forName("cn.com.talletia.emm.appcenter.pluginlib.biz.common.activity.TakePhotoActivity");
                            Intent intent = new Intent(activity, clazz);
                            // Sent as Integer extras; for example "5" becomes 5 and "" becomes 0.
                            intent.putExtra("maxcount", integerValueOf(maxcount));
                            intent.putExtra("maxwidth", integerValueOf(maxwidth));
                            intent.putExtra("maxheight", integerValueOf(maxheight));
                            intent.putExtra("maxSize", integerValueOf(maxsize));
                            activity.startActivityForResult(intent, 1001);
                        } catch (Exception e) {
                            UcsLogger.logError(TAG, "exception[" + e.toString() + "]");
                            e.printStackTrace();
                        }
                        break;
                    case 1:
                        try {
                            Class clazz = Class.forName("cn.com.talletia.emm.appcenter.pluginlib.biz.common.activity.LocalImageloaderActivity");
                            Intent intent = new Intent(activity, clazz);
                            intent.putExtra("maxcount", integerValueOf(maxcount));
                            intent.putExtra("maxwidth", integerValueOf(maxwidth));
                            intent.putExtra("maxheight", integerValueOf(maxheight));
                            intent.putExtra("maxSize", integerValueOf(maxsize));
                            activity.startActivityForResult(intent, 1002);
                        } catch (Exception e) {
                            UcsLogger.logError(TAG, "exception[" + e.toString() + "]");
                            e.printStackTrace();
                        }
                        break;
                }
            }
        });
        takePhotoPopup.showAtLocation(this.webview, Gravity.BOTTOM, 0, 0);

    }
    /**
     * Null, empty, or the two-character string made of two double quotes all give 0; anything else
     * goes to Integer.valueOf. A non-numeric value such as "abc" throws NumberFormatException, and
     * inside upload's try blocks that is only logged.
     */
    public Integer integerValueOf(String str) {
        if (str == null || str.length() == 0) {
            return 0;
        }
        if ("\"\"".equals(str)) {
            return 0;
        }
        return Integer.valueOf(str);
    }
    public void startUpload(Intent data) {
        UcsLogger.logInfo(TAG, "startUpload");
        if(null !=data){
            // The "array" extra holds the chosen file paths; they must be added before start
            // because run reads the list when it begins.
            ArrayList<String> imgs = data.getStringArrayListExtra("array");
            UcsLogger.logInfo(TAG, "startUpload imgs[" + imgs + "]");
            loadPhotoThread.getPathList().addAll(imgs);
            // Not cancelable, so the user cannot close it mid-batch; the thread dismisses it on
            // the UI thread when all requests are done.
            uploadDialog.setCancelable(false);
            uploadDialog.setMessage(ToastUtil.getFormattedString(R.string.str_pic_uploading));
            uploadDialog.show();
            // Thread.start throws IllegalThreadStateException if called twice, so each upload call
            // allows one startUpload.
            loadPhotoThread.start();
        }else{
            // With no data nothing uploads and the photo listener is never called.
            UcsLogger.logError(TAG, "startUpload data is null");
        }

    }

}

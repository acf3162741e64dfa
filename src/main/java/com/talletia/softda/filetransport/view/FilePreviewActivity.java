/*
 * Shows a server-generated preview of a file message in a WebView, and lets the user forward the
 * file to chosen contacts. onCreate reads the message from the intent, binds the views, starts an
 * orientation listener and sends a preview-URL request tagged with a fresh request id. Results
 * arrive as EventBus events on the main thread, and only an event whose id matches the latest
 * request is acted on. Forwarding follows the same pattern: a contact-chooser request id is
 * stored, the matching ChoseResultEvent opens a confirmation dialog, and confirming sends the
 * forward on a background executor.
 */
package com.talletia.softda.filetransport.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talletia.softda.R;
import com.talletia.softda.UcsActivity;
import com.talletia.softda.MainService;
import com.talletia.softda.filetransport.webview.VideoEnabledWebView;
import com.talletia.softda.filetransport.webview.VideoWebChromeClient;
import com.talletia.softda.im.bean.ImMessage;
import com.talletia.softda.modules.message.MessageHelper;
import com.talletia.softda.modules.message.event.ChoseResultEvent;
import com.talletia.softda.modules.message.event.FileTransResultEvent;
import com.talletia.softda.sdk.message.bean.FileTransResult;
import com.talletia.softda.sdk.message.bean.GetPreviewUrlInfo;
import com.talletia.softda.sdk.util.StringUtils;
import com.talletia.softda.util.GlobalVarManager;
import com.talletia.softda.util.avatar.PortraitUtil;
import com.talletia.softda.util.ExecutorUtil;
import com.talletia.softda.util.ToastUtil;
import com.talletia.softda.util.UcsLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FilePreviewActivity extends UcsActivity implements View.OnClickListener {
    private static final String TAG = "FilePreviewActivity";

    /**
     * Intent extra key shared by start() and unregisterScreenShotReceiver(), which must use the
     * same key to pass the message.
     */
    private static final String CUR_FILE_MESSAGE = "CURRENT_FILE_MESSAGE";

    private VideoEnabledWebView webView;

    private RelativeLayout nonVideoLayout;
    private RelativeLayout videoLayout;

    private OrientationEventListener orientationListener;

    /**
     * Last orientation requested from the sensor listener. It starts at 0, which equals
     * SCREEN_ORIENTATION_LANDSCAPE, so a first landscape reading alone does not trigger a request.
     */
    private int tempScreenOrientation = 0;

    private ImMessage fileMessage;

    private ImageButton moreButton;

    private TextView title;

    private RelativeLayout titleBar;

    private VideoWebChromeClient webChromeClient;

    private TextView reloadButton;

    private LinearLayout errorLayout;

    private TextView errorTypeView;

    private TextView errorDisView;

    private ImageView errorIcon;

    private String userName;

    private String userAccount;

    /**
     * Id of the latest preview-URL request; dealFileTransResultEvent ignores results carrying any
     * other id, so a reload makes earlier replies stale.
     */
    private String currentReqId;

    private PopupWindow morePopupWindow;

    private Dialog forwardDialog;

    /**
     * Id of the latest forward request; dealChoseContactEvent only reacts to a chooser result
     * whose session URI equals it.
     */
    private String forwardReqId;

    /**
     * The message travels as a Serializable extra, so ImMessage must stay serializable for this
     * screen to open.
     */
    public static void start(Context context, ImMessage fileMessage) {
        Intent intent = new Intent(context, FilePreviewActivity.class);
        intent.putExtra(CUR_FILE_MESSAGE, fileMessage);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the message must be read before the views are bound (the title uses its
        // file name). The EventBus registration must come before the request so the reply event is
        // not missed.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_preview);
        UcsLogger.logDebug(TAG, "FilePreviewActivity onCreate");
        unregisterScreenShotReceiver();
        EventBus.getDefault().register(this);
        handleRequestTimeout();
        checkFlowWindowPermission();
    }

    /**
     * Despite its name, this only reads the message from the intent and caches the current account
     * values used later for the watermark text.
     */
    private void unregisterScreenShotReceiver() {
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        fileMessage = (ImMessage) intent.getSerializableExtra(CUR_FILE_MESSAGE);
        if (fileMessage == null) {
            UcsLogger.logDebug(TAG, " FilePreviewActivity fileMessage is null ");
            return;
        }
        // These two values are concatenated in requestPreviewUrl as the preview's watermark text.
        userName = MainService.getAccountNumber();
        userAccount = MainService.getUserUriHash();
        UcsLogger.logDebug(TAG,"fileMessage:" + fileMessage.testFileMessage());
    }

    /**
     * Despite its name, this binds the views, applies WebView settings and starts the orientation
     * listener; it relies on fileMessage already being set.
     */
    private void handleRequestTimeout() {
        title = (TextView) findViewById(R.id.tv_title_name);
        title.setText(fileMessage.fileName);
        titleBar = (RelativeLayout) findViewById(R.id.rl_title_top);
        webView = findViewById(R.id.web_webview);
        nonVideoLayout = findViewById(R.id.nonVideoLayout);
        videoLayout = findViewById(R.id.videoLayout);
        configWebSettings(webView);

        errorLayout = findViewById(R.id.ll_error_layout);
        errorIcon = findViewById(R.id.iv_error_logo);
        errorTypeView = findViewById(R.id.tv_error_type);
        errorDisView = findViewById(R.id.tv_error_dis);
        reloadButton = findViewById(R.id.tv_reload);
        reloadButton.setOnClickListener(this);
        reloadButton.setVisibility(View.GONE);

        moreButton = findViewById(R.id.btn_more);

        // The more button (forward menu) shows when the message allows forwarding (unAllowForward
        // == 0) or when the current user sent it.
        if (fileMessage.unAllowForward == 0 || fileMessage.senderUri.equals(MainService.getUserUri())) {
            moreButton.setVisibility(View.VISIBLE);
        } else {
            moreButton.setVisibility(View.GONE);
        }
        moreButton.setOnClickListener(this);

        errorLayout.setVisibility(View.GONE);

        startOrientationListener();
    }

    /**
     * Only starts the preview request; the name does not describe any permission check.
     */
    private void checkFlowWindowPermission() {
        requestPreviewUrl();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.btn_back) {
            finish();

        } else if (id == R.id.tv_reload) {
            requestPreviewUrl();

        } else if (id == R.id.btn_more) {
            showMoreMenu(v);
        }
    }

    /**
     * Shared error screen for files that cannot be previewed; callers may overwrite the
     * description text afterwards, as the expired and too-large cases do.
     */
    private void showUnsupportedView() {
        webView.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
        errorIcon.setImageResource(R.drawable.file_not_support_preview_icon);
        errorTypeView.setText(R.string.str_file_unsupported);
        errorDisView.setText(R.string.str_file_need_download);
        reloadButton.setVisibility(View.GONE);
    }

    /**
     * An empty URL or unbound WebView returns without changing the screen, so the progress dialog,
     * already dismissed by the caller, leaves whatever view was showing.
     */
    private void loadPreviewUrl(String previewUrl) {
        if(TextUtils.isEmpty(previewUrl)){
            return;
        }

        if(webView == null){
            return;
        }
        errorLayout.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
        webView.loadUrl(previewUrl);

        // A new chrome client is created per load and swaps the WebView between nonVideoLayout and
        // videoLayout for HTML5 fullscreen video; its fullscreen callback drives setFullScreen.
        webChromeClient = new VideoWebChromeClient(nonVideoLayout,
                videoLayout, null, webView){
            @Override
            public void onProgressChanged(WebView webView, int i) {

            }
        };
        webChromeClient.setFullscreenListener(isFullScreen -> setFullScreen(isFullScreen));
        webView.setWebChromeClient(webChromeClient);
    }

    /**
     * Entering fullscreen hides the system bars and title bar, keeps the screen on and locks
     * landscape; leaving restores the flags and locks portrait. The hidden title bar also stops
     * the orientation listener from rotating the screen.
     */
    private void setFullScreen(boolean isFullScreen){
        final WindowManager.LayoutParams attrs = getWindow().getAttributes();
        if (isFullScreen) {
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
            getWindow().setAttributes(attrs);
            if (Build.VERSION.SDK_INT >= 14) {
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            }
            titleBar.setVisibility(View.GONE);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
            getWindow().setAttributes(attrs);
            if (Build.VERSION.SDK_INT >= 14) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
            }
            titleBar.setVisibility(View.VISIBLE);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Static so it can be applied to any WebView. Remote debugging follows the app's debuggable
     * flag, caching is off so each load fetches the page again, and wide viewport plus overview
     * mode fit the page to the screen width.
     */
    public static void configWebSettings(WebView mWebView) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            boolean debuggable = (mWebView.getContext().getApplicationInfo().flags
                    & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
            WebView.setWebContentsDebuggingEnabled(debuggable);
        }
        WebSettings webSettings=mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAppCacheEnabled(false);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setDomStorageEnabled(true);

        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        }else{
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        }

        // Pinch zoom stays available while the on-screen zoom buttons are hidden.
        webSettings.setDisplayZoomControls(false);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);

        webSettings.setDefaultTextEncodingName("UTF-8");

    }

    /**
     * Reads the system auto-rotate setting; if it is missing, value stays 0 and the result is
     * false.
     */
    private boolean isAutoRotateOn(){
        boolean flag = false;
        int value = 0;
        try{
            value = Settings.System.getInt(getContentResolver(),
                    Settings.System.ACCELEROMETER_ROTATION);
        }catch (Settings.SettingNotFoundException e){
            e.printStackTrace();
        }
        if(value == 1){
            flag = true;
        }
        return flag;
    }

    private void startOrientationListener() {
        orientationListener = new OrientationEventListener(this) {
            @Override
            public void onOrientationChanged(int orientation) {
                // -1 is OrientationEventListener.ORIENTATION_UNKNOWN, reported when the device
                // lies flat.
                if (orientation == -1){
                    return;
                }

                // Map the sensor angle to a screen orientation; angles between the bands are ignored
                int orientationTemp;
                if (orientation > 350 || orientation < 10) {
                    orientationTemp = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                } else if (orientation > 80 && orientation < 100) {
                    orientationTemp = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                } else if (orientation > 170 && orientation < 190) {
                    orientationTemp = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                } else if (orientation > 260 && orientation < 280) {
                    orientationTemp = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                } else {
                    return;
                }

                // Example: a reading of 90 maps to REVERSE_LANDSCAPE. It is requested only if that
                // differs from the last request, auto-rotate is on, and the title bar is visible
                // (not in video fullscreen). A reading of 45 falls between bands and was already
                // ignored above.
                if (orientationTemp != tempScreenOrientation && isAutoRotateOn()
                        && titleBar.getVisibility() != View.GONE) {
                    tempScreenOrientation = orientationTemp;

                    setRequestedOrientation(tempScreenOrientation);
                    UcsLogger.logDebug(TAG, "onOrientationChanged  tempScreenOrientation:" + orientationTemp);
                }
            }
        };
        orientationListener.enable();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dealFileTransResultEvent(FileTransResultEvent event) {
        UcsLogger.logDebug(TAG,"dealFileTransResultEvent:" + event + " currentReqId:" + currentReqId);
        if(event == null){
            return;
        }

        // The progress dialog is dismissed for any result event, before the request id is checked.
        dismissProgress(false);
        FileTransResult result = event.result;
        if(result == null){
            return;
        }

        // Drops replies to earlier or foreign requests; a result whose reqId is null would throw
        // here.
        if (TextUtils.isEmpty(currentReqId) || !result.reqId.equals(currentReqId)) {
            return;
        }

        // Checks run in a fixed order: expired before too large before previewable. For example,
        // success with expire=false and largeFile=true shows the unsupported screen with the
        // size-limit text even if supportPreview is true.
        if(result.success){
            if (result.expire) {
                showUnsupportedView();
                errorDisView.setText(R.string.str_file_expired);

            }else if (result.largeFile){
                showUnsupportedView();
                errorDisView.setText(R.string.file_size_exceeds_limit);
            }else if (result.supportPreview){
                loadPreviewUrl(result.previewUrl);
            } else {
                showUnsupportedView();
            }
        }else{
            // Failure shows a toast with the server result code inserted into the format string.
            ToastUtil.postShortToast(String.format(getString(R.string.str_file_pre_error),
                    result.resultCode));
        }
    }

    private void requestPreviewUrl() {
        // When offline, the error screen is shown with the reload button, whose click calls this
        // method again.
        if (!GlobalVarManager.isNetworkConnected()) {
            webView.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
            errorIcon.setImageResource(R.drawable.net_error_icon);
            errorTypeView.setText(R.string.send_net_error);
            errorDisView.setText(R.string.network_error);
            reloadButton.setVisibility(View.VISIBLE);
            return;
        }
        errorLayout.setVisibility(View.GONE);
        // The progress dialog stays until a result event dismisses it or its timeout fires.
        showProgressWithTimeout(getString(R.string.produce_processing), true, false);

        GetPreviewUrlInfo info = new GetPreviewUrlInfo();
        info.fileId = fileMessage.fileMD5;
        info.fileName = fileMessage.fileName;
        info.waterText = userAccount + userName;
        info.msgId = fileMessage.messageId;
        info.fileUrl = fileMessage.fileServerPath;
        info.time = fileMessage.sdkTime;
        // The flag is sent as an int, 1 for true and 0 for false.
        info.isFromDocCloud = fileMessage.isFromDocCloud ? 1 : 0;

        // The id is stored before the request is sent so the reply event can be matched against
        // it.
        currentReqId = StringUtils.getUniqueStrId();
        MessageHelper.getPreviewUrl(currentReqId, info);
    }

    /**
     * Each call inflates a new popup and replaces the field. Focusable plus outside-touchable with
     * a background lets a tap outside dismiss it.
     */
    private void showMoreMenu(View v) {
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View moreMenuView = layoutInflater.inflate(R.layout.dialog_prefile_more_action, null);

        TextView forwardBtn = moreMenuView.findViewById(R.id.tv_file_forward);
        forwardBtn.setOnClickListener(this::forwardFile);

        TextView collectBtn = moreMenuView.findViewById(R.id.tv_file_collect);
        collectBtn.setOnClickListener(FilePreviewActivity::onCollectClick);

        morePopupWindow = new PopupWindow(moreMenuView, ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
        morePopupWindow.setFocusable(true);
        morePopupWindow.setOutsideTouchable(true);
        morePopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        morePopupWindow.setOnDismissListener(FilePreviewActivity::onMoreMenuDismiss);
        morePopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        morePopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        morePopupWindow.showAsDropDown(v, 0, 0);
    }

    private static void onMoreMenuDismiss() {

    }

    private static void onCollectClick(View v) {

    }

    /**
     * Starts the contact chooser with type 103; dealChoseContactEvent checks for the same value
     * and for this request id.
     */
    private void forwardFile(View view) {
        forwardReqId = StringUtils.getUniqueStrId();
        MessageHelper.forwardToContact(103, forwardReqId,
            fileMessage);
        morePopupWindow.dismiss();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dealChoseContactEvent(ChoseResultEvent event) {
        UcsLogger.logInfo(TAG,"dealChoseContactEvent event:" + event + " forwardReqId:" + forwardReqId);
        if (event == null) {
            return;
        }

        // The chooser returns the forward request id in the session URI field, which is how this
        // screen recognizes its own result.
        String sessionUri = event.getSessionUri();
        if (TextUtils.isEmpty(sessionUri) || TextUtils.isEmpty(forwardReqId) ||
            !forwardReqId.equals(sessionUri)) {
            return;
        }

        if (event.getType() != 103) {
            return;
        }

        final Map<String, String> uris = event.getUriNames();
        if (uris == null || uris.isEmpty()) {
            return;
        }

        // Continues only if MessageHelper still holds pending messages to forward.
        if (MessageHelper.getForwardMsgMap() == null ||
            MessageHelper.getForwardMsgMap().isEmpty()) {
            return;
        }
        showForwardSubmitDialog(event.getData(), event.getUriNames());
    }

    /**
     * The dialog is built once and reused. Its window content is set after show(), and
     * FLAG_ALT_FOCUSABLE_IM is cleared so the comment EditText can open the soft keyboard.
     */
    private void showForwardSubmitDialog(final String selectData, final Map<String, String> uris) {
        UcsLogger.logInfo(TAG,"showForwardSubmitDialog ");
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        if (forwardDialog == null) {
            forwardDialog = builder.create();
        }
        Window window = forwardDialog.getWindow();
        forwardDialog.show();
        forwardDialog.setCancelable(false);
        window.setContentView(R.layout.dlg_forward_submit);
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        RelativeLayout headerOne = window.findViewById(R.id.rl_one_header);
        HorizontalScrollView headerMore = window.findViewById(R.id.rl_more_header);
        TextView title = window.findViewById(R.id.tv_title);
        LinearLayout listLayout = window.findViewById(R.id.ll_header_list);
        ImageView iv = window.findViewById(R.id.iv_header);
        TextView tvName = window.findViewById(R.id.tv_name);
        TextView text = window.findViewById(R.id.tv_forward_txt);

        EditText editText = window.findViewById(R.id.et_forward_leave_message);
        TextView cancel = window.findViewById(R.id.btn_cancel);
        TextView okBtn = window.findViewById(R.id.btn_ok);
        List<String> uriList = new ArrayList<>();
        for(Map.Entry<String, String> entry: uris.entrySet()){
            uriList.add(entry.getKey());
        }

        // One recipient gets a single avatar with name; several get a horizontal row of avatars
        // rebuilt on every show.
        if (uriList.size() == 1) {
            headerOne.setVisibility(View.VISIBLE);
            headerMore.setVisibility(View.GONE);
            String uri = uriList.get(0);
            PortraitUtil.fillIcenterPortrait(this, uri, iv);
            tvName.setText(uris.get(uri));
            title.setText(R.string.str_send_to);
        } else {
            title.setText(R.string.str_send_to_more);
            headerOne.setVisibility(View.GONE);
            headerMore.setVisibility(View.VISIBLE);

            listLayout.removeAllViews();

            LinearLayout.LayoutParams params = createHeaderLayoutParams();
            params.rightMargin = 5;
            for (String item : uriList) {
                ImageView roundFaceView = new ImageView(getApplicationContext());
                roundFaceView.setLayoutParams(params);
                roundFaceView.setMaxHeight(40);
                roundFaceView.setMaxWidth(40);
                PortraitUtil.fillIcenterPortrait(this, item, roundFaceView);
                listLayout.addView(roundFaceView);
            }
        }

        // Without a pending forward message there is nothing to confirm, so the dialog closes.
        if (MessageHelper.getFirstForwardMsg() == null) {
            forwardDialog.dismiss();
            return;
        }

        text.setText("");
        text.append(fileMessage.fileName);

        cancel.setOnClickListener(this::cancelForward);

        okBtn.setOnClickListener(v -> {
            confirmForward(editText, selectData, uris, v);
        });
    }

    /**
     * Cancelling clears the pending forward messages so a later chooser result cannot reuse them.
     */
    private void cancelForward(View view) {
        forwardDialog.dismiss();
        MessageHelper.clearForwardMessages();
    }

    /**
     * The dialog closes at once and the send runs on a cached executor thread, off the main
     * thread.
     */
    private void confirmForward(EditText editText, final String selectData, final Map<String, String> uris, View view) {
        forwardDialog.dismiss();
        ExecutorUtil.executeCached(() -> {
            sendForwardMessage(editText, selectData, uris);
        });
    }

    /**
     * A comment message is built only when the user typed text; otherwise null is passed and only
     * the selected data goes out. The EditText text is read on the executor thread.
     */
    private void sendForwardMessage(EditText editText, final String selectData, final Map<String, String> uris) {
        final String editString = editText.getText().toString();
        ImMessage forwardCommentMsg = new ImMessage();
        if (!TextUtils.isEmpty(editString)) {
            forwardCommentMsg.messageType = 0;
            forwardCommentMsg.sdkMsgType = 1;
            forwardCommentMsg.content = editString;
            forwardCommentMsg.messageId = StringUtils.getUniqueStrId();
        } else {
            forwardCommentMsg = null;
        }
        MessageHelper.forwardMessage(fileMessage.getRecipientUri(), selectData, uris, forwardCommentMsg);
    }

    /**
     * One params object is shared by every avatar in the row, so the right margin set on it
     * applies to all.
     */
    private LinearLayout.LayoutParams createHeaderLayoutParams() {
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops events reaching a destroyed activity; disabling the listener
        // releases the orientation sensor.
        EventBus.getDefault().unregister(this);
        if (orientationListener != null) {
            orientationListener.disable();
        }
        if (morePopupWindow != null) {
            morePopupWindow.dismiss();
            morePopupWindow = null;
        }
    }
}

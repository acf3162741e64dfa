/*
 * Shows a group's QR code and lets the user save it to the phone. onCreate registers one handler
 * under a fixed key with two callback registries, shows a progress dialog, draws the group name
 * and avatar, and asks for the code on a background thread. The reply comes back as a message to
 * GroupQRCodeHandler, which fills in the image and expiry text or closes the page. The image path
 * from that reply is kept in savedFilePath; the save actions copy that file into the app directory
 * and ask the media scanner to index the copy.
 */
package com.talletia.softda.moa;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.talletia.android.glide.GlideOptions;
import cn.com.talletia.android.glide.GlideUtils;

import com.talletia.softda.MainService;
import com.talletia.softda.R;
import com.talletia.softda.UcsActivity;
import com.talletia.softda.event.PsModuleController;
import com.talletia.softda.moa.pubaccount.widget.ActionPopupWindow;
import com.talletia.softda.sdk.group.bean.GroupInfo;
import com.talletia.softda.sdk_groupmodule.cache.GroupDataCache;
import com.talletia.softda.sdk_groupmodule.contact.GroupNameUtil;
import com.talletia.softda.uiimpl.ImUiCallbackInterfaceImpl;
import com.talletia.softda.util.ExecutorUtil;
import com.talletia.softda.util.FileUtil;
import com.talletia.softda.util.Md5Util;
import com.talletia.softda.util.SipDeviceUtil;
import com.talletia.softda.util.UcsLogger;
import com.talletia.softda.util.avatar.PortraitUtil;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * 二维码界面
 */
public class GroupQRCodeActivity extends UcsActivity implements View.OnClickListener {

    /**
     * Set to this activity in onCreate; initViews and the save path use it as the Context.
     */
    private Context context=null;

    private TextView groupNameText;
    private ImageView groupHeaderView;
    private ImageView qrCodeView;
    private TextView expireView;
    private TextView titleView;
    private ProgressDialog progressDialog;
    private Handler handler;
    private RelativeLayout titleBar;
    private ImageButton submitButton;
    private ActionPopupWindow popupWindow;

    private String recipientUri;
    /**
     * Stays null until a reply carries an image path; saveImageToPhone copies nothing while it is
     * empty.
     */
    private String savedFilePath =null;
    /**
     * Expiry values from the last QR reply, shown by updateGroupInfoUI; remainDays keeps 30 until
     * a reply sets it.
     */
    public String validTime="";
    int remainDays = 30;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        UcsLogger.logDebug("GroupQRCodeActivity", "---------------GroupQRCodeActivity onCreate---------------");
        super.onCreate(savedInstanceState);
        context = this;
        this.setContentView(R.layout.view_group_qr_code);
        recipientUri = getIntent().getStringExtra("DialogueURI");
        UcsLogger.logDebug("GroupQRCodeActivity", "Dialogue recipientUri=" + recipientUri);
        // The handler is registered before the request goes out, so the reply can reach this page.
        registerHandlers();
        initViews();
        showProgress() ;
        // Draws the name and avatar at once, before any reply, with the default 30 days in the
        // expiry text.
        updateGroupInfoUI(null);
        requestGroupQRCode();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back) {
            finish();

        } else if (id == R.id.btn_sumbit) {

            showSaveDialog();

        } else if (id == R.id.ll_popupwindow_item1) {

            saveImageToPhone();

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissProgress();
        // Unregisters by the same fixed key used in registerHandlers.
        unregisterHandlers();
        UcsLogger.logDebug("GroupQRCodeActivity", "---------------GroupQRCodeActivity onDestroy---------------");
    }

    private void initViews(){
        groupNameText = (TextView) findViewById(R.id.tv_groupName);
        groupHeaderView = (ImageView) findViewById(R.id.iv_group_header);
        qrCodeView = (ImageView) findViewById(R.id.iv_qr_code);
        expireView = (TextView)findViewById(R.id.tv_qr_code_expire);
        titleView = (TextView)findViewById(R.id.tv_title_name);
        titleView.setText(R.string.group_qr_code);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(this.getString(R.string.group_qr_code_creating));
        // The dialog can be cancelled, and the key listener returns false, so it never consumes a
        // key itself.
        progressDialog.setCancelable(true);
        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return false;
            }
        });
        titleBar = (RelativeLayout) findViewById(R.id.rl_title_top);
        submitButton = (ImageButton) findViewById(R.id.btn_sumbit);
        submitButton.setOnClickListener(this);
        submitButton.setImageResource(R.drawable.title_popup_action_selector);
        // Entries at the same index in these two arrays form one popup item: the save icon with
        // its label.
        int[] popupIcons = { R.drawable.icon_save };
        int[] popupItemNames = { R.string.savetophone };
        popupWindow = new ActionPopupWindow(context, popupIcons, popupItemNames, this);
    }

    private void registerHandlers() {
        // Reuses an existing handler, so calling this twice registers the same object again rather
        // than a new one.
        handler = handler == null ? new GroupQRCodeHandler(this) : handler;
        MainService.registerHandler("GroupQRCodeActivity", handler);
        ImUiCallbackInterfaceImpl.registerHandler("GroupQRCodeActivity", handler);
    }

    private void unregisterHandlers(){
        UcsLogger.logDebug("GroupQRCodeActivity", "GroupQRCodeActivity:unRegisterHandler key=" + toString());
        MainService.unregisterHandler("GroupQRCodeActivity");
        ImUiCallbackInterfaceImpl.unregisterHandler("GroupQRCodeActivity");
    }

    private void requestGroupQRCode() {
        // The request runs on ExecutorUtil's cached pool rather than the UI thread; the result
        // arrives later as message 150103.
        ExecutorUtil.executeCached(new Runnable() {
            @Override
            public void run() {
                PsModuleController.getInstance().getGroupQRCode(recipientUri);
            }
        });
    }

    /**
     * Called with null to redraw from the fields already held, or with a reply Bundle to take
     * validTime, remainDay (default 30) and filePath from it first.
     */
    private void updateGroupInfoUI(Bundle data) {

        String img_filePath="";
        if (data != null) {
            validTime = data.getString("validTime");
            remainDays = data.getInt("remainDay", 30);
            img_filePath = data.getString("filePath");

        }
        UcsLogger.logError("GroupQRCodeActivity", "updateGroupInfoUI validTime["+validTime+"]remainDay["+remainDays+"]");
        // Without a group URI nothing is drawn, though the Bundle values above have already been
        // stored.
        if(TextUtils.isEmpty(recipientUri)){
            return;
        }

        GroupInfo groupInfo = GroupDataCache.getValidGroup(recipientUri);

        // Views change only when the cache holds a valid group for this URI; otherwise the page
        // keeps its current contents.
        if (groupInfo != null) {
            PortraitUtil.fillIcenterPortrait(context, recipientUri, groupHeaderView);
            String group_name = GroupNameUtil.getDisplayName(recipientUri);
            groupNameText.setText(TextUtils.isEmpty(group_name) ?  this.getString(R.string.tempgroup_name) : group_name);
            // Recording the path here is what makes the save actions possible later; the same
            // image is shown with a placeholder and no animation.
            if (!TextUtils.isEmpty(img_filePath)) {
                savedFilePath = img_filePath;
                GlideUtils.INSTANCE.loadImage(this, img_filePath, qrCodeView, new GlideOptions.Builder().placeHolderResId(R.drawable.pictures_no).errorResId(R.drawable.pictures_no).donAnimate().build());
            }

            expireView.setVisibility(View.VISIBLE);
            try {
                // When validTime contains a slash, the day count is passed as an empty string.
                // Otherwise it is filled in, e.g. validTime "7 days" with remainDays 7 gives both
                // values.
                expireView.setText(String.format(this.getString(R.string.group_qr_code_expire), validTime, validTime.contains("/") ? "" : String.valueOf(remainDays)));
            }catch (NumberFormatException e){
                UcsLogger.logError("GroupQRCodeActivity", "updateGroupInfoUI NumberFormatException validTime["+validTime+"]");
                // Fallback text uses a fixed 30 days in place of remainDays.
                expireView.setText(String.format(this.getString(R.string.group_qr_code_expire), validTime, validTime.contains("/") ? "" : String.valueOf(30)));
            }
        }

    }

    private void showProgress() {
        if(progressDialog!= null){
            progressDialog.show();
        }
    }

    private void dismissProgress() {
        if(progressDialog!= null && progressDialog.isShowing()){
            progressDialog.dismiss();
        }
    }

    /**
     * Bottom sheet with a save button and a cancel button; save dismisses the sheet and runs the
     * same copy as the popup item.
     */
    private void showSaveDialog() {
        final Dialog saveDialog = new AlertDialog.Builder(context).create();
        Window window = saveDialog.getWindow();
        saveDialog.show();
        // Gravity, full-width layout and the custom content are applied after show(). The dialog
        // already exists at that point, and the layout set here replaces what the AlertDialog
        // builder would show.
        saveDialog.getWindow().setGravity(Gravity.BOTTOM);
        saveDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setContentView(R.layout.dlg_qrcode);

        TextView btnSaveQRCode = (TextView) window.findViewById(R.id.btn_save_qrcode);
        TextView btnCancel = (TextView) window.findViewById(R.id.btn_cancel_save);

        btnSaveQRCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (saveDialog != null) {
                    saveDialog.dismiss();
                }
                saveImageToPhone();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (saveDialog != null) {
                    saveDialog.dismiss();
                }
            }
        });

    }

    private void saveImageToPhone() {
        UcsLogger.logDebug("GroupQRCodeActivity", "save image to phone ");
        try {

            String imgDirPath = "";
            String imgFileName = "";

            // The copy goes to a file whose name is the MD5 hex of the group URI, "_" and the
            // device key, plus ".jpg". Saving the same group on the same device therefore writes
            // over the same file.
            String sdCardPath = MainService.getSdCardPath(SipDeviceUtil.MOA_DIR);
            String  sixteenDigit =  MainService.getUserUri();

            // The destination is built only when a user URI is present; otherwise imgDirPath stays
            // empty.
            if(!TextUtils.isEmpty(sixteenDigit)){
                imgFileName =Md5Util.getInstance().md5Hex(recipientUri+"_"+ MainService.getDeviceKey()) + ".jpg";
                imgDirPath = sdCardPath + imgFileName;
            }

            boolean isSaved = false;
            // Nothing is copied until a QR reply has supplied savedFilePath, so isSaved stays
            // false and the failure toast is shown.
            if(!TextUtils.isEmpty(savedFilePath)){

                isSaved = FileUtil.copyFile(savedFilePath,imgDirPath);
            }

            if (isSaved) {
                // The media scan makes the new copy visible to gallery apps.
                scanPhoto(context, imgDirPath);
                if (!TextUtils.isEmpty(sdCardPath)) {
                    // The toast shows the directory with its "/storage" part removed.
                    String tips = sdCardPath.replace("/storage", "");
                    tips = String.format(context.getString(R.string.save_qr_to_phone), tips);
                    Toast toast = Toast.makeText(context, tips, Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            } else {
                Toast.makeText(context, R.string.save2phone_failed, Toast.LENGTH_LONG).show();
            }
            // Runs on success and failure alike, but is skipped if an exception is thrown above.
            popupWindow.dismiss();
        }catch (Exception e){
            e.printStackTrace();
            UcsLogger.logError("GroupQRCodeActivity", "save image to phone exception["+e.toString()+"]");
        }
    }

    private void scanPhoto(Context context, String imgFileName) {
        try{
            UcsLogger.logDebug("GroupQRCodeActivity", "scanPhoto imgFileName["+imgFileName+"]");
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            File file = new File(imgFileName);
            Uri contentUri = Uri.fromFile(file);
            mediaScanIntent.setData(contentUri);
            context.sendBroadcast(mediaScanIntent);
        }catch (Exception e){
            e.printStackTrace();
            UcsLogger.logError("GroupQRCodeActivity", "scanPhoto exception");
        }


    }

    /**
     * Keeps the activity only through a WeakReference, so queued messages do not keep a destroyed
     * page alive; messages that arrive after it is collected are dropped.
     */
    private static class GroupQRCodeHandler extends Handler{
        private final WeakReference<GroupQRCodeActivity> activityRef;

        public GroupQRCodeHandler(GroupQRCodeActivity groupQRCodeActivity){
            activityRef = new WeakReference<GroupQRCodeActivity>(groupQRCodeActivity);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            GroupQRCodeActivity activity = activityRef.get();
            if(activity == null){
                return;
            }
            UcsLogger.logDebug("GroupQRCodeActivity", "[GroupQRCCodeHandler handleMessage] msg.what : " + msg.what);
            int resultCode;
            switch (msg.what) {
                case 11:
                case 12:
                    activity.updateGroupInfoUI(null);
                    break;
                // successful responses concerning this group close the page
                case 61:
                // Both a result code of 200 in arg1 and a "uri" equal to recipientUri are
                // required; any other reply is ignored.
                case 130102:
                    resultCode = msg.arg1;
                    if(resultCode != 200){
                        return;
                    }
                    String groupUri = msg.getData().getString("uri");
                    if(groupUri == null || ! groupUri.equals(activity.recipientUri)){
                        return;
                    }
                    activity.finish();
                    break;
                // QR code request result
                case 150103:
                    // Any reply ends the progress dialog. Codes 200 and 202 redraw from the reply
                    // Bundle; any other code, or no Bundle, closes the page.
                    activity.dismissProgress();
                    Bundle data = msg.getData();
                    if (data != null) {
                        resultCode = data.getInt("iReturnCode");
                        if (resultCode == 200 || resultCode == 202) {
                            activity.updateGroupInfoUI(data);
                        }else{
                            activity.finish();
                        }
                    }else{
                        activity.finish();
                    }
                    break;
                case 62:
                // These codes redraw from the stored values without changing them.
                case 9992:
                case 140104:
                    activity.updateGroupInfoUI(null);
                    break;
            }
        }
    }
}

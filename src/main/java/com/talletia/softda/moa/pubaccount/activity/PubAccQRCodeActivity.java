/*
 * Shows one public account's QR code. onCreate first registers QrCodeHandler with
 * ImUiCallbackInterfaceImpl, then binds the views and the loading dialog, then fills in the name
 * and portrait and asks PsModuleController for the code. The reply arrives as a handler message.
 * updateQRCode decodes the returned file into qrBitmap, or shows a toast and finishes when the
 * account, the return code or the decode does not fit. Both the bottom save dialog and the popup
 * menu item write qrBitmap to external storage through saveImageToPhone. onDestroy unregisters the
 * handler and recycles qrBitmap.
 */
package com.talletia.softda.moa.pubaccount.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talletia.softda.MainService;
import com.talletia.softda.R;
import com.talletia.softda.UcsActivity;
import com.talletia.softda.event.PsDataCache;
import com.talletia.softda.event.PsModuleController;
import com.talletia.softda.moa.bean.TimeOutThread;
import com.talletia.softda.moa.pubaccount.widget.ActionPopupWindow;
import com.talletia.softda.moa.qrcode.bean.PubAccQR;
import com.talletia.softda.moa.qrcode.bean.PubAccQRInfo;
import com.talletia.softda.sdk.ps.bean.PubAccount;
import com.talletia.softda.uiimpl.ImUiCallbackInterfaceImpl;
import com.talletia.softda.util.FileUtil;
import com.talletia.softda.util.Md5Util;
import com.talletia.softda.util.SipDeviceUtil;
import com.talletia.softda.util.UcsLogger;
import com.talletia.softda.util.avatar.PortraitUtil;

import java.lang.ref.WeakReference;

/**
 * 功能描述：展示公众账号二维码
 */
public class PubAccQRCodeActivity extends UcsActivity implements OnClickListener {
    /**
     * Account passed in the intent extra "PUBACC". A null value ends the activity in
     * unregisterScreenShotReceiver, and every later step reads its uri.
     */
    private PubAccount pubAcc;
    private TextView pubAccNameView;                    // 公众号名称
    private ImageView logoView;                         // 公众号头像
    private ImageView qrCodeView;                       // 二维码图片
    
    private Context context;
    private TextView titleView;                         // 标题
    /**
     * Created in execute2. showLoading and hideLoading check it for null, so calling them before
     * that does nothing.
     */
    private ProgressDialog loadingDialog = null;        // 获取二维码的loading

    private Bitmap defaultBitmap;                       // 默认的公众账号头像
    /**
     * Rounded QR image shown in qrCodeView and written by saveImageToPhone. It stays null until a
     * successful reply, and onDestroy recycles it.
     */
    private Bitmap qrBitmap;                            // 二维码图片
    
    private ActionPopupWindow popupMenu;                // 保存二维码的弹窗
    private RelativeLayout titleBar;                    // 标题栏
    private ImageButton moreButton;                     // 更多按钮
    /**
     * Registered under the key "PubAccQRCodeActivity". The static handler class holds only a weak
     * reference, so a queued message does not keep a finished activity alive.
     */
    private Handler handler21;
    /**
     * Runnable removed from handler21 on reply or destroy; both removals are skipped while it is
     * null.
     */
    private TimeOutThread timeoutThread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        UcsLogger.logDebug("PubAccQRCodeActivity", "---------------PubAccQRCodeActivity onCreate---------------");
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.view_pubacc_qr_code);
        pubAcc = (PubAccount) this.getIntent().getSerializableExtra("PUBACC");
        UcsLogger.logDebug("PubAccQRCodeActivity", "pubAcc[" + pubAcc + "]");
        // Order matters: the handler is registered before the request can be sent, and views are
        // bound before unregisterScreenShotReceiver writes into them and fires the QR request.
        handleRequestTimeout();
        execute2();
        unregisterScreenShotReceiver();
    }
    
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back) {
            PubAccQRCodeActivity.this.finish();
        } else if (id == R.id.btn_sumbit) {
            showSaveDialog();
        } else if (id == R.id.ll_popupwindow_item1) {
            this.saveImageToPhone();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        hideLoading();
        // Unregisters handler21 so later replies are no longer routed to this destroyed activity.
        checkFlowWindowPermission();
        // 移除handler
        if (handler21 != null && timeoutThread != null) {
            handler21.removeCallbacks(timeoutThread);
            UcsLogger.logDebug("PubAccQRCodeActivity", "handler.removeCallbacks(timer)");
        }
        
        // The null and isRecycled checks cover a reply that never came or a decode that failed
        // before recycling frees the pixel memory.
        if (qrBitmap != null && !qrBitmap.isRecycled()) {
            qrBitmap.recycle();
            qrBitmap = null;
        }
        System.gc();
        UcsLogger.logDebug("PubAccQRCodeActivity", "onDestroy");
    }
    
    /**
     * 功能描述：初始化参数
     */
    private void execute2() {
        pubAccNameView = (TextView) findViewById(R.id.tv_pubacc_name);
        logoView = (ImageView) findViewById(R.id.iv_logo);
        qrCodeView = (ImageView) findViewById(R.id.iv_qr_code);
        titleView = (TextView) findViewById(R.id.tv_title_name);
        
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setMessage(getString(R.string.loading));
        loadingDialog.setCancelable(true);
        // Returning false leaves key events to default handling, so with setCancelable(true) Back
        // still dismisses the loading dialog.
        loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return false;
            }
        });
        
        titleBar = (RelativeLayout) findViewById(R.id.rl_title_top);
        
        // 设置按钮逻辑
        moreButton = (ImageButton) findViewById(R.id.btn_sumbit);
        moreButton.setOnClickListener(this);
        moreButton.setImageResource(R.drawable.title_popup_action_selector);

        int[] imageIds = new int[] { R.drawable.icon_save };
        int[] textIds = new int[] { R.string.savetophone };
        // The popup gets this activity as its click listener, and its save item is handled in
        // onClick as ll_popupwindow_item1.
        popupMenu = new ActionPopupWindow(context,
                imageIds, textIds, this);
        
        titleView.setText(R.string.str_pubacc_qrcode);
    }
    
    /**
     * 功能描述：初始化界面信息
     */
    private void unregisterScreenShotReceiver() {
        defaultBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.pub_acc_default_image);
        // With no account there is nothing to show, so the user gets a toast and the activity
        // closes without sending a request.
        if (null == pubAcc) {
            Toast.makeText(context, R.string.str_no_exists_pubacc,
                    Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        PortraitUtil.fillIcenterPubAccountPortrait(this, pubAcc.uri,pubAcc.logoPath,logoView);
        // The display name is looked up in PsDataCache by uri rather than read from the PubAccount
        // object.
        String pubAccName = PsDataCache.getPubAccountDisplayName(pubAcc.uri);

        pubAccNameView.setText(pubAccName);
        requestQRCode(pubAcc);
    }
    
    /**
     * 功能描述：注册handler
     */
    private void handleRequestTimeout() {
        if (null == handler21) {
            handler21 = new QrCodeHandler(this);
        }
        
        // 向客户端注册handler
        ImUiCallbackInterfaceImpl.registerHandler("PubAccQRCodeActivity", handler21);
    }
    
    /**
     * 功能描述：反注册handler
     */
    private void checkFlowWindowPermission() {
        UcsLogger.logDebug("PubAccQRCodeActivity", "unRegisterHandler key=PubAccQRCodeActivity");
        ImUiCallbackInterfaceImpl.unregisterHandler("PubAccQRCodeActivity");
    }

    /**
     * 功能描述：请求获取二维码图片
     */
    private void requestQRCode(PubAccount pa) {
        if (pa != null) {
            showLoading();
            // 创建actionInfo对象
            PubAccQRInfo actionInfo = new PubAccQRInfo();
            actionInfo.setPubAccId(pa.uri);
            // 创建ActionInfo消息对象
            PubAccQR mQRMessage = new PubAccQR();
            mQRMessage.setActionInfo(actionInfo);
            mQRMessage.setActionName("QR_PUBACC");

            UcsLogger.logInfo("PubAccQRCodeActivity",
                    "getQRCodeFromServer json["
                            + mQRMessage.getJsonStr(mQRMessage)
                            + "] PubAccId[" + pa.uri + "]");
            int iQRType = 2;
            PsModuleController.getInstance().getQRCode2(pa.uri, iQRType);
        }
    }

    private void updateQRCode(Bundle data) {
        // With a null bundle the code stays 0, which is not 200, so no file is decoded.
        int iReturnCode = 0;
        String filePath = "", uri = "";
        if (data != null) {
            iReturnCode = data.getInt("iReturnCode");
            filePath = data.getString("filePath");
            uri = data.getString("uri");
        }

        UcsLogger.logDebug("PubAccQRCodeActivity",
                "updateQRCode pubAcc[" + pubAcc + "] iReturnCode[" + iReturnCode + "]");
        // 移除handler
        removeTimeout();
        hideLoading();
        // A reply for another account uri is rejected: the activity shows the no-such-account
        // toast and closes.
        if (pubAcc.uri.equals(uri)) {
            if (iReturnCode == 200) {
                // decodeFile returns null for a missing or unreadable file. In that case qrBitmap
                // is not assigned, and if it is still null the user sees a decode error and the
                // activity closes.
                Bitmap mBitmap = BitmapFactory.decodeFile(filePath);
                if (mBitmap != null) {
                    qrBitmap = MainService.toRoundedBitmap(mBitmap, 8f);
                }
                if (qrBitmap != null) {
                    qrCodeView.setImageBitmap(qrBitmap);
                } else {
                    Toast.makeText(context, R.string.decode_bitmap_error, Toast.LENGTH_SHORT).show();
                    finish();
                }
            } else {
                Toast.makeText(context, R.string.str_get_qr_code_fail,
                        Toast.LENGTH_SHORT).show();
                finish();
            }
        } else {
            Toast.makeText(context,
                    R.string.str_no_exists_pubacc, Toast.LENGTH_SHORT)
                    .show();
            finish();
        }
    }
    
    private static class QrCodeHandler extends Handler {

        private final WeakReference<PubAccQRCodeActivity> activityRef;

        public QrCodeHandler(PubAccQRCodeActivity activity) {
            activityRef = new WeakReference<PubAccQRCodeActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The activity may already have been collected, in which case the message is dropped.
            PubAccQRCodeActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            UcsLogger.logInfo("PubAccQRCodeActivity",
                    "[PubAccQRCCodeHandler handleMessage] msg.what : " + msg.what);

            switch (msg.what) {
            // This is the only what value handled. Its bundle carries iReturnCode, filePath and
            // uri for updateQRCode.
            case 150104:
                // 请求二维码返回
                activity.updateQRCode(msg.getData());
                break;
            default:

            }
        }
    }
    
    private void showLoading() {
        if (loadingDialog != null) {
            loadingDialog.show();
        }
    }
    
    private void hideLoading() {
        if ((loadingDialog != null) && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
    

    /**
     * 功能描述：显示保存二维码到手机的选择界面
     */
    private void showSaveDialog() {
        // Gravity, full width and the dlg_qrcode layout are applied after show(), once the dialog
        // has built its window. This replaces the default alert content with a sheet anchored to
        // the bottom.
        final Dialog saveDialog = new AlertDialog.Builder(context)
                .create();
        Window window = saveDialog.getWindow();
        saveDialog.show();
        saveDialog.getWindow().setGravity(Gravity.BOTTOM);
        saveDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        window.setContentView(R.layout.dlg_qrcode);
        TextView saveView = (TextView) window
                .findViewById(R.id.btn_save_qrcode);
        TextView cancelView = (TextView) window
                .findViewById(R.id.btn_cancel_save);

        saveView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != saveDialog) {
                    saveDialog.dismiss();
                }
                PubAccQRCodeActivity.this.saveImageToPhone();
            }
        });

        cancelView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != saveDialog) {
                    saveDialog.dismiss();
                }
            }
        });
    }
    
    private void removeTimeout() {
        if (handler21 != null && timeoutThread != null) {
            handler21.removeCallbacks(timeoutThread);
            UcsLogger.logDebug("PubAccQRCodeActivity", "handler.removeCallbacks(timer)");
        }
    }
    
    /**
     * 功能描述：保存二维码到手机
     */
    private void saveImageToPhone() {
        UcsLogger.logDebug("PubAccQRCodeActivity", "save image to phone ");
        try {
            String qrCodeFolder = MainService.getSdCardPath(SipDeviceUtil.MOA_DIR);
            // The file name is the MD5 hex of the account uri plus ".jpg", so each account always
            // maps to the same file in the folder.
            String fileName = Md5Util.getInstance().md5Hex(pubAcc.uri) + ".jpg";
            String filePath = qrCodeFolder + fileName;
            // The boolean from saveBitmap picks the toast. On success the saved path is formatted
            // into save_qr_to_phone and the toast is shown centred.
            if (FileUtil.saveBitmap(qrBitmap, filePath)) {
                // 保存成功
                String addressInfo = String.format(
                        context.getString(R.string.save_qr_to_phone), filePath);
                Toast addressToast = Toast.makeText(context,
                        addressInfo, Toast.LENGTH_LONG);
                addressToast.setGravity(Gravity.CENTER, 0, 0);
                addressToast.show();
            } else {
                // 保存失败
                Toast.makeText(context, R.string.save2phone_failed,
                        Toast.LENGTH_LONG).show();
            }
            // Reached after either outcome; an exception thrown earlier skips it and is only
            // logged.
            popupMenu.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
            UcsLogger.logError("PubAccQRCodeActivity",
                    "save image to phone exception[" + e.toString() + "]");
        }
    }
}

/*
 * Shows a custom update-notice dialog from one shared instance, using the version, size, features
 * and downloadUrl fields held on it. The message is built from three formatted string resources.
 * The update button dismisses the dialog and opens the download address through an ACTION_VIEW
 * intent. Back key, cancel, update and cancel buttons each set the static canShowNotice flag back
 * to true, so other code can read that flag to learn that no notice is open.
 */
package com.talletia.softda.gatedlaunch;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.talletia.softda.R;
import com.talletia.softda.util.SipDeviceUtil;
import com.talletia.softda.util.UcsLogger;

import java.util.regex.Pattern;

public class GatedLaunchDialog {

    /**
     * Anchored only at the start, so matches() needs exactly three dot-separated groups of 1 to 3
     * digits, such as 10.2.345, while find() also accepts a longer text such as 1.2.3.4.
     */
    final public Pattern versionPattern = Pattern.compile("^[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}");
    /**
     * Exactly six digits for matches(), or a leading run of six for find().
     */
    final public Pattern sixDigitPattern = Pattern.compile("^[0-9]{6}");
    /**
     * One to eight digits; with find(), "123456789" still matches on its first eight.
     */
    final public Pattern shortNumberPattern = Pattern.compile("^[0-9]{1,8}");

    private Dialog dialog;

    /**
     * Static, so it is shared by every caller; every close path of the dialog sets it back to
     * true.
     */
    public static boolean canShowNotice = true;

    private String downloadUrl;
    private String version;
    private String size;
    private String features;


    private static GatedLaunchDialog instance;

    /**
     * Lazily creates the one instance on first call; later calls return the same object, so the
     * field values carry over from one dialog to the next.
     */
    public static GatedLaunchDialog getInstance() {
        if (instance == null) {
            instance = new GatedLaunchDialog();
        }
        return instance;
    }


    public void showGatedLaunchDialog(final Context context, Handler handler) {
        UcsLogger.logError(TAG, "checkGatedLaunch:[showNoticeDialog]");
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        // A null or blank address falls back to the fixed portal address, and that fallback is
        // written into the field, so it also stays for later dialogs.
        if (SipDeviceUtil.isBlank(downloadUrl)){
            downloadUrl = "http://portal.example";
        }

        // Final local copy for the click listener; a change to downloadUrl after the dialog opens
        // does not change where the button leads.
        final String url = downloadUrl;

        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only the first back event (repeat count 0) resets the flag. Returning false lets
                // the dialog still handle back and cancel itself.
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getRepeatCount() == 0) {
                    canShowNotice = true;
                }
                return false;
            }
        });

        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                canShowNotice = true;
            }
        });

        dialog = builder.create();
        final Window window = dialog.getWindow();
        // The window content is set after show(), because AlertDialog installs its own layout when
        // first shown and would otherwise replace the custom one.
        dialog.show();
        window.setContentView(R.layout.dlg_update_version_n);

        TextView tvDlgTxt = (TextView) window.findViewById(R.id.tv_dlg_txt);
        String message = context.getString(R.string.gatedlaunch_version, version);
        String message_size = context.getString(R.string.gatedlaunch_version_size, size);
        String message_new_features = context.getString(R.string.gatedlaunch_version_new_features, features);
        // Turns each '|' in the whole formatted text into a line break, so "a|b" shows as two
        // lines.
        if (!SipDeviceUtil.isBlank(message_new_features)) {
            message_new_features = message_new_features.replaceAll("\\|", "\n");
        }

        tvDlgTxt.setText(message + "\n" + message_size + "\n" + message_new_features);

        // 下载版本
        TextView btn_update = (TextView) window.findViewById(R.id.btn_update);
        // 退出版本
        TextView btnExit = (TextView) window.findViewById(R.id.btn_exit);
        // 取消更新
        TextView btn_cancel = (TextView) window.findViewById(R.id.btn_cancel);
        TextView middleLine = (TextView) window.findViewById(R.id.middle_line);
        // In this dialog cancel and the middle divider are visible and the exit button is hidden.
        btn_cancel.setVisibility(View.VISIBLE);
        btnExit.setVisibility(View.GONE);
        middleLine.setVisibility(View.VISIBLE);

        btn_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                canShowNotice = true;
                openUrl(context, url);
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                canShowNotice = true;
            }
        });

    }


    private static final String TAG = "a";




    /**
     * Uri.parse does not check the address; the activity that handles it is chosen by the system
     * from the intent.
     */
    private static void openUrl(Context context, String url) {
        Uri u = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, u);
        context.startActivity(intent);
    }

}

/*
 * Receives EditDialog button results: cancel with the view and input text, sure also with the
 * dialog.
 */
package cn.com.talletia.lib.faceauth.ui.listener;

import android.view.View;

import cn.com.talletia.lib.faceauth.ui.dialog.EditDialog;

public interface EditActionListener {
    void onCancel(View view, String content);

    void onSure(EditDialog dialog, View view, String content);
}

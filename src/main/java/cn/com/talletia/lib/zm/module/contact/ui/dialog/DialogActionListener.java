/*
 * A two-callback cancel/confirm listener, with a nested implementation that does nothing when
 * either button is pressed.
 */
package cn.com.talletia.lib.zm.module.contact.ui.dialog;

/**
 * describe: 通用弹窗监听
 */

public interface DialogActionListener {
    void onCancel();
    void onConfirm();

    class NoOpDialogActionListener implements DialogActionListener {

        @Override
        public void onCancel() {
        }

        @Override
        public void onConfirm() {
        }
    }
}

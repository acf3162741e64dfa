/*
 * Declares a dialog subclass whose protected constructor passes null and zero to AppDialog.
 */
package cn.com.talletia.lib.zm.module.contact.ui.dialog;

import cn.com.talletia.app.base.dialog.AppDialog;

/**
 * describe: 联系人地址错误Dialog
 */

public class ContactAddressErrDialog extends AppDialog {

    protected ContactAddressErrDialog() {
        super(null, 0);
    }


}

/*
 * AppDialog subclass whose only constructor, protected, passes null and 0.
 */
package cn.com.talletia.zmail.lib.calendar.ui.dialog.popwindow;

import cn.com.talletia.app.base.dialog.AppDialog;

public class SyncUserDialog extends AppDialog {

    protected SyncUserDialog() {
        super(null, 0);
    }
}

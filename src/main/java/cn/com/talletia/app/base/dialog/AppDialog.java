/*
 * Dialog base that, when a subclass turns tracking on, wraps the shown window's decor view in a
 * ViewProxy named after the runtime class.
 */
package cn.com.talletia.app.base.dialog;

import android.app.Dialog;
import android.content.Context;

import cn.com.talletia.app.base.viewhook.ViewProxy;

/**
 * @ClassName AppDialog
 */
public class AppDialog extends Dialog {

    protected final String simpleName = getClass().getSimpleName();

    public AppDialog(Context context, int style) {
        super(context, style);
    }


    @Override public void show() {
        super.show();
        if (isTrackingEnabled()) {
            new ViewProxy(this, getWindow().getDecorView(),
                    ViewProxy.createCallback(simpleName));
        }
    }

    /**
     * Off by default; returning true makes every show call build a new ViewProxy.
     */
    protected boolean isTrackingEnabled() {
        return false;
    }

}

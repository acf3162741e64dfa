/*
 * Serves as a base dialog that, on dismiss, tells the hosting UcspConferenceActivity to update its
 * details arrow and resume the meeting. The constructor locates that activity once by unwrapping
 * the dialog's context.
 */
package com.talletia.softda.sdk_ucsp.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;

import com.talletia.softda.sdk_ucsp.view.UcspConferenceActivity;

public class MeetingDetailsDialog extends Dialog {
    private Context context;

    protected MeetingDetailsDialog(Context context) {
        super(context);
        Context base = getContext();
        // This walks the ContextWrapper chain until it reaches the activity or a context that is
        // not a wrapper. If no activity is found, the stored context is something else and dismiss
        // skips the callbacks.
        while ((base instanceof ContextWrapper) && !(base instanceof UcspConferenceActivity)) {
            base = ((ContextWrapper) base).getBaseContext();
        }
        this.context = base;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if ((this.context != null) && (this.context instanceof UcspConferenceActivity)) {
            ((UcspConferenceActivity) this.context).updateDetailsArrow();
            ((UcspConferenceActivity) this.context).resumeMeeting();
        }

    }
}

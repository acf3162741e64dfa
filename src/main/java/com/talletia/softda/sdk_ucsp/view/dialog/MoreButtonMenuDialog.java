/*
 * Serves as a base dialog that, on dismiss, finds the UcspConferenceActivity behind its context
 * and resumes the meeting there.
 */
package com.talletia.softda.sdk_ucsp.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;

import com.talletia.softda.sdk_ucsp.view.UcspConferenceActivity;

public class MoreButtonMenuDialog extends Dialog {
    private Context context;

    protected MoreButtonMenuDialog(Context context) {
        super(context);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // This uses the stored field when it is set and falls back to getContext() otherwise. It
        // then unwraps ContextWrappers until it reaches the activity or a context that is not a
        // wrapper, and resumes only if the activity is found.
        Context context = (this.context != null) ? this.context : getContext();
        while ((context instanceof ContextWrapper) && !(context instanceof UcspConferenceActivity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if ((context != null) && (context instanceof UcspConferenceActivity)) {
            ((UcspConferenceActivity) context).resumeMeeting();
        }
    }
}

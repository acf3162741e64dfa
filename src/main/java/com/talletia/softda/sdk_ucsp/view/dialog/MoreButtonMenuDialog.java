package com.talletia.softda.sdk_ucsp.view.dialog;

import android.app.Dialog;
import android.content.Context;

import com.talletia.softda.sdk_ucsp.view.UcspConferenceActivity;

public class MoreButtonMenuDialog extends Dialog {
    private Context context;

    protected MoreButtonMenuDialog() {
        super(null);
    }

    @Override
    public void dismiss() {
        // The dialog closes first. The meeting is resumed only when the context is a
        // UcspConferenceActivity.
        super.dismiss();
        if ((this.context != null) && (this.context instanceof UcspConferenceActivity)) {
            ((UcspConferenceActivity) this.context).resumeMeeting();
        }
    }
}

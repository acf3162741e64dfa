/*
 * Builds its layout in code: a reason field above Cancel and OK buttons. Both buttons go through
 * finish, which dismisses the dialog and then passes the typed reason, possibly empty, to the
 * listener along with whether OK was pressed. Only the two buttons call finish, so closing the
 * dialog another way tells the listener nothing.
 */
package cn.com.talletia.zmail.lib.calendar.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.com.talletia.zmail.lib.calendar.R;

/**
 * Asks for the reason to refuse an invitation: the listener gets (true, reason) on OK and
 * (false, reason) on cancel.
 */
public class RefuseInviteDialog extends Dialog {

    public interface OnRefuseListener {
        void onResult(boolean success, String reason);
    }

    private OnRefuseListener listener;
    private final EditText reasonView;

    public RefuseInviteDialog(Context context) {
        super(context);
        setTitle(R.string.cal_refuse_invite_title);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        reasonView = new EditText(context);
        reasonView.setId(R.id.cal_refuse_reason);
        reasonView.setHint(R.string.cal_refuse_invite_hint);
        layout.addView(reasonView);
        LinearLayout buttons = new LinearLayout(context);
        Button cancel = new Button(context);
        cancel.setId(R.id.cal_refuse_cancel);
        cancel.setText(android.R.string.cancel);
        Button ok = new Button(context);
        ok.setId(R.id.cal_refuse_ok);
        ok.setText(android.R.string.ok);
        buttons.addView(cancel);
        buttons.addView(ok);
        layout.addView(buttons);
        setContentView(layout);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish(false);
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish(true);
            }
        });
    }

    private void finish(boolean success) {
        // Dismissing before the callback means the listener can show another dialog or leave the
        // screen without this one still up. The field keeps its text, so the reason is still
        // readable afterwards.
        dismiss();
        if (listener != null) {
            // The cancel path also passes the reason, so a listener should check success before
            // using it.
            listener.onResult(success, reasonView.getText().toString());
        }
    }

    /**
     * Can be set after construction; with a null listener the buttons only close the dialog.
     */
    public void setListener(OnRefuseListener listener) {
        this.listener = listener;
    }
}

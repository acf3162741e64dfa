/*
 * Non-cancellable dialog built from dialog_faceauth. Its single sure button forwards the click to
 * the SureListener set through setListener. The dialog never dismisses itself, so closing it is
 * left to the listener or another caller.
 */
package cn.com.talletia.lib.faceauth.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.Button;

import cn.com.talletia.lib.faceauth.R;

public class FaceAuthDialog extends Dialog{

    Context context;
    public FaceAuthDialog(Context context){
        super(context, R.style.menu_dialog);
        setContentView(R.layout.dialog_faceauth);
        getWindow().setBackgroundDrawable(new BitmapDrawable());
        bindButtons();
        this.context = context;
    }

    @Override
    public void show() {
        if (context == null)return;
        super.show();
    }

    /**
     * Back key and outside taps are disabled here, so the sure button is the only built-in way
     * out.
     */
    private void bindButtons(){
        ((Button) findViewById(R.id.dialog_btn_sure)).setOnClickListener((v)->onSureClicked(v));

        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    private void onSureClicked(View v) {
        // With no listener set, pressing the button does nothing.
        if (listener!=null){
            listener.onSure(v);
        }
    }

    private SureListener listener;
    public void setListener(SureListener listener) {
        this.listener = listener;
    }

    public interface SureListener{
        void onSure(View v);
    }
}

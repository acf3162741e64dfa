/*
 * A dismissible banner view that inflates layout_newmail_remind into itself and turns taps into
 * RemindCallback events. Tapping the close icon or the banner body hides the view and then reports
 * onClose or onContentClick, but only while a callback is set. dismiss clears pending handler work
 * and drops the callback, so later taps do nothing, not even hide. Visibility is the only shown or
 * hidden state the view checks.
 */
package cn.com.talletia.lib.zm.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.talletia.app.base.widget.Dismissible;
import cn.com.talletia.lib.calapplog.R;

public class ViewNewMailRemind extends RelativeLayout implements View.OnClickListener, Dismissible {

    public interface RemindCallback{
        public void onClose();
        public void onContentClick();
    }

    private TextView infoText;
    private ImageView closeIcon;
    private RemindCallback callback;
    boolean shown = false;
    Handler handler = new Handler();

    public ViewNewMailRemind(Context context) {
        super(context);
        initView();
    }

    public ViewNewMailRemind(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ViewNewMailRemind(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        // In the layout editor nothing is inflated, so infoText and closeIcon stay null there.
        if(isInEditMode())return;
        handler = new Handler(getContext().getMainLooper());

        inflate(getContext(), R.layout.layout_newmail_remind, this);
        infoText = (TextView) findViewById(R.id.tv_text_toast_info);
        closeIcon = (ImageView) findViewById(R.id.iv_close_toast_remind);
        closeIcon.setOnClickListener(this);
        // The whole banner is its own click target; onClick tells the icon from the body by
        // comparing the clicked view against closeIcon and this.
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(callback!=null) {
            if (v == closeIcon) {
                hide();
                callback.onClose();
            } else if (v == this) {
                hide();
                callback.onContentClick();
            }
        }
    }

    @Override
    public void dismiss() {
        handler.removeCallbacksAndMessages(null);
        callback = null;
    }

    public void setCallBack(RemindCallback callBack){
        this.callback = callBack;
    }

    public void setToastText(String text) {
        this.infoText.setText(text);
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    public void hide() {
        // Hides only when currently VISIBLE, so an INVISIBLE view stays INVISIBLE.
        if (isShowing()) {
            setVisibility(GONE);
        }
    }


}

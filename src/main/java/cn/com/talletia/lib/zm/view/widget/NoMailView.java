/*
 * Inflates the view_public_no_mail layout into this RelativeLayout and lets callers set its
 * description text and image visibility. Each constructor stores the context and then calls
 * initView, so the child views are looked up before any setter runs.
 */
package cn.com.talletia.lib.zm.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.talletia.lib.calapplog.R;
import cn.com.talletia.lib.log.Logger2;

/**
 * @description: 无邮件界面
 */
public class NoMailView extends RelativeLayout {
    private String text;
    private boolean httpError = false;
    private TextView describeText;
    private ImageView imageView;
    private Context context;

    public NoMailView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public NoMailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public NoMailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    /**
     * Inflating with this view as root attaches the layout's children directly to it. The two
     * lookups must follow the inflate, or findViewById would find nothing.
     */
    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.view_public_no_mail, this);
        describeText = findViewById(R.id.tv_mail_describe);
        imageView = findViewById(R.id.iv_img);
    }

    /**
     * The text is stored at once but reaches the TextView 200 ms later through the view's message
     * queue. The runnable reads the field when it runs, so two calls within the delay both end up
     * showing the later text.
     */
    public void setText(String text) {
        this.text = text;
        Logger2.logDebug("cyl", "NoMailView---setText---Time:" + System.currentTimeMillis(), new Object[0]);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                Logger2.logDebug("Cyl", "NoMailView---setText---Time:" + System.currentTimeMillis() + "----" + NoMailView.this.text,
                        new Object[0]);
                describeText.setText(NoMailView.this.text);
            }
        }, 200);
    }

    /**
     * Expects View.VISIBLE, View.INVISIBLE or View.GONE, which is passed straight to the image.
     */
    public void setImgVisible(int visible){
        imageView.setVisibility(visible);
    }

    public void setHttpError(boolean httpError) {
        this.httpError = httpError;
    }
}

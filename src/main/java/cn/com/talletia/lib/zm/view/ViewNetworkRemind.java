/*
 * Red banner that shows a no-network message and listens, while attached, for the local broadcast
 * "cn.com.talletia.mobilemail_netchange". It shows itself when the broadcast's "net_params" extra
 * is false and hides itself when the extra is true and the banner is visible. The close button
 * hides it and notifies the callback. showTemporarily and scheduleHide share a hold flag and the
 * main-thread handler, so a temporary showing lasts about three seconds before hiding. dismiss
 * clears pending handler work and unregisters and drops the receiver.
 */
package cn.com.talletia.lib.zm.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.com.talletia.app.base.widget.Dismissible;
import cn.com.talletia.lib.calapplog.R;

/**
 * 网络提醒框控件
 */
public class ViewNetworkRemind extends RelativeLayout implements View.OnClickListener,Dismissible {

    private TextView messageText;
    private ImageView closeButton;
    private ViewNewMailRemind.RemindCallback callback;
    /**
     * Gates onNetChange. Set by onFinishInflate and on each attach, so instances created in code
     * also handle broadcasts.
     */
    private boolean inflated = false;

    public ViewNetworkRemind(Context context) {
        super(context);
        init(context);
    }

    public ViewNetworkRemind(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ViewNetworkRemind(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private Context appContext;
    private void init(Context context) {

        // Keeps the context exactly as passed in; it is used to look up the LocalBroadcastManager.
        appContext = context;
        // Replaces the handler from the field initializer, which runs before this body, with one
        // bound to the main looper so delayed hides run on the UI thread.
        handler = new Handler(getContext().getMainLooper());

        inflate(getContext(), R.layout.layout_newmail_remind,this);

        messageText = (TextView) findViewById(R.id.tv_text_toast_info);
        closeButton = (ImageView) findViewById(R.id.iv_close_toast_remind);

        findViewById(R.id.rl_toast_root).setBackgroundColor(Color.parseColor("#FF3B44"));
        messageText.setText(R.string.no_network_prompt_str);
        closeButton.setOnClickListener(this);
        // Broadcasts are ignored until onFinishInflate or an attach sets the flag.
        inflated = false;

    }

    /**
     * 注册网络通知的监听
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        inflated = true;

        try{
            IntentFilter imfilter = new IntentFilter();
            imfilter.addAction("cn.com.talletia.mobilemail_netchange");

            // Registered on every attach; the detach path unregisters it, keeping registrations
            // paired.
            LocalBroadcastManager.getInstance(appContext).registerReceiver(netChangeReceiver,imfilter);
        }catch(Exception e){

        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        inflated = true;
    }

    /**
     * 注销网络通知的监听
     */
    @Override
    protected void onDetachedFromWindow() {

        unregisterNetReceiver();
        super.onDetachedFromWindow();
    }

    /**
     * 注销网络通知的监听
     */
    public void unregisterNetReceiver() {


        // After a detach, broadcasts are ignored until the view is attached again, which sets the
        // flag back.
        inflated = false;

        if(netChangeReceiver == null)
            return;


        if(appContext != null) {
            try {
                LocalBroadcastManager.getInstance(appContext).unregisterReceiver(netChangeReceiver);
            } catch (Exception e) {
            }

        }
    }

    private BroadcastReceiver netChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onNetChange(intent);
        }
    };

    /**
     * 网络改变的响应处理
     *
     * @param intent intent
     */
    private void onNetChange(Intent intent) {

        // A disabled banner ignores network broadcasts entirely.
        if(!isEnabled())
            return;

        if(intent == null || !inflated)
            return;
         String action = intent.getAction();
        if ("cn.com.talletia.mobilemail_netchange".equals(action)) {
            // A missing extra counts as no network, so the banner is shown.
            boolean isNetwork = intent.getBooleanExtra("net_params",false);

            if(isRemindVisible() && isNetwork){
                hide();
            } else if(!isNetwork){
                show();
            }
        }


    }

    @Override
    public void onClick(View v) {
        if (v == closeButton) {
            hide();
            // The callback runs only for the close button, not for hides caused by broadcasts or
            // timers.
            if(callback != null)
                callback.onClose();
        }
    }

    /**
     * 设置网络回调
     *
     * @param callback 回调
     */
    public void setCallBack(ViewNewMailRemind.RemindCallback callback) {
        this.callback = callback;
    }

    public void setToastText(String txt){
        messageText.setText(txt);
    }

    /**
     * 网络是否显示
     *
     * @return 是否显示（boolean型）
     */
    public boolean isRemindVisible(){
        return getVisibility() == VISIBLE ;
    }

    /**
     * 设置显示方式
     */
    public void show(){
        if(!isRemindVisible()){//显示
           Log.e("ViewNetworkRemind", "show: visible" );
            setVisibility(VISIBLE);
        }
    }

    /**
     * 设置网络提醒是否隐藏
     */
    public void hide(){
        if(isRemindVisible()){
            setVisibility(GONE);
        }
    }

    Handler handler = new Handler();
    /**
     * True while showTemporarily holds the banner visible; scheduleHide checks it.
     */
    boolean holdVisible = false;

    /**
     * 显示临时提醒
     */
    public void showTemporarily(){
        // Blocks scheduleHide for 3 s. If the banner is already visible, nothing is held and no
        // timer is posted.
        if(isRemindVisible()){
            return;
        }
        holdVisible = true;
        show();

        // After 3 s the hold is released and a hide is posted, so the banner goes away even if the
        // network is still down.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                holdVisible = false;

                scheduleHide();
            }
        },3000);
    }

    /**
     * 非一直显示时预定时间后消失
     *
     * @return boolean是否消失
     */
    public boolean scheduleHide(){
        // While a temporary show holds, this posts nothing and returns false; the hold's own timer
        // hides the banner when it ends.
        if(!holdVisible){
            handler.post(new Runnable() {
                @Override
                public void run() {
                    hide();
                }
            });
            return true;
        }
        return false;
    }

    /**
     * 释放资源：移除回调并注销网络监听
     */
    @Override
    public void dismiss(){
        handler.removeCallbacks(null);
        // Drops every pending runnable and message on this handler, including a pending 3-second
        // timer and posted hides.
        handler.removeCallbacksAndMessages(null);
        unregisterNetReceiver();
        // With the receiver null, later unregisterNetReceiver calls return right after clearing
        // the flag.
        netChangeReceiver = null;
    }
}

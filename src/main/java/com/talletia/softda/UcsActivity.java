/*
 * Base activity for the app's screens. It applies the stored language to the context, to
 * recreation and to configuration changes, and sends every resource lookup through a font-scale
 * fix. It registers an in-process screenshot receiver on create and unregisters it on destroy. On
 * resume, if a floating window exists or is blocked, it checks the overlay permission after 800
 * ms: with permission it re-posts a conference event, and without it shows a permission dialog,
 * but only while the activity is in front. One lazily created main-looper handler is shared by
 * that delayed check and by the 30 s timeout of a single reused progress dialog. The class also
 * routes audio between speaker and earpiece on a background thread and matches orientation to the
 * system auto-rotate setting.
 */
package com.talletia.softda;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.talletia.softda.flow.FlowWindowManager;
import com.talletia.softda.sdk_ucsp.event.ConfClickEvent;
import com.talletia.softda.sdk_ucsp.util.ConfLog;
import com.talletia.softda.sdk_ucsp.util.UcspManager;
import com.talletia.softda.util.CommonDialog;
import com.talletia.softda.util.ExecutorUtil;
import com.talletia.softda.util.GlobalVarManager;
import com.talletia.softda.util.PermissionCheckUtil;
import com.talletia.softda.util.PreferenceUtil;
import com.talletia.softda.util.ProgressDialogUtil;
import com.talletia.softda.util.SipDeviceUtil;
import com.talletia.softda.util.ToastUtil;
import com.talletia.softda.util.UcsLogger;
import com.talletia.softda.util.avatar.PortraitUtil;

import org.greenrobot.eventbus.EventBus;

public class UcsActivity extends FragmentActivity {

    private static final String TAG = "UcsActivity";

    protected boolean autoRotateEnabled = true;

    /**
     * Set true at the start of onResume and false at the start of onPause. The delayed permission
     * check reads it, because it may run after the activity has been paused.
     */
    private boolean isFront; // Activity是否为前台

    protected RotationObserver rotationObserver;
    /**
     * At most one permission dialog is held. It is dismissed and cleared when permission is found,
     * before a new one is shown, and on pause.
     */
    private CommonDialog flowDialog;
    /**
     * Created lazily on the main looper by whichever path needs it first. It is shared by the
     * flow-window check and the progress timeout, so either path can find it already created.
     */
    private Handler	handler;

    /**
     * The default true means no watermark. A subclass must set it to false before onPostCreate for
     * the overlay to be added.
     */
    protected boolean hideWaterMark = true;

    @Override
    protected void onCreate(Bundle bundle) {
        UcsLogger.logDebug(TAG, "onCreate[" + getClass().getSimpleName() + "]");

        super.onCreate(bundle);

        // Registers the screenshot receiver. It is unregistered in onDestroy, so the two calls
        // pair over the activity's lifetime.
        execute2();

        // Constructing the observer does not subscribe it. It reacts to the auto-rotate setting
        // only after registerObserver is called.
        rotationObserver = new RotationObserver(new Handler());
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        if(!hideWaterMark){
            // This runs in onPostCreate, after the subclass has set its content, so the full-size
            // view is added last to the content container and drawn above the layout.
            ViewGroup mContainer = (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content);
            View mirror = new View(this);
            mContainer.addView(mirror, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));

            PortraitUtil.setViewWaterMark(mirror, this);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The language is applied before the base context is attached, so all resources of this
        // activity resolve in the stored language.
        super.attachBaseContext(PreferenceUtil.applyLanguage(newBase));
    }

    @Override
    protected void onStart() {
        UcsLogger.logDebug(TAG, "onStart[" + getClass().getSimpleName() + "]");

        super.onStart();
    }

    @Override
    protected void onResume() {
        isFront = true;

        UcsLogger.logDebug(TAG, "onResume[" + getClass().getSimpleName() + "]");

        //如果有悬浮窗或者需要显示悬浮窗  检查悬浮窗权限 没有悬浮窗权限需要主动弹窗
        if(FlowWindowManager.hasFlowWindow() || FlowWindowManager.isFlowBlocked()){
            ConfLog.logInfo(TAG, "onResume isHasShowView:"+FlowWindowManager.hasFlowWindow() +" isNeedShow:" + FlowWindowManager.isFlowBlocked());

            // Only this check is delayed. The ring activity call and super.onResume below run
            // straight away.
            checkFlowWindowDelayed();
        }

        // Runs on every resume, whatever the floating-window state.
        UcspManager.getInstance().startConfRingActivityIfNotOpen();

        UcsLogger.logDebug(TAG, "onResume end");
        super.onResume();
    }

    protected void checkFlowWindowDelayed(){
        if(handler == null){
            handler = new Handler(Looper.getMainLooper());
        }
        // delay 检查权限悬浮窗
        handler.postDelayed(this::checkFlowWindowPermission,800);
    }

    private void checkFlowWindowPermission(){
        // With permission granted, any leftover permission dialog is closed first, so it does not
        // stay open after the user grants access.
        if(PermissionCheckUtil.hasFlowWindowPermissions(this)){
            if(flowDialog != null){
                flowDialog.dismiss();
                flowDialog = null;
            }
            // 拥有悬浮窗权限后 重新打开悬浮窗
            if(FlowWindowManager.isFlowBlocked()){
                UcsLogger.logDebug(TAG, "checkFlowWindowPermission reOpen flowWindow");
                // Posted only while the floating window is marked blocked, so a window that is
                // already showing is not reopened.
                EventBus.getDefault().post(new ConfClickEvent(110001));
            }

        }else{
            UcsLogger.logDebug(TAG, "checkFlowWindowPermission start isFront:"+isFront + " flowDialog:" + flowDialog);
            // The activity may have been paused during the 800 ms delay. In that case no dialog is
            // shown, and the next onResume schedules a new check.
            if(!isFront){
                return;
            }

            if(flowDialog != null){
                flowDialog.dismiss();
                flowDialog = null;
            }
            // The dialog returned by the utility is kept so that pause, a later check or a granted
            // permission can dismiss it.
            flowDialog = PermissionCheckUtil.showFlowWindowPermAndPopDialog(this);
        }
    }

    @Override
    protected void onPause() {

        isFront = false;
        UcsLogger.logInfo(TAG, "onPause[" + getClass().getSimpleName() + "]");

        // The permission dialog does not outlive the foreground state. If it is still needed, the
        // next onResume check shows it again.
        if(flowDialog != null){
            flowDialog.dismiss();
            flowDialog = null;
        }

        super.onPause();

    }

    @Override
    public void recreate() {
        // The language is applied to this activity's own context before recreation, in addition to
        // the new base context from attachBaseContext.
        PreferenceUtil.applyLanguage(this);
        super.recreate();
    }

    @Override
    protected void onStop() {
        UcsLogger.logInfo(TAG, "onStop[" + getClass().getSimpleName() + "]");
        // The soft keyboard is hidden with the decor view's window token, so no text field needs
        // to hold focus for this to work.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }

        super.onStop();
        // The background time is recorded on a cached executor after super.onStop, so the main
        // thread does not wait for it.
        ExecutorUtil.executeCached(new Runnable() {
            @Override
            public void run() {
                GlobalVarManager.recordBackgroundTime();
            }
        });
    }

    @Override
    protected void onDestroy() {
        UcsLogger.logInfo(TAG, "onDestroy[" + getClass().getSimpleName() + "]");

        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }

        // Cleanup order: the receiver is unregistered, then the dialog is dismissed and the
        // pending timeout removed so the runnable cannot fire against a destroyed activity, then
        // the shared utility's own progress dialog is closed.
        unregisterScreenShotReceiver();

        dismissProgressAndTimeout();

        ProgressDialogUtil.dismissProgress();

        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        UcsLogger.logDebug("UcsActivity","[onKeyDown] keyCode=" + keyCode);
        // The Home key is handled here by starting the launcher's main intent and consuming the
        // event with true. Every other key goes to the default handling.
        if (KeyEvent.KEYCODE_HOME == keyCode) {
            UcsLogger.logDebug(TAG,"[onKeyDown] KEYCODE_HOME detected.");
            System.gc();
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig){
        super.onConfigurationChanged(newConfig);
        UcsLogger.logDebug(TAG, "switchLanguage: newConfig:"+newConfig+" className:"+getClass().getSimpleName());
        // The stored language is reapplied after any configuration change, and the keyboard is
        // hidden only when some view has focus.
        PreferenceUtil.applyLanguage(this);
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) this
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view
                            .getApplicationWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 设置扬声器
     * @param audioManager
     * @param isSpeakerphoneOn
     */
    public void applySpeakerphone(final AudioManager audioManager,final boolean isSpeakerphoneOn){
        UcsLogger.logDebug(TAG, "Enter into setSpeakerphoneOn(audioManager=" + audioManager +
                ", isSpeakerphoneOn=" + isSpeakerphoneOn + ")... ");
        // The work runs on a cached executor, so the method returns at once and the null check
        // happens on that thread. Synchronizing on the AudioManager makes calls on the same
        // instance run one at a time.
        ExecutorUtil.executeCached(new Runnable() {
            @Override
            public void run() {
                if (null == audioManager) {
                    UcsLogger.logDebug(TAG, "Because audioManager is null, so return.");
                    return;
                }

                synchronized (audioManager) {
                        if (isSpeakerphoneOn) {
                            //切换到扬声器模式
                            if (audioManager.getMode() != AudioManager.MODE_NORMAL) {
                                UcsLogger.logDebug(TAG, "try reset audioManager mode to MODE_NORMAL " + AudioManager.MODE_NORMAL);
                                audioManager.setMode(AudioManager.MODE_NORMAL);
                            }

                            audioManager.setSpeakerphoneOn(true);
                        } else {
                            //切换到受话器模式
                            if (Build.VERSION.SDK_INT >= 21) {
                                if (audioManager.getMode() != AudioManager.MODE_IN_COMMUNICATION) {
                                    UcsLogger.logDebug(TAG, "try reset audioManager mode to MODE_IN_COMMUNICATION " + AudioManager.MODE_IN_COMMUNICATION);
                                    audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                                }
                            } else {
                                // Worked case on an older API: the mode is NORMAL, so it is set to
                                // IN_CALL. If getMode still reports NORMAL, the mode falls back to
                                // IN_COMMUNICATION. If the mode was already IN_CALL or
                                // IN_COMMUNICATION, it is left as it is.
                                if ((AudioManager.MODE_IN_CALL != audioManager.getMode()) &&
                                        (AudioManager.MODE_IN_COMMUNICATION != audioManager.getMode())) {
                                    UcsLogger.logDebug(TAG, "try reset audioManager mode to MODE_IN_CALL " + AudioManager.MODE_IN_CALL);
                                    audioManager.setMode(AudioManager.MODE_IN_CALL);
                                    // setMode未生效时改用MODE_IN_COMMUNICATION
                                    if (AudioManager.MODE_IN_CALL != audioManager.getMode()) {
                                        UcsLogger.logDebug(TAG, "try reset audioManager mode to MODE_IN_COMMUNICATION " + AudioManager.MODE_IN_COMMUNICATION);
                                        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                                    }
                                }
                            }
                            audioManager.setSpeakerphoneOn(false);
                        }

                    // The mode and speaker state are read back from the AudioManager, so the log
                    // shows the state actually reached, not the state requested.
                    UcsLogger.logDebug(TAG, "Method setSpeakerphoneOn((audioManager=" + audioManager +
                            ", isSpeakerphoneOn=" + isSpeakerphoneOn + ") end. " + ", mode=" + audioManager.getMode()
                            + ", isSpeakerphoneOn=" + audioManager.isSpeakerphoneOn());
                }
            }
        });

    }

    @Override
    public Resources getResources() {
        // Every resource lookup passes through the font-scale fix, including lookups made by
        // subclasses and by views that use this activity as their context.
        return SipDeviceUtil.fixFontScale(super.getResources(), this);
    }

    public ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };
    /**
     * One receiver instance is created with the activity, so registration and unregistration use
     * the same object. As an inner class it can read isFront.
     */
    private ScreenShotBroadcastReceiver screenShotReceiver = new ScreenShotBroadcastReceiver();

    private void execute2() {
        //添加广播接收者
        IntentFilter intentFilter = new IntentFilter("com.talletia.icenter.ScreenShot");
        // LocalBroadcastManager delivers only broadcasts sent inside this app's process, never
        // system-wide ones.
        LocalBroadcastManager.getInstance(this).registerReceiver(screenShotReceiver, intentFilter);
    }
    private void unregisterScreenShotReceiver(){
        //取消广播接收者
        LocalBroadcastManager.getInstance(this).unregisterReceiver(screenShotReceiver);
        UcsLogger.logDebug(TAG, "unRegisterLoginBroadcast ScreenShotBroadcastReceiver" + " className:"+getClass().getSimpleName());
    }

    public class ScreenShotBroadcastReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            if (isFront) {
            }
        }
    }

    public class RotationObserver extends ContentObserver {

        /**
         * The field initializer uses the enclosing activity's content resolver. It runs when the
         * observer is built in onCreate, after super.onCreate.
         */
        ContentResolver resolver = getContentResolver();

        public RotationObserver(Handler h) {
            super(h);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // This runs on the looper of the handler passed in. In onCreate that is a Handler
            // built on the creating thread, so orientation is changed on that thread.
            syncOrientationWithSetting();
        }

        public void registerObserver() {
            // With notifyForDescendants set to false, only changes to the auto-rotate setting URI
            // itself trigger onChange.
            resolver.registerContentObserver(Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION), false, this);
        }

        public void unregisterObserver() {
            resolver.unregisterContentObserver(this);
        }
    }

    protected void syncOrientationWithSetting(){
            try{
                // A setting value of 1 gives sensor-driven orientation, and any other value locks
                // the screen to portrait. If the setting is missing, the exception is caught and
                // the orientation is left unchanged.
                if(Settings.System.getInt(getContentResolver(),Settings.System.ACCELEROMETER_ROTATION) == 1){
                    // 开启了自动旋转，关注手机的重力感应
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                }else{
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }catch (Settings.SettingNotFoundException e){
                e.printStackTrace();
            }
    }

    protected void showDealingWait() {
        // A shortcut that shows the standard "dealing" message as a cancelable dialog with the 30
        // s timeout.
        showProgress(getString(R.string.dealing_wait), true);
    }

    /**
     * A single dialog is shared by every show and dismiss method. It is set to null on dismiss, so
     * the next show builds a new one.
     */
    private ProgressDialog progressDialog;

    /**
     * One dialog is reused across calls. Each call restarts the 30000 ms timeout, whatever
     * cancelable is.
     */
    protected void showProgress(String message, boolean cancelable) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        progressDialog.setMessage(message);
        progressDialog.setCancelable(cancelable);
        progressDialog.show();
        
        //不管cancelable，只要正在显示，30秒后都自动关闭
        if(handler == null){
            handler = new Handler(Looper.getMainLooper());
        }
        // The pending timeout is removed first, so only the latest show counts. For example, a
        // show at 0 s and another at 20 s close the dialog at 50 s, not at 30 s.
        handler.removeCallbacks(timeoutRunnable);
        handler.postDelayed(timeoutRunnable, 30000);
    }
    
    /**
     * 显示进度对话框，可控制30秒超时
     * @param message 对话框消息
     * @param cancelable 是否可取消
     * @param enableTimeout 是否启用30秒超时
     */
    protected void showProgressWithTimeout(String message, boolean cancelable, boolean enableTimeout) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        progressDialog.setMessage(message);
        progressDialog.setCancelable(cancelable);
        progressDialog.show();
        
        // 只有在启用超时时才设置定时器
        if (enableTimeout) {
            if(handler == null){
                handler = new Handler(Looper.getMainLooper());
            }
            handler.removeCallbacks(timeoutRunnable);
            handler.postDelayed(timeoutRunnable, 30000);
        }
    }
    
    protected void dismissProgress(boolean removeTimeout) {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        // With removeTimeout false, the timer stays pending. When it fires, the dialog is already
        // gone, but onTimeoutCleanup and the timeout toast still run.
        if (removeTimeout && handler != null) {
            handler.removeCallbacks(timeoutRunnable);
        }
    }

    protected void dismissProgressAndTimeout(){
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        if(handler != null){
            handler.removeCallbacks(timeoutRunnable);
        }
    }

    /**
     * Runs on the main looper. It dismisses the dialog and clears itself first, then calls the
     * subclass hook, then shows the timeout toast.
     */
    Runnable timeoutRunnable = () -> {
        dismissProgressAndTimeout();
        onTimeoutCleanup();
        ToastUtil.showShortToastRes(this, R.string.str_request_timeout);
    };

    protected void onTimeoutCleanup() {
        // 子类可重写，用于清理特定的超时资源
        // 默认实现为空，子类可根据需要重写
    }

    protected void reopenFlowWindowIfNeeded() {
        // 会议中显示悬浮窗
        if (UcspManager.getInstance().isMeeting()) {
            EventBus.getDefault().post(new ConfClickEvent(110001));
        }
    }
}

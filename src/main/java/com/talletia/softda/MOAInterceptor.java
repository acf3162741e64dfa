/*
 * ARouter interceptor that, before navigation to a home path, prepares MOA when the route's extras
 * ask for the message or address-book view. If VoIP is not active it runs MOA initialization on
 * the main looper and holds the route until it ends: success continues the route and logs in,
 * failure interrupts it. If VoIP is active it picks a login mode from the current login status and
 * lets the route go on. Every other route continues at once.
 */
package com.talletia.softda;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import cn.com.talletia.account.AccountApiUtils;
import cn.com.talletia.app.base.ui.BaseApp;
import cn.com.talletia.router.message.bean.MessageLoginType;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Interceptor;
import com.alibaba.android.arouter.facade.callback.InterceptorCallback;
import com.alibaba.android.arouter.facade.template.IInterceptor;
import com.talletia.softda.sdk.login.LoginManager;
import com.talletia.softda.util.AppInitService;
import com.talletia.softda.util.GlobalVarManager;
import com.talletia.softda.util.UcsLogger;

@Interceptor(priority = 2)
public class MOAInterceptor implements IInterceptor
{
    private static final String LOG_TAG = "MOAInterceptor";

    @Override
    public void process(Postcard postcard, final InterceptorCallback callback)
    {
        UcsLogger.logInfo(LOG_TAG, "process:: " + postcard.getPath());
        if (AccountApiUtils.isNavigateHomePath(postcard.getPath()))
        {
            UcsLogger.logDebug(LOG_TAG, "[Start] process message:: " + postcard.getPath());
            Bundle bundle = postcard.getExtras();
            if(bundle != null) {
                boolean isMessageMenuShow = false;
                // Either extra, "message" or "addressBook", marks the route as needing MOA;
                // without extras nothing is prepared.
                boolean isFromMessage = bundle.getBoolean("message", false);
                boolean isFromAddressBook = bundle.getBoolean("addressBook", false);

                if(isFromAddressBook || isFromMessage) {
                    isMessageMenuShow = true;
                }
                UcsLogger.logInfo(LOG_TAG, "isShowMessageModel(" + isMessageMenuShow + "): ");

                if (isMessageMenuShow)
                {
                    AppInitService.loadUiConfig();
                }
                if (!GlobalVarManager.isVoipActive() && isMessageMenuShow)
                {
                    // 初始化完成后再由回调继续路由
                    Handler handler = new Handler(BaseApp.Companion.getInstance().getMainLooper());
                    handler.post(() -> initMoa(callback,postcard));
                    // Returns without calling onContinue, so the route waits until the initMoa
                    // listener continues or interrupts it; falling through would settle it a
                    // second time.
                    return;
                }
                else if(GlobalVarManager.isVoipActive() && isMessageMenuShow)
                {
                    // Status 2, logged as exit, triggers a manual login; status 1, logged as login
                    // failed, an automatic one; any other status leaves login alone.
                    if (LoginManager.getInstance().getLoginStatus() == 2)
                    {
                        UcsLogger.logInfo(LOG_TAG, "process Const.STATUS_EXIT  MESSAGE_LOGIN_MANUAL");
                        AppInitService.login(MessageLoginType.MESSAGE_LOGIN_MANUAL);
                    }
                    else if (LoginManager.getInstance().getLoginStatus() == 1)
                    {
                        UcsLogger.logInfo(LOG_TAG, "process Const.STATUS_LOGIN_FAILED  MESSAGE_LOGIN_AUTO");
                        AppInitService.login(MessageLoginType.MESSAGE_LOGIN_AUTO);
                    }
                    else
                    {
                        UcsLogger.logInfo(LOG_TAG, "process do nothing");
                    }
                }
            }
        }
        // Reached for every route except the deferred one, so navigation goes on once any login
        // call has returned.
        callback.onContinue(postcard);
    }

    @Override
    public void init(Context context)
    {

    }

    private void initMoa(InterceptorCallback callback, Postcard postcard) {
        // The listener may run after process has returned: onInitFinished continues the route and
        // only then starts a manual login, while onInitFailed interrupts it with the exception.
        AppInitService.initMoa(true,(MessageLoginType.MESSAGE_LOGIN_MANUAL), new MoaInitializer.InitResultListener() {
            @Override
            public void onInitProgress(int total, int current) {
                UcsLogger.logDebug(LOG_TAG, "initMoa onProgress: "+total+"/"+current);
            }

            @Override
            public void onInitFinished() {
                UcsLogger.logInfo(LOG_TAG, "[Start] initMoa onComplete");
                callback.onContinue(postcard);
                AppInitService.login(MessageLoginType.MESSAGE_LOGIN_MANUAL);
            }

            @Override
            public void onInitFailed(int code, Exception e) {
                UcsLogger.logDebug(LOG_TAG, "initMoa onError(" + code + "): " + Log.getStackTraceString(e));
                callback.onInterrupt(e);
            }
        });
    }

}

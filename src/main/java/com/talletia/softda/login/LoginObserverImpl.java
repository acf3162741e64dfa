/*
 * Handles the SDK's login lifecycle callbacks and turns them into app actions. A failure with code
 * 446 starts a relogin check, and a success reads the translate-message setting. Logout, kick-out,
 * link loss and registration each post a LoginStatusEvent with their own code, and logout and
 * kick-out first shut down MainService. Two exception notification types reinstall the server list
 * or log in again automatically.
 */
package com.talletia.softda.login;

import cn.com.talletia.account.AccountApiUtils;
import cn.com.talletia.account.LoginReason;
import cn.com.talletia.app.base.ui.BaseApp;

import com.talletia.softda.MainService;
import com.talletia.softda.modules.message.event.LoginStatusEvent;
import com.talletia.softda.sdk.exception.bean.ExceptionNotifyPara;
import com.talletia.softda.sdk.login.bean.LoginResult;
import com.talletia.softda.sdk.login.observer.LoginObserver;
import com.talletia.softda.sdk.ps.PSManager;
import com.talletia.softda.util.UcsLogger;

import org.greenrobot.eventbus.EventBus;

public class LoginObserverImpl implements LoginObserver {
    @Override
    public void loginResultNotify(boolean success, int code, int extendResultCode) {
        UcsLogger.logInfo("LoginObserverImpl", "loginResultNotify success[" + success + "] code[" + code + "] extendResultCode[" + extendResultCode +"]");

        // Only code 446 triggers checkAndReLogin3(true); any other failure is just logged.
        if (!success && code == 446) {
            LoginUtil.checkAndReLogin3(true);
        } else {
            if(success) {
                //读取通讯业务翻译开关状态
                PSManager.getInstance().getTranslateMsgEnable();
            }
        }
    }

    @Override
    public void logoutResultNotify(boolean success, int code) {
        // The service is shut down whatever the logout result is, and 900022 is posted afterwards.
        MainService.exit(false);
        LoginStatusEvent event = new LoginStatusEvent(900022);
        EventBus.getDefault().post(event);
    }

    @Override
    public void kickOutNotify(LoginResult loginResult) {
        //账号被踢下线
        if (loginResult == null) {
            UcsLogger.logDebug("LoginObserverImpl","kickOutNotify  result==null");
            return;
        }
        UcsLogger.logDebug("LoginObserverImpl","kickOutNotify result[" + loginResult + "]");

        // The account logout with DEVICE_CHANGED comes first, then the service is shut down, and
        // only then is 900031 posted.
        AccountApiUtils.getServer().logout(BaseApp.Companion.getInstance(),LoginReason.DEVICE_CHANGED);
        MainService.exit(false);
        //通知用户被踢下线
        EventBus.getDefault().post(new LoginStatusEvent(900031));
    }

    @Override
    public void linkLostNotify() {
        LoginStatusEvent event = new LoginStatusEvent(900023);
        EventBus.getDefault().post(event);
    }

    @Override
    public void registerSuccessNotify() {
        LoginStatusEvent event = new LoginStatusEvent(900012);
        EventBus.getDefault().post(event);
    }

    @Override
    public void exceptonNotify(ExceptionNotifyPara para) {
        if (para == null){
            return;
        }
        // Case 2 has no break on purpose: it installs the servers, then falls into case 3's block,
        // which logs by type and relogs. Types 0, 1 and any other value do nothing.
        switch (para.notifyType) {
            case 2:
                UcsLogger.logInfo("LoginObserverImpl", "exceptonNotify EXCEPTION_NOTIFY_TYPE_SERVER_INFO_EMPTY set server info");
                LoginService.getInstance().setApServers();
            case 3:
                if (para.notifyType == 3) {
                    UcsLogger.logInfo("LoginObserverImpl", "exceptonNotify EXCEPTION_NOTIFY_TYPE_LOGIN_INFO_ACCOUNT_EMPTY relogin by auto");
                }else if(para.notifyType == 2){
                    UcsLogger.logInfo("LoginObserverImpl", "exceptonNotify server info empty relogin by auto");
                }

                // Mode 0 makes reloginAuto log in with scene 4.
                LoginService.getInstance().reloginAuto(0);
                break;
            case 0:
            case 1:
                break;
        }
    }
}

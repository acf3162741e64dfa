/*
 * Handles the session screen's re-login click. It logs the click and, only when LoginManager
 * reports login done, calls LoginUtil.checkLoginStatus2 with 2.
 */
package com.talletia.softda.modules.message.session;

import com.talletia.softda.login.LoginUtil;
import com.talletia.softda.sdk.login.LoginManager;
import com.talletia.softda.util.UcsLogger;

/**
 * session界面的model层逻辑，主要处理请求重新登陆等操作
 */
public final class SessionModel implements SessionContract.ReLoginListener {
    public SessionModel() {
    }

    private final String TAG = "SessionModel";

    /**
     * 对应session界面点击重新登陆的回调
     */
    @Override
    public void onReLogin() {
        UcsLogger.logInfo(TAG, "user CLICK reLogin");
        // If login is not done, the click is only logged and nothing else happens.
        if (LoginManager.getInstance().isLoginDone()) {
            LoginUtil.checkLoginStatus2(2);
        }
    }
}

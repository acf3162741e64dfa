/*
 * Keeps one process-wide login state between the app and the native login layer reached through
 * JniNative. Outbound calls (login, logout, relogin, server list, app scene) check their input and
 * forward it to native. Native results come back through loginCallback and onDisplayCallBack.
 * These update the status field and the persisted login flag and last user in PreferenceUtil, then
 * notify the single registered LoginObserver or post a sticky EventBus event. The login-done flag
 * is read from preferences, while status, userUri and firstLoginTime live only in this object;
 * login, isLoginDone and updateStatus share the instance lock.
 */
package com.talletia.softda.sdk.login;

import android.content.Context;
import android.content.Intent;

import com.talletia.softda.MainService;
import com.talletia.softda.modules.message.event.LoginStatusEvent;
import com.talletia.softda.sdk.SdkManager;
import com.talletia.softda.sdk.exception.SdkException;
import com.talletia.softda.sdk.exception.bean.ExceptionNotifyPara;
import com.talletia.softda.sdk.jni.JniNative;
import com.talletia.softda.sdk.login.bean.APInfo;
import com.talletia.softda.sdk.login.bean.LoginParam;
import com.talletia.softda.sdk.login.bean.LoginResult;
import com.talletia.softda.sdk.login.observer.LoginObserver;
import com.talletia.softda.sdk.resource.bean.DisplayResult;
import com.talletia.softda.sdk.util.SdkLog;
import com.talletia.softda.sdk.util.StringUtils;
import com.talletia.softda.sdk.util.TimeUtil;
import com.talletia.softda.util.ExecutorUtil;
import com.talletia.softda.util.PreferenceUtil;
import com.talletia.softda.util.UcsLogger;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class LoginManager {
    private static final String TAG = "LoginManager";
    /**
     * Window after a login call during which relogin does nothing, compared against a difference
     * of two TimeUtil.getCurrentTime values.
     */
    private final static long TIME_OVER = 3000;

    /**
     * Set by login just before its native call and 0 until then, so in a process that never called
     * login, relogin measures the window from 0.
     */
    private long firstLoginTime = 0;//first login time,then eg:start application
    private static volatile LoginManager instance;
    /**
     * Single receiver of login callbacks; replacing it drops the earlier one, and callbacks skip
     * it when it is null.
     */
    private LoginObserver loginObserver;

    //当前登录/注销状态
    private volatile int status = 900000;

    /**
     * Account from the last login call in this process; it stays empty until that call gets past
     * its native step and is not read back from preferences.
     */
    private String userUri = "";

    private LoginManager() {
    }

    /**
     * Double-checked locking: the volatile instance lets other threads see a fully built object,
     * and the lock means only one instance is ever created.
     */
    public static LoginManager getInstance() {
        if (instance == null) {
            synchronized (LoginManager.class) {
                if (instance == null) {
                    instance = new LoginManager();
                }
            }
        }
        return instance;
    }

    public void setLoginObserver(LoginObserver observer) {
        SdkLog.i(TAG, "setLoginObserver observer[" + observer + "]");
        // Passing null is accepted; later callbacks then only log instead of notifying.
        this.loginObserver = observer;
    }

    /**
     * update login status
     *
     * @param status
     */
    private synchronized void updateStatus(int status) {
        SdkLog.i(TAG, "updateStatus status[" + status + "]");
        // Written under the lock but read without it in getStatus; the volatile field makes the
        // new value visible there.
        this.status = status;
    }

    public int getStatus() {
        SdkLog.i(TAG, "getStatus status[" + status + "]");
        return this.status;
    }

    /**
     * get user uri
     *
     * @return userUri
     */
    public String getUserUri() {
        // Empty before any login call in this process, so the warning flags reads made that early.
        if (StringUtils.isEmpty(userUri)){
            SdkLog.w(TAG, "getUserUri userUri[" + userUri + "]");
        }
        return userUri;
    }

    /**
     * set the ap server list to sdk
     *
     * @param serverList ap server list
     */
    public void setAPServer(ArrayList<APInfo> serverList) throws Exception {
        SdkLog.i(TAG, "set ap server list[" + serverList + "]");
        // Null or empty lists throw here, before the native layer is called.
        if (null == serverList
                || serverList.isEmpty()) {
            throw new Exception("ap list is empty");
        }
        JniNative.jniSetServerInfo(serverList);
    }

    public boolean isNeedReloginForAD() {
        // Until SDK init has finished the native layer is not queried and false is returned.
        if (!SdkManager.getInstance().isSdkFinishInit()) {
            SdkLog.e(TAG, "sdk not init yet return false");
            return false;
        }

        boolean ret = JniNative.jniIsNeedReloginForAD();
        SdkLog.i(TAG, "isNeedReloginForAD[" + ret + "]");
        return ret;
    }

    public synchronized void login(LoginParam userLoginInfo) throws Exception {
        // Read only for the log line; none of the checks below depend on it.
        boolean isLoginDone = PreferenceUtil.isLoginDone();
        SdkLog.i(TAG, "login param[" + userLoginInfo + "] isLoginDone[" + isLoginDone + "]");

        // The checks run in this order and the first failure throws a plain Exception naming the
        // field, so nothing reaches native or preferences.
        if (null == userLoginInfo) {
            throw new Exception("login param is null");
        }

        if (StringUtils.isEmpty(userLoginInfo.account)) {
            throw new Exception("account is null");
        }

        if (StringUtils.isEmpty(userLoginInfo.password)) {
            throw new Exception("password is null");
        }

        if (StringUtils.isEmpty(userLoginInfo.appVersion)) {
            throw new Exception("app version is null");
        }

        if (StringUtils.isEmpty(userLoginInfo.serverID)) {
            throw new Exception("server id is null");
        }

        // Only modes 0 and 1 pass; mode 2, for example, throws here.
        if (!userLoginInfo.checkMode()) {
            throw new Exception("login mode error, should AUTO or MANUAL");
        }

        //update login time
        firstLoginTime = TimeUtil.getCurrentTime();

        // If the native call throws, firstLoginTime is already updated but userUri, the device key
        // and the preferences below keep their old values.
        JniNative.jniLogin(userLoginInfo);
        userUri = userLoginInfo.account;
        MainService.setDeviceKey(userUri);
        //update last user
        PreferenceUtil.setLastUser(userUri);
        // The persisted flag makes isLoginDone, relogin and getLoginStatus treat the user as
        // logged in until a logout or kick-out callback clears it.
        PreferenceUtil.setLoginDone(true);
    }

    public void logout() {
        SdkLog.i(TAG, "logout");

        JniNative.jniLogout();
    }

    public void relogin() {
        SdkLog.i(TAG, "reLogin");

        // Relogin needs a persisted login and is skipped inside TIME_OVER; e.g. login at 10000 and
        // relogin at 11500 gives 1500 < 3000, so native is not called.
        if (isLoginDone()) {
            if (TimeUtil.getCurrentTime() - firstLoginTime < TIME_OVER) {
                SdkLog.w(TAG, "network change after start app soon, so return");
            } else {
                JniNative.jniRelogin();
            }
        } else {
            SdkLog.e(TAG, "has not login yet, need login first");
        }
    }


    public int getLoginStatus() {
        // Gives 2 when no login is persisted, otherwise 0 if native reports success and 1 if it
        // does not.
        if (!isLoginDone()) {
            return 2;
        }
        return isLoginSuccess() ? 0 : 1;
    }

    /**
     * Shares the instance lock with login, so it waits for a login in progress before reading the
     * flag.
     */
    public synchronized boolean isLoginDone() {
        boolean isLoginDone = PreferenceUtil.isLoginDone();
        SdkLog.i(TAG, "isLoginDone[" + isLoginDone + "]");
        return isLoginDone;
    }

    public boolean isLoginSuccess() {
        boolean ret = JniNative.jniIsLoginSuccess();

        SdkLog.i(TAG, "isLoginSuccess[" + ret + "]");
        return ret;
    }


    public boolean checkLoginStatus(String reqId, int loginSene, String pwd) throws SdkException {

        // The password is masked with shieldWithStar before it is logged.
        SdkLog.i(TAG, "checkLoginStatus reqId[" + reqId + "] loginSene[" + loginSene
                + "] pwd[" + StringUtils.shieldWithStar(pwd) + "]");

        // An empty reqId or pwd throws SdkException before the native call; loginSene is passed
        // through without a check.
        if (StringUtils.isEmpty(reqId)) {
            throw new SdkException("reqId is empty");
        }

        if (StringUtils.isEmpty(pwd)) {
            throw new SdkException("pwd is empty");
        }

        boolean ret = JniNative.jniCheckLoginStatus(reqId, loginSene, pwd);

        SdkLog.i(TAG, "checkLoginStatus result[" + ret + "]");
        return ret;
    }


    public void loginCallback(LoginResult loginResult) {
        SdkLog.i(TAG, "loginCallback result[" + loginResult + "]");

        if (null == loginResult) {
            SdkLog.e(TAG, "loginCallback result is null return");
            return;
        }

        // notifyType picks the handler: 0 login result, 1 logout, 2 kick-out, 3 link lost, 4
        // register success; any other value is only logged.
        switch (loginResult.notifyType) {
            case 0: {
                onLoginCallback(loginResult);
                break;
            }
            case 1: {
                //save login status to local
                PreferenceUtil.setLoginDone(false);
                PreferenceUtil.setLastUser("");
                // The flag and last user are cleared before the observer runs, so an observer that
                // calls getLoginStatus already gets 2.
                onLogoutCallback(loginResult);
                break;
            }
            case 2: {
                //save login status to local
                PreferenceUtil.setLoginDone(false);
                PreferenceUtil.setLastUser("");
                // Same clearing as the logout case, so relogin refuses until a new login call.
                onKickOutNotify(loginResult);
                break;
            }
            case 3: {
                onLinkLostNotify();
                break;
            }
            case 4: {
                onRegisterSuccessNotify();
                break;
            }
            default: {
                SdkLog.e(TAG, "notify type unknown");
                break;
            }
        }
    }

    public void onDisplayCallBack(DisplayResult displayResult) {
        SdkLog.i(TAG, "onDisplayCallBack result[" + displayResult + "]");

        if (null == displayResult) {
            SdkLog.e(TAG, "onDisplayCallBack result is null return");
            return;
        }

        LoginStatusEvent loginStatusEvent = null;
        // Unlike loginCallback, none of these cases change status or preferences.
        switch (displayResult.notifyType) {
            case 1: {
                if (loginObserver != null) {
                    loginObserver.linkLostNotify();
                }
                break;
            }
            case 2: {
                if (displayResult.success) {
                    loginStatusEvent = new LoginStatusEvent(900011);
                } else {
                    loginStatusEvent = new LoginStatusEvent(
                            900021, displayResult.resultCode,
                            displayResult.extendResultCode);
                }
                // postSticky keeps the latest event, so subscribers that register later still
                // receive it; the success event carries no result codes.
                EventBus.getDefault().postSticky(loginStatusEvent);
                break;
            }
            case 0: {
                break;
            }
            default: {
                SdkLog.e(TAG, "notify type unknown");
                break;
            }
        }
    }

    /**
     * call back to UI
     *
     * @param exceptionNotifyPara exception info
     */
    public void onExceptionNotify(ExceptionNotifyPara exceptionNotifyPara) {
        SdkLog.e(TAG, "onExceptionNotify exceptionNotifyPara[" + exceptionNotifyPara + "]");
        if (loginObserver == null) {
            SdkLog.e(TAG, "onExceptionNotify observer is null callback failed.");
        } else {
            loginObserver.exceptonNotify(exceptionNotifyPara);
        }
    }

    /**
     * notify login result message
     */
    private void onLoginCallback(LoginResult loginResult) {
        SdkLog.i(TAG, "onLoginCallback result[" + loginResult + "]");

        // Status becomes 900011 on success and 900021 on failure, the same codes onDisplayCallBack
        // posts, and it is set before the observer is told.
        if (loginResult.isSuccess) {
            updateStatus(900011);
        } else {
            updateStatus(900021);
        }

        if (loginObserver == null) {
            SdkLog.e(TAG, "onLoginCallback observer is null callback failed.");
        } else {
            loginObserver.loginResultNotify(loginResult.isSuccess, loginResult.resultCode,
                    loginResult.extendResultCode);
        }
    }

    /**
     * notify logout message
     */
    private void onLogoutCallback(LoginResult loginResult) {
        SdkLog.i(TAG, "onLogoutCallback result[" + loginResult + "]");

        // Stored whether or not the logout succeeded; isSuccess only reaches the observer.
        updateStatus(900022);
        if (loginObserver == null) {
            SdkLog.e(TAG, "onLogoutCallback observer is null callback failed.");
        } else {
            loginObserver.logoutResultNotify(loginResult.isSuccess, loginResult.resultCode);
        }
    }

    /**
     * notify kick out message
     */
    private void onKickOutNotify(LoginResult loginResult) {
        SdkLog.i(TAG, "onKickOutNotify result[" + loginResult + "]");
        updateStatus(900031);
        if (loginObserver == null) {
            SdkLog.e(TAG, "onKickOutNotify observer is null notify failed.");
        } else {
            loginObserver.kickOutNotify(loginResult);
        }
    }

    private void onLinkLostNotify() {
        SdkLog.i(TAG, "onLinkLostNotify");
        updateStatus(900023);
        if (loginObserver == null) {
            SdkLog.e(TAG, "onLinkLostNotify observer is null notify failed.");
        }
    }

    private void onRegisterSuccessNotify() {
        SdkLog.i(TAG, "onRegisterSuccessNotify");
        updateStatus(900012);
        if (loginObserver == null) {
            SdkLog.e(TAG, "onRegisterSuccessNotify observer is null notify failed.");
        } else {
            loginObserver.registerSuccessNotify();
        }
    }


    /**
     * sending broadcast about logout/login event
     *
     * @param eventType   event type
     * @param eventResult event result
     */
    private void sendLoginEventBroadcast(int eventType, int eventResult) {
        SdkLog.i(TAG, "sendLoginEventBroadcast event[" + eventType
                + "] result[" + eventResult + "]");

        Intent intent = new Intent("action.com.zte.softda.sdk.login.event");
        intent.putExtra("EVENT_TYPE", eventType);
        intent.putExtra("EVENT_RESULT", eventResult);
        // No broadcast is sent while the SDK has no app context.
        Context context = SdkManager.getInstance().getAppContext();
        if (context != null) {
            context.sendBroadcast(intent);
        }
    }

    /**
     * tell the native layer that the app went to the background
     */
    public void applicationTaskBackground() {
        // reqId is made on the caller's thread so the log line and the native call share it; the
        // native call runs through ExecutorUtil.executeSingle, so this returns without waiting.
        final String reqId = StringUtils.getUniqueStrId();
        UcsLogger.logDebug(TAG, "applicationTaskBackground reqId:" + reqId);
        ExecutorUtil.executeSingle((Runnable) () -> {
            JniNative.jniSetAppScene(4, reqId);
        });
    }

    /**
     * tell the native layer that the app came to the foreground
     */
    public void applicationTaskForeground() {
        final String reqId = StringUtils.getUniqueStrId();
        UcsLogger.logDebug(TAG, "applicationTaskForeground reqId:" + reqId);
        ExecutorUtil.executeSingle((Runnable) () -> {
            JniNative.jniSetAppScene(5, reqId);
        });
    }

    public void checkNetWorkAvailable(boolean isNetWorkAvailable) {
        final String reqId = StringUtils.getUniqueStrId();
        UcsLogger.logDebug(TAG, "netWorkAvailable enable:" + isNetWorkAvailable + " reqId:" + reqId);
        // Unlike the two scene methods above, this calls native on the caller's thread, with scene
        // 2 when available and 1 when not.
        if (isNetWorkAvailable) {
            JniNative.jniSetAppScene(2, reqId);
        } else {
            JniNative.jniSetAppScene(1, reqId);
        }
    }

}

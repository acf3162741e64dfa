/*
 * Builds a LoginParam from a user id and token and hands it to the SDK's LoginManager, recording a
 * monitor trace for the login scene first. Stored credentials from LoginUtil
 * (loginWithStoredAccount, reloginAuto) and explicit ones (login2) all end up in doLogin. A
 * non-null serverID there marks a relogin, but the entry points shown here always pass null. The
 * class also logs out through the SDK and installs the server list that MoaInitializer fills.
 */
package com.talletia.softda.login;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.talletia.softda.MoaInitializer;
import com.talletia.softda.sdk.login.LoginManager;
import com.talletia.softda.sdk.login.bean.APInfo;
import com.talletia.softda.sdk.login.bean.LoginParam;
import com.talletia.softda.sdk.monitor.MonitorManager;
import com.talletia.softda.sdk.util.SdkLog;
import com.talletia.softda.sdk.util.StringUtils;
import com.talletia.softda.util.GlobalVarManager;
import com.talletia.softda.util.SipDeviceUtil;
import com.talletia.softda.util.UcsLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * @description 登录相关的处理
 */
public class LoginService {
    private static volatile LoginService instance;

    private Map<String, Object> extras = new HashMap<>();

    private LoginService() {
    }

    public static LoginService getInstance() {
        if (instance == null) {
            synchronized (LoginService.class) {
                if (instance == null) {
                    instance = new LoginService();
                }
            }
        }
        return instance;
    }

    /**
     * 使用已保存的账号和token登录
     *
     * @param loginMode 登录模式
     */
    public void loginWithStoredAccount(int loginMode, int loginScene) {
        String token = LoginUtil.getToken();
        String userId = LoginUtil.loadUserNo();
        doLogin(userId, token, loginMode, loginScene, null);
    }

    public void login2(String userId, String token, int loginMode, int loginScene) {
        doLogin(userId, token, loginMode, loginScene, null);
    }

    /**
     * 登录
     *
     * @param loginUriStr 用户账号
     * @param token       登录token
     */
    public void doLogin(String loginUriStr, String token, int loginMode, int loginScene, String serverID) {
        UcsLogger.logInfo("LoginService", "login userId[" + loginUriStr + "] loginMode[" + loginMode + "] token[" + StringUtils.shieldWithStar(token) + "] loginType[" + loginScene + "] serverId[" + serverID + "]");

        LoginParam param = new LoginParam();

        // An empty id or token stops the login before it reaches the SDK, and the caller gets no
        // callback; the log line above has already run with the token masked.
        if (StringUtils.isEmpty(loginUriStr) || StringUtils.isEmpty(token)) {
            UcsLogger.logWarning("LoginService", "userId and token can not be empty, login return");
            return;
        }
        //账号不带sip前缀时，补全为完整的sip地址
        if (loginUriStr != null && !loginUriStr.startsWith("sip")) {
            loginUriStr = "sip:" + loginUriStr + SipDeviceUtil.COMPANY_DOMAIN;
        }

        param.account = loginUriStr;
        param.password = token;
        param.mode = loginMode;

        // Reports the installed versionName, or "unknown" if the package lookup throws.
        try {
            PackageManager pm = GlobalVarManager.getAppContext().getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(GlobalVarManager.getAppContext().getPackageName(), 0);
            param.appVersion = packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            param.appVersion = "unknown";
        }

        // A non-empty serverID is sent as given and forces a full login; otherwise "0" is sent.
        boolean isRelogin = false;
        if (!StringUtils.isEmpty(serverID)) {
            param.serverID = serverID;
            isRelogin = true;
        } else {
            param.serverID = "0";
        }

        try {
            // A full login runs when not yet logged in, in mode 1, or on relogin. When logged in,
            // mode 0 also logs in again. Only a logged-in session with any other mode and no
            // serverID falls through to checkLoginStatus, which gets a fresh id, type 3 and the
            // token.
            if (!LoginManager.getInstance().isLoginDone() || param.mode == 1 || isRelogin) {
                MonitorManager.getInstance().loginTrace(loginScene);
                LoginManager.getInstance().login(param);
                SdkLog.i("LoginService", "login ");
            } else if (LoginManager.getInstance().isLoginDone() && param.mode == 0) {
                SdkLog.i("LoginService", "has login, check login scene:LOGIN_CHECK_SCENE_SSO_CALLBACK");
                MonitorManager.getInstance().loginTrace(loginScene);
                LoginManager.getInstance().login(param);
            } else {
                LoginManager.getInstance().checkLoginStatus(StringUtils.getUniqueStrId(), 3, param.password);
            }
        } catch (Exception e) {
            // SDK exceptions are printed and swallowed, so the caller is not told of the failure.
            e.printStackTrace();
        }
    }


    public void reloginAuto(int loginMode) {
        String token = LoginUtil.getToken();
        String userId = LoginUtil.loadUserNo();
        UcsLogger.logInfo("LoginService", "get new token relogin by auto mode userId[" + userId + "] token[" + StringUtils.shieldWithStar(token) + "]" + "loginType[" + loginMode + "]");

        // Modes other than 0 and 1 are treated as 0. Mode 0 maps to login scene 4 and mode 1 to
        // scene 0.
        if (loginMode != 0 && loginMode != 1) {
            loginMode = 0;
        }
        if (!StringUtils.isEmpty(userId) && !StringUtils.isEmpty(token)) {
            int loginScene = loginMode == 0 ? 4 : 0;
            login2(userId, token, loginMode, loginScene);
        } else {
            UcsLogger.logError("LoginService", "userId or token is empty relogin return");
        }
    }

    /**
     * 注销
     */
    public void logout2() {
        // Records trace scene 2 before asking the SDK to log out.
        MonitorManager.getInstance().loginTrace(2);
        LoginManager.getInstance().logout();
    }

    public void setApServers() {
        // initServerList fills the empty list, which is then handed to the SDK.
        ArrayList<APInfo> apServers = new ArrayList<>();
        MoaInitializer.initServerList(apServers);
        try {
            // A failure in the SDK call is only printed, so the previous server list may remain in
            // place.
            LoginManager.getInstance().setAPServer(apServers);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

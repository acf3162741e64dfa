/*
 * Static access to the logged-in user's number, token, names and department, cached in static
 * fields and loaded on demand from AccountApiUtils. Entry points here also pass login checks and
 * app state on to LoginManager and LoginService. The two relogin paths ask the account server for
 * a fresh session. On a successful callback that carries a user number, they store the new token
 * and start the login service. removeCache clears every cached value so the next getters fetch
 * again.
 */
package com.talletia.softda.login;

import android.text.TextUtils;

import cn.com.talletia.account.Account;
import cn.com.talletia.account.AccountApiUtils;
import cn.com.talletia.account.IAccountServer;
import cn.com.talletia.router.account.data.AccountDetails;

import com.talletia.softda.sdk.exception.SdkException;
import com.talletia.softda.sdk.login.LoginManager;
import com.talletia.softda.sdk.util.StringUtils;
import com.talletia.softda.util.ExecutorUtil;
import com.talletia.softda.util.GlobalVarManager;
import com.talletia.softda.util.SipDeviceUtil;
import com.talletia.softda.util.UcsLogger;
import com.talletia.softda.util.avatar.AccountDetailsListener;
import com.talletia.softda.util.avatar.PortraitKotlinUtil;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LoginUtil {
    /**
     * Cached current account and account details. Both are null until first loaded and are reset
     * by removeCache.
     */
    private static Account account;
    /**
     * userNo is rewritten on every loadUserNo call, while token is refilled by getToken only while
     * it is empty.
     */
    private static String userNo = "";
    private static String token = "";
    private static AccountDetails accountDetails;


    /**
     * Returns at once when LoginManager reports status 900031. Otherwise the check runs on the
     * cached executor with the current token and a new unique sequence id. It is skipped unless
     * isLoginDone is true, and an SdkException is only printed.
     */
    public static void checkLoginStatus2(final int loginReason) {
        if (900031 == LoginManager.getInstance().getStatus()) {
            UcsLogger.logWarning(LoginUtil.class.getSimpleName(), "checkLoginStatus isKickOut so return.");
            return;
        }

        ExecutorUtil.executeCached(new Runnable() {
            @Override
            public void run() {
                String token = LoginUtil.getToken();
                String token_seq_id = StringUtils.getUniqueStrId();

                try {
                    if (LoginManager.getInstance().isLoginDone()) {
                        LoginManager.getInstance().checkLoginStatus(token_seq_id, loginReason, token);
                    } else {
                        UcsLogger.logWarning(LoginUtil.class.getSimpleName(), "has not login yet, do not check login status");
                    }
                } catch (SdkException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    public static String getUserNo() {
        return loadUserNo();
    }

    /**
     * Builds "sip:" plus the user number plus SipDeviceUtil.COMPANY_DOMAIN, or an empty string
     * when no user number is available. loadUserNo is queried twice.
     */
    public static String getSipUri() {
        return (!TextUtils.isEmpty(loadUserNo()) ? "sip:" + loadUserNo() + SipDeviceUtil.COMPANY_DOMAIN : "");
    }

    public static String getChineseName() {
        return getCurrentChineseName();
    }

    public static String getEnglishName() {
        return getCurrentEnglishName();
    }

    /**
     * Fetches and caches the current account on first use. Returns null when no account is
     * available.
     */
    @Nullable
    private static String getCurrentChineseName() {
        if (account == null) {
            account = AccountApiUtils.getCurrAccount(true);
        }

        return account != null ? account.getNameZn() : null;
    }

    @Nullable
    private static String getCurrentEnglishName() {
        if (account == null) {
            account = AccountApiUtils.getCurrAccount(true);
        }
        return account != null ? account.getNameEn() : null;
    }

    /**
     * Prefers the full department name from the account details, then the account's Chinese
     * department, then an empty string when no account exists. getDeptNameEn uses the same order
     * with the English fields.
     */
    public static String getDeptName() {
        AccountDetails accountDetails = getCurrentAccountDetail();

        if (accountDetails != null) {
            String companyName = accountDetails.getDeptFullName();
            if (!TextUtils.isEmpty(companyName)) {
                return companyName;
            }
        }

        if (account == null) {
            account = AccountApiUtils.getCurrAccount(true);
        }
        return account == null ? "" : account.getDepartmentZh();
    }

    public static String getDeptNameEn() {
        AccountDetails accountDetails = getCurrentAccountDetail();

        if (accountDetails != null) {
            String deptNameEn = accountDetails.getDeptFullNameEn();
            if (!TextUtils.isEmpty(deptNameEn)) {
                return deptNameEn;
            }
        }

        if (account == null) {
            account = AccountApiUtils.getCurrAccount(true);
        }
        return account == null ? "" : account.getDepartmentEn();
    }

    /**
     * Returns the cached details when present. Otherwise, if there is a user number, it starts an
     * asynchronous batch request and returns null at once. The success callback stores the first
     * result, so only later calls see it. Without a user number it returns null and makes no
     * request.
     */
    public static AccountDetails getCurrentAccountDetail() {
        if (accountDetails != null) {
            return accountDetails;
        }

        String userId = getUserNo();
        UcsLogger.logDebug(LoginUtil.class.getSimpleName(), "getCurrentAccountDetail currentUserId:" + userId);
        if (TextUtils.isEmpty(userId)) {
            return null;
        }

        List<String> userIds = new ArrayList<>();
        userIds.add(userId);
        PortraitKotlinUtil.INSTANCE.batchGetDetails(StringUtils.getUniqueStrId(), userIds, new AccountDetailsListener() {
            @Override
            public void onSuccess(@NotNull String trackId, @Nullable List<AccountDetails> list) {
                UcsLogger.logDebug(LoginUtil.class.getSimpleName(), "getCurrentAccountDetail onSuccess");
                if (list != null && !list.isEmpty()) {
                    accountDetails = list.get(0);
                }
            }

            @Override
            public void onError(@NotNull String s) {
                UcsLogger.logDebug(LoginUtil.class.getSimpleName(), "getCurrentAccountDetail error.");
            }
        });

        return null;
    }

    /**
     * A non-empty cached token is returned as is. Otherwise the SSO token is read and cached if
     * non-null, and an empty string is returned when none is available.
     */
    public static String getToken() {
        if (!TextUtils.isEmpty(token)) {
            return token;
        }

        String token = AccountApiUtils.getSSOToken(GlobalVarManager.getAppContext());
        if (token != null) {
            LoginUtil.token = token;
        }
        UcsLogger.logDebug(LoginUtil.class.getSimpleName(), "getToken token=" + StringUtils.shieldWithStar(LoginUtil.token));
        return LoginUtil.token;
    }

    /**
     * Always re-reads the current user number and stores it, turning null or empty into an empty
     * string.
     */
    public static String loadUserNo() {
        userNo = AccountApiUtils.getCurrUserNo(true);
        if (TextUtils.isEmpty(userNo)) {
            userNo = "";
        }
        return userNo;
    }

    /**
     * Clears the cached user number and token first, so getters fetch fresh values even if the
     * relogin fails. On a successful callback with a non-empty user number, it reloads the number,
     * stores the SSO token and starts an automatic relogin. The error, failure and HTTP-error
     * callbacks do nothing.
     */
    public static void checkAndReLogin3(boolean isForceReload) {
        userNo = "";
        token = "";
        UcsLogger.logInfo(LoginUtil.class.getSimpleName(), "checkAndReLogin start 1");

        AccountApiUtils.getServer().checkAndReLogin(GlobalVarManager.getAppContext(), isForceReload, new IAccountServer.ReLoginCallback() {
            @Override
            public void success(@Nullable String ssoToken, @NotNull String userNo) {
                UcsLogger.logInfo(LoginUtil.class.getSimpleName(), "checkAndReLogin getSSOToken success userNo=" + userNo + "." +
                        "token=" + StringUtils.shieldWithStar(LoginUtil.token));
                if (!TextUtils.isEmpty(userNo)) {
                    LoginUtil.userNo = loadUserNo();
                    LoginUtil.token = ssoToken;
                    LoginService.getInstance().reloginAuto(0);
                }
            }

            @Override
            public void error(@Nullable Throwable throwable) {

            }

            @Override
            public void failure(@Nullable String s, @Nullable String s1) {

            }

            @Override
            public void httpError() {

            }
        });
    }

    /**
     * Logs in directly when both token and user number are available. Otherwise it asks the
     * account server for a session without forcing a reload. Only a successful callback with a
     * user number stores the new values and starts the login; the other callbacks end the attempt
     * silently.
     */
    public static void checkAndLogin(final int networkType, final int relogin) {
        UcsLogger.logInfo(LoginUtil.class.getSimpleName(), "checkAndLogin start ");
        if (TextUtils.isEmpty(getToken()) || TextUtils.isEmpty(loadUserNo())) {
            AccountApiUtils.getServer().checkAndReLogin(GlobalVarManager.getAppContext(), false, new IAccountServer.ReLoginCallback() {
                @Override
                public void success(@Nullable String ssoToken, @NotNull String userNo) {
                    UcsLogger.logInfo(LoginUtil.class.getSimpleName(), "checkAndLogin getSSOToken success userNo=" + userNo + "." +
                            "token=" + StringUtils.shieldWithStar(LoginUtil.token));
                    if (!TextUtils.isEmpty(userNo)) {
                        LoginUtil.userNo = loadUserNo();
                        LoginUtil.token = ssoToken;

                        LoginService.getInstance().loginWithStoredAccount(networkType, relogin);
                    }
                }

                @Override
                public void error(@Nullable Throwable throwable) {

                }

                @Override
                public void failure(@Nullable String s, @Nullable String s1) {

                }

                @Override
                public void httpError() {

                }
            });
        } else {
            LoginService.getInstance().loginWithStoredAccount(networkType, relogin);
        }
    }

    /**
     * Clears all four cached values so the next getters reload them from the account API.
     */
    public static void removeCache() {
        UcsLogger.logDebug(LoginUtil.class.getSimpleName(), "removeCache");
        LoginUtil.token = "";
        LoginUtil.userNo = "";
        account = null;
        accountDetails = null;
    }

    /**
     * Passes the foreground or background state on to LoginManager.
     */
    public static void checkApplicationStatus(boolean isBackground) {
        UcsLogger.logDebug(LoginUtil.class.getSimpleName(), "checkApplicationStatus isBackground:" + isBackground);
        if (isBackground) {
            LoginManager.getInstance().applicationTaskBackground();
        }else {
            LoginManager.getInstance().applicationTaskForeground();
        }
    }

    public static void checkNetWorkAvailable2(boolean isNetWorkAvailable) {
        UcsLogger.logDebug(LoginUtil.class.getSimpleName(), "checkNetWorkAvailable available:" + isNetWorkAvailable);
        LoginManager.getInstance().checkNetWorkAvailable(isNetWorkAvailable);
    }
}

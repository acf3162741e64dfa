package com.talletia.softda.receiver;

import android.content.Context;

import com.talletia.softda.login.LoginUtil;
import com.talletia.softda.sdk.login.LoginManager;
import com.talletia.softda.sdk.util.Const;
import com.talletia.softda.util.GlobalVarManager;
import com.talletia.softda.util.PreferenceUtil;
import com.talletia.softda.util.UcsLogger;

/**
 * Signs the IM back in with the stored login (AlarmReceiver's retries).
 */
public class AutoLoginManager {
    private static final String TAG = "AutoLoginManager";
    private static final AutoLoginManager INSTANCE = new AutoLoginManager();

    private AutoLoginManager() {
    }

    public static AutoLoginManager getInstance() {
        return INSTANCE;
    }

    /**
     * Starts a sign-in again when the IM is running, has been signed in before and is not signed
     * in now. False when there is nothing to sign in with (the IM is off or never signed in), so
     * the caller stops retrying; true otherwise, the sign-in going on in the background.
     *
     * @param reason why it is tried, for the log; may be null
     */
    public boolean tryAutoLogin(Context context, String reason) {
        UcsLogger.logInfo(TAG, "tryAutoLogin(" + reason + ") context=" + context);
        if (!GlobalVarManager.isVoipActive() || !PreferenceUtil.isLoginDone()) {
            return false;
        }
        if (LoginManager.getInstance().getLoginStatus() == Const.STATUS_LOGIN_SUCCESS) {
            return true;
        }
        LoginUtil.checkAndReLogin3(false);
        return true;
    }
}

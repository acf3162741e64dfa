package cn.com.talletia.lib.zm.module.account.login.contract;

import cn.com.talletia.lib.zm.module.account.callback.ServerLoginCallback;
import cn.com.talletia.lib.zm.module.account.init.ServerTypeFilter;

/**
 * Signs a user in to the mail server of its type (looked up through ServerTypeFilter). The result
 * comes back through ServerLoginCallback.onResult.
 */
public interface UserLoginService extends ServerTypeFilter.ServerTypeMatcher {

    /**
     * First sign-in of an account with the staff app's token.
     */
    void initUser(ServerLoginCallback callback, String userNo, String moaToken);

    /**
     * Signs an account that is stored already in again, on the servers of its area.
     */
    void updateInit(ServerLoginCallback callback, String moaToken, String userNo, String area, boolean isAlpha);
}

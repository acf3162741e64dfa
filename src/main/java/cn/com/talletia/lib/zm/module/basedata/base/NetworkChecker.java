/*
 * Per-account network check that asks NetSrvCheckManager to probe servers for the account's e-mail
 * domain, then switches the account to the server it reports. checkNet resets the checking flag
 * and the retry count before it starts the probe. A non-null server result goes to useServer, and
 * a null one goes to handleCheckFailure. The checking flag lets only one useServer call per check
 * record the server and fire callbacks, while retries decides when a failure is reported.
 */
package cn.com.talletia.lib.zm.module.basedata.base;

import java.util.concurrent.atomic.AtomicBoolean;

import cn.com.talletia.android.http.okhttp.OkHttpUtils;
import cn.com.talletia.lib.log.Logger2;
import cn.com.talletia.lib.zm.base.module.AccountModuleManager;
import cn.com.talletia.lib.zm.entity.ZMailServerInfo;
import cn.com.talletia.lib.zm.module.account.AccountService;
import cn.com.talletia.lib.zm.module.account.entity.EMailAccountInfo;
import cn.com.talletia.lib.zm.module.account.netcheck.NetSrvCheckManager;
import cn.com.talletia.lib.zm.module.account.netcheck.ServerCheckListener;
import cn.com.talletia.lib.zm.module.account.netcheck.callback.NetCheckCallback;
import cn.com.talletia.lib.zm.module.account.netcheck.callback.NetSwitchCallback;
import cn.com.talletia.lib.zm.module.basedata.http.GetServerDateTimeRequest;

public class NetworkChecker extends AccountService implements ServerCheckListener {

    /**
     * Becomes true at the first successful useServer of a check, and later successes are ignored
     * until checkNet resets it.
     */
    private AtomicBoolean checking = new AtomicBoolean(false);

    /** 重试次数. */
    private int retries;

    public NetworkChecker(EMailAccountInfo account) {
        super(account);
    }

    @Override
    public void checkNet(final NetSwitchCallback callback) {
        // Clears the flag left by an earlier check, so this check's first server can be used.
        checking.compareAndSet(true, false);
        retries = 0;
        NetSrvCheckManager.getInstance().checkNetByDomain(
                getAccountInfo().getUserInfo().getEMail(),
                "Y".equals(getAccountInfo().getUserInfo().getUEN()), new TimeoutListener()
        {
            @Override
            public void onServerInfo(ZMailServerInfo zmailServer) {
                if(zmailServer != null) {
                    useServer(zmailServer, callback);
                } else {
                    handleCheckFailure(callback);
                }
            }
        });
    }

    private void handleCheckFailure(NetSwitchCallback callback) {
        // The first failure only raises retries to 1. retries is reset at the start of each check, so
        // every later failure in that check cancels pending GetServerDateTimeRequest calls and reports
        // onSwitch(false, false). A null callback skips both steps.
        if (retries == 0) {
            retries += 1;
        } else if (retries > 0) {
            if(null != callback) {
                OkHttpUtils.getInstance().cancelTag(
                        GetServerDateTimeRequest.class.getSimpleName());
                callback.onSwitch(false, false);
            }
        }
    }

    @Override
    public void useServer(ZMailServerInfo zmailServer, NetSwitchCallback callback) {
        // compareAndSet makes the claim atomic, so if two server results arrive on different
        // threads, only one records its ID and calls back.
        if(checking.compareAndSet(false, true)) {
            Logger2.error("checknet", "checknet success :" + zmailServer.getId());
            getAccountInfo().getConfig().setCurrServerInfoID(zmailServer.getId());
            NetCheckCallback clb = AccountModuleManager.getModule(getAccountInfo(), NetCheckCallback.class);
            if(clb != null) {
                clb.onCheckDone();
            }
            if(callback != null) {
                callback.onSwitch(true, true);
            }
        }
    }
}

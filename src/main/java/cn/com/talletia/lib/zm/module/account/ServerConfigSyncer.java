/*
 * Fetches user configuration from the servers bound to an account and writes successful results
 * into the locale configuration cache. The account comes from the AccountHolder base through
 * getAccount(). queryUserConfig submits caller-supplied filters to the one FilterService the
 * registry returns for the account. onReady, run once the account is ready, asks every registered
 * FilterService to load the user config.
 */
package cn.com.talletia.lib.zm.module.account;

import cn.com.talletia.framework.base.AppContext;
import cn.com.talletia.lib.zm.base.module.server.ModuleServerRegistry;
import cn.com.talletia.lib.zm.commonutils.LocaleConfig;
import cn.com.talletia.lib.zm.entity.net.FilterInfo;
import cn.com.talletia.lib.zm.entity.net.ResponseInfo;
import cn.com.talletia.lib.zm.module.account.service.AccountReadyListener;
import cn.com.talletia.lib.zm.module.account.service.FilterService;
import cn.com.talletia.lib.zm.module.account.service.UserConfigCallback;
import cn.com.talletia.lib.zm.module.account.entity.EMailAccountInfo;
import cn.com.talletia.lib.zm.module.account.entity.net.UserConfigInfo;
import cn.com.talletia.lib.zm.module.account.holder.AccountHolder;

import java.util.LinkedList;
import java.util.List;

/**
 * 功能描述:
 * <p>读取服务端用户配置并保存本地</p>
 */

public class ServerConfigSyncer extends AccountHolder implements AccountReadyListener {
    public ServerConfigSyncer(EMailAccountInfo emailAccount) {
        super(emailAccount);
    }

    public static ServerConfigSyncer create(EMailAccountInfo emailAccount) {
        return new ServerConfigSyncer(emailAccount);
    }

    public void queryUserConfig(List<FilterInfo> filters, UserConfigCallback callback) {

        // The returned service is used without a null check, so the registry must hold a
        // FilterService for this account before this is called.
        FilterService service = ModuleServerRegistry.getAccountServer(getAccount(), FilterService.class);
        service.submitFilters(filters, callback);

    }

    @Override
    public void onReady() {
        EMailAccountInfo user = getAccount();
        // Only accounts whose isNotZMail() is false are synced, and a null account does nothing.
        if (user != null && !user.isNotZMail()) {
            LinkedList<FilterService> list = ModuleServerRegistry.getAccountServerList(getAccount(), FilterService
                    .class);
            if (list.isEmpty()) {
                return;
            }
            // Iterates a snapshot copy so that later changes to the registry's list do not disturb
            // this loop.
            LinkedList<FilterService> queryList = new LinkedList<FilterService>(list);
            for (FilterService service : queryList) {
                if (service == null) {
                    continue;
                }
                service.loadUserConfig(new UserConfigCallback() {
                    @Override
                    public void onResult(ResponseInfo response, List<UserConfigInfo> userConfigList) {
                        // Failed responses are dropped, with no retry or logging.
                        if (response.isSuccess()) {
                            //更新缓存
                            LocaleConfig.syncUserConfig(AppContext.getApplication(), userConfigList);
                        }
                    }
                });
            }
        }
    }
}

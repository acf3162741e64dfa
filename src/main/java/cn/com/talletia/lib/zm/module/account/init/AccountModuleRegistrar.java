/*
 * Plugs the account module into the module-init framework in four steps. It attaches
 * server-configuration observers to ZMailServerInfo and registers global servers. It also binds
 * modules to each account and adds per-account server proxies. Every override except initManager2
 * makes its own registrations before delegating to the base class. AccountInitManager passes a new
 * instance to ModuleInitializer.register and then calls initAll.
 */
package cn.com.talletia.lib.zm.module.account.init;

import cn.com.talletia.lib.zm.base.module.AccountModuleManager;
import cn.com.talletia.lib.zm.base.module.init.BaseModuleInitConfig;
import cn.com.talletia.lib.zm.base.module.server.ModuleServerRegistry;
import cn.com.talletia.lib.zm.entity.ZMailServerInfo;
import cn.com.talletia.lib.zm.entity.config.CalendarConfig;
import cn.com.talletia.lib.zm.entity.config.DocConfig;
import cn.com.talletia.lib.zm.entity.config.FolderConfig;
import cn.com.talletia.lib.zm.entity.config.MailRuleConfig;
import cn.com.talletia.lib.zm.entity.config.MailTrackConfig;
import cn.com.talletia.lib.zm.entity.config.WaterMaskConfig;
import cn.com.talletia.lib.zm.dao.callback.DaoCallback;
import cn.com.talletia.lib.zm.module.account.AccountCacheCleaner;
import cn.com.talletia.lib.zm.module.account.ServerConfigSyncer;
import cn.com.talletia.lib.zm.module.account.avatar.AvatarLoader;
import cn.com.talletia.lib.zm.module.account.avatar.AvatarLoaderImpl;
import cn.com.talletia.lib.zm.module.account.entity.EMailAccountInfo;
import cn.com.talletia.lib.zm.module.account.login.contract.UserLoginService;
import cn.com.talletia.lib.zm.module.account.netcheck.CheckNetManager;
import cn.com.talletia.lib.zm.module.account.netcheck.ServerCheckListener;
import cn.com.talletia.lib.zm.module.account.netcheck.callback.NetCheckCallback;
import cn.com.talletia.lib.zm.module.account.serverproxy.AvatarProxy;
import cn.com.talletia.lib.zm.module.account.serverproxy.UserConfigProxy;
import cn.com.talletia.lib.zm.module.account.serverproxy.ZMailUserService;
import cn.com.talletia.lib.zm.module.account.service.AccountAvatarLoader;
import cn.com.talletia.lib.zm.module.account.service.AccountReadyListener;
import cn.com.talletia.lib.zm.module.account.service.FilterService;
import cn.com.talletia.lib.zm.module.basedata.BaseDataAccountListener;
import cn.com.talletia.lib.zm.module.basedata.BaseDataListener;
import cn.com.talletia.lib.zm.module.basedata.base.NetworkChecker;
import cn.com.talletia.lib.zm.module.basedata.base.ServerConfigSync;

/**
 * 账号模块的初始化配置，注册账号相关的管理类与服务。
 */
public class AccountModuleRegistrar extends BaseModuleInitConfig {

    @Override
    public void initManager2() {
        // Unlike the other overrides, this one calls the base class first and registers its
        // observers afterwards.
        super.initManager2();
        //注册配置信息接口
        ZMailServerInfo.registerObserver(new CalendarConfig());
        // Each call creates fresh config observer instances, one for each of the six config types.
        ZMailServerInfo.registerObserver(new DocConfig());
        ZMailServerInfo.registerObserver(new FolderConfig());
        ZMailServerInfo.registerObserver(new MailRuleConfig());
        ZMailServerInfo.registerObserver(new MailTrackConfig());
        ZMailServerInfo.registerObserver(new WaterMaskConfig());

    }

    /**
     * Two different listeners are registered under DaoCallback. Both registrations
     * happen before the base class's own servers.
     */
    @Override
    public void initServer() {
        // The UserLoginService registration sits between the two DaoCallback registrations under
        // the same key.
        ModuleServerRegistry.registerServer(DaoCallback.class, new AccountCacheCleaner());
        ModuleServerRegistry.registerServer(UserLoginService.class, new ZMailUserService());
        ModuleServerRegistry.registerServer(DaoCallback.class, new BaseDataAccountListener());
        super.initServer();
    }

    @Override
    public void initManagerWithAccount2(EMailAccountInfo account) {
        // ServerConfigSyncer is the AccountReadyListener that
        // AccountInitManager.notifyAccountReady looks up and triggers with onReady.
        AccountModuleManager.registerModule(account, AccountReadyListener.class,
            new ServerConfigSyncer(account));
        // Every module is built with the given account, so each account gets its own instances.
        AccountModuleManager.registerModule(account, NetCheckCallback.class,
            new CheckNetManager(account));
        AccountModuleManager.registerModule(account, AvatarLoader.class,
            new AvatarLoaderImpl(account));
        super.initManagerWithAccount2(account);
    }

    @Override public void initServerWithAccount2(EMailAccountInfo account) {
        //用户常规配置接口服务代理
        ModuleServerRegistry.registerAccountServer(account,
            FilterService.class, new UserConfigProxy(account));
        // Each per-account server is a new proxy bound to this account. FilterService maps to
        // UserConfigProxy, ServerCheckListener to NetworkChecker, AccountAvatarLoader to
        // AvatarProxy and BaseDataListener to ServerConfigSync.
        ModuleServerRegistry.registerAccountServer(account,
            ServerCheckListener.class, new NetworkChecker(account));
        //用户头像接口服务代理
        ModuleServerRegistry.registerAccountServer(account, AccountAvatarLoader.class, new AvatarProxy(account));
        ModuleServerRegistry.registerAccountServer(account,
            BaseDataListener.class, new ServerConfigSync(account));
        // The base class's per-account servers are registered after these four.
        super.initServerWithAccount2(account);
    }
}

/*
 * Wires the calendar library into the module framework by overriding the base init hooks. Two
 * global hooks register handlers and an observer, and two per-account hooks register
 * account-scoped modules and server proxies. Each override adds its own registrations and calls
 * the matching base method, sometimes before and sometimes after its own work. Per-account server
 * setup branches on whether the account is a CalendarAccount.
 */
package cn.com.talletia.zmail.lib.calendar.config.alarm;

import cn.com.talletia.lib.log.Logger2;
import cn.com.talletia.lib.zm.base.module.AccountModuleManager;
import cn.com.talletia.lib.zm.base.module.init.BaseModuleInitConfig;
import cn.com.talletia.lib.zm.base.module.init.ModuleSetup;
import cn.com.talletia.lib.zm.base.module.server.ModuleServerRegistry;
import cn.com.talletia.lib.zm.dao.callback.DaoCallback;
import cn.com.talletia.lib.zm.entity.ZMailServerInfo;
import cn.com.talletia.lib.zm.module.account.service.FilterService;
import cn.com.talletia.lib.zm.module.account.entity.EMailAccountInfo;
import cn.com.talletia.lib.zm.module.contact.filter.GroupRestrictionFilter;
import cn.com.talletia.lib.zm.module.contact.filter.ContactFilter;
import cn.com.talletia.zmail.lib.calendar.alarm.AlarmProcessor;
import cn.com.talletia.zmail.lib.calendar.alarm.CalendarManager;
import cn.com.talletia.zmail.lib.calendar.alarm.CalendarUserConfigService;
import cn.com.talletia.zmail.lib.calendar.commit.CalendarCommitService;
import cn.com.talletia.zmail.lib.calendar.commit.CalendarCommitter;
import cn.com.talletia.zmail.lib.calendar.commonutils.NoOpCallback;
import cn.com.talletia.zmail.lib.calendar.data.entity.CalendarAccount;
import cn.com.talletia.zmail.lib.calendar.eventquery.EventQueryApi;
import cn.com.talletia.zmail.lib.calendar.eventquery.EventQueryApiImpl;
import cn.com.talletia.zmail.lib.calendar.module.CalendarAccountHandler;
import cn.com.talletia.zmail.lib.calendar.module.CalendarConfigListener;
import cn.com.talletia.zmail.lib.calendar.module.CalendarDataModule;
import cn.com.talletia.zmail.lib.calendar.module.RemindDataModule;
import cn.com.talletia.zmail.lib.calendar.remote.CalendarRemoteApi;
import cn.com.talletia.zmail.lib.calendar.remote.CalendarRemoteApiImpl;
import cn.com.talletia.zmail.lib.calendar.serverproxy.api.CalendarServerApi;
import cn.com.talletia.zmail.lib.calendar.serverproxy.api.EventListApi;
import cn.com.talletia.zmail.lib.calendar.serverproxy.zmail.eventproxy.ZmailEventProxy;
import cn.com.talletia.zmail.lib.calendar.serverproxy.zmail.impl.CalendarTakeupProxy;
import cn.com.talletia.zmail.lib.calendar.sync.cache.NewSyncLoader;
import cn.com.talletia.zmail.lib.calendar.sync.cache.SyncResultListener;

/**
 * Each override below keeps its super call, so the base class setup still runs alongside the
 * calendar registrations.
 */
public class CalendarConfig extends BaseModuleInitConfig {


    @Override
    public void initManager2() {
        super.initManager2();
        // Registers a CalendarAccountHandler under the DaoCallback key for the whole process, not
        // for a single account.
        ModuleServerRegistry.registerServer(DaoCallback.class, new CalendarAccountHandler());
        // The fully qualified name is needed because this observer's class has the same simple
        // name as this class; it lives in the parent config package.
        ZMailServerInfo.registerObserver(new cn.com.talletia.zmail.lib.calendar.config.CalendarConfig());
    }



    @Override
    public void initServer() {
        // Both ModuleSetup registrations happen before super.initServer(), so they are already in
        // the registry when the base server setup runs.
        ModuleServerRegistry.registerServer(ModuleSetup.class, new NoOpCallback());
        ModuleServerRegistry.registerServer(ModuleSetup.class, new CalendarConfigListener());
        super.initServer();
    }

    @Override
    public void initManagerWithAccount2(EMailAccountInfo account) {
        // Each module is keyed by its interface type, bound to this account and built from the
        // same account.
        AccountModuleManager.registerModule(account, RemindDataModule.class, new AlarmProcessor(account));
        AccountModuleManager.registerModule(account, CalendarRemoteApi.class, new CalendarRemoteApiImpl(account));
        AccountModuleManager.registerModule(account, EventQueryApi.class, new EventQueryApiImpl(account));
        // This only records whether the account is a CalendarAccount; the empty array fills the
        // varargs parameter of the log call.
        Logger2.logDebug("Config", "initManagerWithAccount : " + (account instanceof CalendarAccount), new Object[0]);
        AccountModuleManager.registerModule(account, SyncResultListener.class,new NewSyncLoader(account));
        AccountModuleManager.registerModule(account, CalendarCommitService.class,new CalendarCommitter(account));
        AccountModuleManager.registerModule(account, CalendarDataModule.class,new CalendarManager(account));
        AccountModuleManager.registerModule(account, ContactFilter.class,new GroupRestrictionFilter(account));
        // The base registration runs after the calendar modules above and before the FilterService
        // below.
        super.initManagerWithAccount2(account);
        //设置过滤器服务
        ModuleServerRegistry.registerAccountServer(account, FilterService.class, new CalendarUserConfigService(account));

    }

    @Override
    public void initServerWithAccount2(EMailAccountInfo account) {
        // Calendar accounts let their role register their proxies; any other mail account gets the
        // takeup proxy instead.
        if (account instanceof CalendarAccount) {
            CalendarAccount calendarAccount = (CalendarAccount) account;
            calendarAccount.getCalendarRole().registerProxies(calendarAccount);
        } else {
            ModuleServerRegistry.registerAccountServer(account, CalendarServerApi.class, new CalendarTakeupProxy(account));
            // This uses registerServer rather than registerAccountServer, so the binding is not
            // scoped to the account even though the proxy is built from it.
            ModuleServerRegistry.registerServer(EventListApi.class, new ZmailEventProxy(account));
        }
        // This runs in both branches once the proxies are in place.
        super.initServerWithAccount2(account);

    }



}

/*
 * Wires the contact module into start-up. Once globally, it registers a contact config observer
 * with the server info. Per account, it registers the page loader, the contact data provider and
 * the batch contact searcher, each before handing over to the base class.
 */
package cn.com.talletia.lib.zm.module.contact.service;

import cn.com.talletia.lib.zm.base.module.AccountModuleManager;
import cn.com.talletia.lib.zm.base.module.init.BaseModuleInitConfig;
import cn.com.talletia.lib.zm.base.module.server.ModuleServerRegistry;
import cn.com.talletia.lib.zm.entity.ZMailServerInfo;
import cn.com.talletia.lib.zm.entity.config.ContactConfig;
import cn.com.talletia.lib.zm.module.account.entity.EMailAccountInfo;
import cn.com.talletia.lib.zm.module.contact.provider.ContactsDataProvider;
import cn.com.talletia.lib.zm.module.contact.search.MailContactSearcher;
import cn.com.talletia.lib.zm.module.contact.search.loader.ContactBatchLoader;
import cn.com.talletia.lib.zm.module.contact.search.loader.ContactLoader;
import cn.com.talletia.lib.zm.module.contact.search.loader.ContactPageLoader;

/**
 * Describe:联系人账号加载服务
 */

public class ContactAccountService extends BaseModuleInitConfig {

    @Override
    public void initManager2() {
        super.initManager2();
        ZMailServerInfo.registerObserver(new ContactConfig());
    }

    @Override
    public void initServer() {
        super.initServer();
    }

    @Override
    public void initManagerWithAccount2(EMailAccountInfo accountInfo) {
        // ContactSearchService looks up the ContactLoader for the same account each time it loads,
        // so both modules are registered together here for that account.
        AccountModuleManager.registerModule(accountInfo,
                ContactPageLoader.class, new ContactSearchService(accountInfo));
        AccountModuleManager.registerModule(accountInfo,
                ContactLoader.class, new ContactsDataProvider(accountInfo));
        super.initManagerWithAccount2(accountInfo);
    }

    @Override
    public void initServerWithAccount2(EMailAccountInfo accountInfo) {
        //初始化地址联系人服务
        ModuleServerRegistry.registerAccountServer(accountInfo,
                ContactBatchLoader.class,
                new MailContactSearcher(accountInfo));
        // The searcher is registered under ContactBatchLoader before the base server setup runs,
        // in the same order used for the managers above.
        super.initServerWithAccount2(accountInfo);
    }
}

/*
 * BaseDataListener that reacts to each data-change notice by building a ServerInfo2 from the
 * account's current server info, the shared and per-account database managers, the account's
 * database name as cache key, and its user info. It then asks BaseDataFactory for an upload task
 * over that config and runs its init with the application context.
 */
package cn.com.talletia.lib.zm.module.basedata.base;

import cn.com.talletia.framework.base.AppContext;
import cn.com.talletia.lib.zm.commonutils.AccountUtil;
import cn.com.talletia.lib.zm.core.DbManagerRegistry;
import cn.com.talletia.lib.zm.entity.ZMailServerInfo;
import cn.com.talletia.lib.zm.entity.config.CalendarConfig;
import cn.com.talletia.lib.zm.module.account.entity.EMailAccountInfo;
import cn.com.talletia.lib.zm.module.basedata.BaseDataFactory;
import cn.com.talletia.lib.zm.module.basedata.entity.ServerInfo2;

/**
 * 获取服务端配置信息
 *
 */
public class ServerConfigSync extends BaseDataTask {
    public ServerConfigSync(EMailAccountInfo account) {
        super(account);
    }

    @Override
    public void onDataChanged() {
        ZMailServerInfo cfg = getAccountInfo().getConfig().getServerInfo();
        ServerInfo2 config = new ServerInfo2();

        // The server name is derived by CalendarConfig from the account's current server info.
        config.setServerName(CalendarConfig.getBasicFromServer(cfg));
        config.setDbManager(DbManagerRegistry.getInstance().getSharedManager());
        config.setSecondDbManager(DbManagerRegistry.getInstance().getUserManager(getAccountInfo()));
        config.setCacheKey(getAccountInfo().getDBName());
        config.setUserInfo(AccountUtil.toUserBaseInfo(getAccountInfo().getUserInfo()));
        config.setEMailAccount(getAccountInfo());

        BaseDataFactory.getInstance().createUploadTask(config).init(AppContext.getApplication());
    }
}

/*
 * Per-account holder that lazily builds a ConfigReader over the shared and user databases and
 * reads a polling interval from it. getConfig fills a BaseDataContext from the account and passes
 * it to BaseDataFactory.createDownloadTask. The result is cached on the instance, so later reads
 * reuse one reader. getPudInterval reads through getConfig, and requestSync notifies the
 * BaseDataListener that the module server registry holds for this account.
 */
package cn.com.talletia.lib.zm.module.basedata.account;

import cn.com.talletia.lib.zm.base.module.server.ModuleServerRegistry;
import cn.com.talletia.lib.zm.commonutils.AccountUtil;
import cn.com.talletia.lib.zm.core.DbManagerRegistry;
import cn.com.talletia.lib.zm.module.account.entity.EMailAccountInfo;
import cn.com.talletia.lib.zm.module.account.holder.AccountHolder;
import cn.com.talletia.lib.zm.module.basedata.BaseDataFactory;
import cn.com.talletia.lib.zm.module.basedata.BaseDataListener;
import cn.com.talletia.lib.zm.module.basedata.base.ConfigReader;
import cn.com.talletia.lib.zm.module.basedata.entity.BaseDataContext;

import java.util.ArrayList;
import java.util.List;

public class MailBaseDataAccount extends AccountHolder {
    private static String sTag = "";
    private ConfigReader config;
    private static List<Object> pendingItems = new ArrayList<Object>();

    private int retryCount = 0;

    private int maxRetries = 0;

    private int errorCount = 0;
    private int successCount = 0;

    /**
     * Private, so instances are made only through create.
     */
    private MailBaseDataAccount(EMailAccountInfo accountConfig) {
        super(accountConfig);
    }

    public static MailBaseDataAccount create(EMailAccountInfo account) {
        return new MailBaseDataAccount(account);
    }

    public void requestSync() {
        BaseDataListener listener = ModuleServerRegistry.getAccountServer(this.getAccount(), BaseDataListener.class);
        // When the registry returns null for this account, nothing is notified and the request is
        // dropped.
        if(listener != null) {
            listener.onDataChanged();
        }
    }

    public ConfigReader getConfig() {
        // The reader is built on the first call only and the field stays null until then, so reads
        // must go through this getter, not the field.
        if(config == null) {
            BaseDataContext context = new BaseDataContext();
            context.setDbManager(DbManagerRegistry.getInstance().getSharedManager());
            context.setSecondDbManager(DbManagerRegistry.getInstance().getUserManager(getAccount()));
            context.setCacheKey(getAccount().getDBName());
            context.setUserInfo(AccountUtil.toUserBaseInfo(getAccount().getUserInfo()));
            context.setToken(getAccount().getMailServerID());
            context.setEMailAccount(getAccount());
            config = BaseDataFactory.getInstance().createDownloadTask(context);
        }
        return config;
    }

    public int getPudInterval() {
        // The default of 300 is kept if the read throws, including a failure while building the
        // reader; otherwise the stored value replaces it.
        int pudInterval =  300;
        try {
            pudInterval = getConfig().getInt("PUDInterval");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pudInterval;
    }
}

/*
 * Serves as the account-bound NetCheckCallback. onCheckResult decides whether to probe servers or
 * use the configured main server, and hands either path to the ServerCheckListener registered for
 * this account. onCheckDone writes the account's current state back to the email account table and
 * then raises CurrentUserManager's syncPending flag.
 */
package cn.com.talletia.lib.zm.module.account.netcheck;

import cn.com.talletia.lib.log.Logger2;
import cn.com.talletia.lib.zm.base.module.server.ModuleServerRegistry;
import cn.com.talletia.lib.zm.commonutils.EMailAccountConverter;
import cn.com.talletia.lib.zm.entity.ZMailServerInfo;
import cn.com.talletia.lib.zm.module.account.CurrentUserManager;
import cn.com.talletia.lib.zm.module.account.dao.EMailAccountDao;
import cn.com.talletia.lib.zm.module.account.entity.EMailAccountInfo;
import cn.com.talletia.lib.zm.module.account.entity.data.T_ZM_EMailAccount;
import cn.com.talletia.lib.zm.module.account.holder.AccountHolder;
import cn.com.talletia.lib.zm.module.account.netcheck.callback.NetCheckCallback;
import cn.com.talletia.lib.zm.module.account.netcheck.callback.NetSwitchCallback;

/**
 * <网络检测管理器>
 *
 */
public class CheckNetManager extends AccountHolder implements NetCheckCallback{

    /***
     *
     * <构造方法>
     *
     * @param account 邮箱账号信息
     */
    public CheckNetManager(EMailAccountInfo account) {
        super(account);
    }

    /**
     * When the group's main server uses HTTPS, probing is skipped and that server goes straight to
     * the listener. Otherwise the listener runs its own check. Both paths forward the switch
     * callback to the listener.
     */
    @Override
    public void onCheckResult(NetSwitchCallback callback) {
        // Server details come from the account passed to the constructor and held by
        // AccountHolder.
        ZMailServerInfo zMailServerInfo = getAccount().getConfig().getServerInfo();

        if (zMailServerInfo.usesHttps()) {
            Logger2.info("CheckNetManager", "当前使用域名访问，跳过网络检测 ：" + zMailServerInfo.getMainServerAddress(), new Object[0]);

            ServerCheckListener serverCheckListener = ModuleServerRegistry.getAccountServer(getAccount(), ServerCheckListener.class);
            // With no listener registered for this account, nothing is called and the callback
            // never fires.
            if (serverCheckListener != null) {
                serverCheckListener.useServer(zMailServerInfo, callback);
            }
            return;
        }

        ServerCheckListener serverCheckListener = ModuleServerRegistry.getAccountServer(getAccount(), ServerCheckListener.class);
        if (serverCheckListener != null) {
            serverCheckListener.checkNet(callback);
        }
    }

    /***
     * 更新
     *
     */
    @Override
    public void onCheckDone()
    {
        Logger2.logDebug("CurrentUserManager", "CheckNetManager方法中的 update()执行了", new Object[0]);
        T_ZM_EMailAccount ta = EMailAccountConverter.toT_ZM_EMailAccount(getAccount());

        // The fields copied below from the stored row keep their database values, so this save
        // does not reset the creation date, default flag, use flag or Pas value.
        T_ZM_EMailAccount dbEntity = EMailAccountDao.getInstance().queryById(ta.getID());

        if (dbEntity != null) {
            ta.setCreateDate(dbEntity.getCreateDate());
            ta.setIsDefault(dbEntity.getIsDefault());
            ta.setIsUseMail(dbEntity.getIsUseMail());
            ta.setPas(dbEntity.getPas());
        }

        // Saved through insertOrUpdate, so an account with no stored row is inserted with the
        // converted values unchanged.
        EMailAccountDao.getInstance().save(ta);
        String tag = this.getClass().getSimpleName();
        Logger2.logDebug(tag, "網絡切換更新update ", new Object[0]);
        // Raised only after the row has been saved.
        CurrentUserManager.getInstance().syncPending = true;
    }
}

/*
 * Chooses the server an account should use and stores that choice per account through
 * ServerIdStore. The stored id is loaded on construction. getServerInfo then looks it up in a
 * per-group ServerConfigCache for confirmed accounts, or in a per-mail-server ServerConfigManager
 * for the others. When the id is not found, it picks the first server of the user's area and saves
 * that server's id. updateServerInfo writes a changed server back into both caches.
 */
package cn.com.talletia.lib.zm.entity;

import android.util.Log;

import cn.com.talletia.lib.log.Logger2;
import cn.com.talletia.lib.zm.module.account.CurrentUserManager;
import cn.com.talletia.lib.zm.module.account.ServerIdStore;
import cn.com.talletia.lib.zm.module.account.entity.EMailAccountInfo;
import cn.com.talletia.lib.zm.module.server.ServerConfigCache;
import cn.com.talletia.lib.zm.module.server.ServerConfigManager;

/**
 * 账户对应的服务器地址配置
 */
public class ZMailMailServerConfig extends AppJsonEntity {
    private static final long serialVersionUID = 6873822010322862193L;

    protected EMailAccountInfo eMailAccountInfo;
    private String currServerInfoID;

    public ZMailMailServerConfig(EMailAccountInfo eMailAccountInfo) {
        this.eMailAccountInfo = eMailAccountInfo;
        initServerInfoId();
    }

    /**
     * True when the account's user info is confirmed, which sends getServerInfo to the group
     * cache.
     */
    public boolean isAlphaAccount() {
        return eMailAccountInfo.isUserInfoConfirmed();
    }

    private void initServerInfoId() {
        currServerInfoID = ServerIdStore.getInstance(eMailAccountInfo).getServerId();
    }

    /**
     * 根据不同用户获取当前服务器地址
     */
    public ZMailServerInfo getServerInfo() {
        ZMailServerInfo serverInfo;
        if (isAlphaAccount()) {
            //Alpha用户，获取缓存中用户对应的服务器
            serverInfo = getAlphaMailServerInfo();
        } else {
            //其他用户，获取当前用户对应的服务器地址
            serverInfo = getZMailServerInfo();
        }
        // Never returns null: a miss on either path yields an empty server whose addresses are all
        // empty strings.
        if (serverInfo == null) serverInfo = new ZMailServerInfo();
        return serverInfo;
    }


    /**
     * 获取当前用户对应的服务器信息
     */
    private ZMailServerInfo getZMailServerInfo() {
        ZMailServerInfo targetServerInfo = null;
        // Re-reads the account from CurrentUserManager by id, so the mail server id comes from
        // that account. If the account is not found, the method logs all accounts and returns
        // null.
        EMailAccountInfo targetMailAccount = CurrentUserManager.getInstance().getAccountByUid(eMailAccountInfo.getId());

        if (targetMailAccount != null) {
            ServerConfigManager serverConfigCache = ServerConfigManager.getInstance(targetMailAccount.getMailServerID());
            targetServerInfo = serverConfigCache.getServerByHost(currServerInfoID);

            // 缓存中没有找到当前地址服务器信息的，认为是新的一个，根据所属地获取第一个可用的服务器
            if (targetServerInfo == null && targetMailAccount.getUserInfo() != null) {
                String area = targetMailAccount.getUserInfo().getUArea();
                targetServerInfo = serverConfigCache.getFirstServerByArea(area);
                Logger2.logDebug("ZMailMailServerConfig", "getZMailServerInfo area(%s) : %s", new Object[]{area, targetServerInfo});
                if (targetServerInfo != null) {
                    currServerInfoID = targetServerInfo.getId();
                    ServerIdStore.getInstance(targetMailAccount).saveServerId(currServerInfoID);
                } else {
                    Logger2.logWarn("ZMailMailServerConfig", "getZMailServerInfo null:: ", serverConfigCache.getServersByArea(area));
                }
            }
        } else {
            Logger2.info("ZMailMailServerConfig", "ZMailMailServerConfig.getZMailServerInfo(" + eMailAccountInfo.getId() + " =null, eMailAccountInfo: ", eMailAccountInfo);

            CurrentUserManager.getInstance().logAccounts();
        }
        return targetServerInfo;
    }

    /**
     * 获取Alpha用户对应的服务器信息
     */
    private ZMailServerInfo getAlphaMailServerInfo() {
        ZMailServerInfo targetServerInfo;
        ServerConfigCache serverConfigCache = ServerConfigCache.getInstance(eMailAccountInfo.getGroupID());
        targetServerInfo = serverConfigCache.getServerByHost(currServerInfoID);

        // Same fallback as the other path, but the lookup is keyed by group id and the id is saved
        // against this config's own account.
        if (targetServerInfo == null && eMailAccountInfo.getUserInfo() != null) {
            targetServerInfo = serverConfigCache.getFirstServerByArea(eMailAccountInfo.getUserInfo().getUArea());

            Logger2.logDebug("ZMailMailServerConfig", "ZMailMailServerConfig.getAlphaMailServerInfo(" + eMailAccountInfo.getGroupID() + " => " + currServerInfoID + "::", targetServerInfo);
            if (targetServerInfo != null) {
                currServerInfoID = targetServerInfo.getId();
                ServerIdStore.getInstance(eMailAccountInfo).saveServerId(currServerInfoID);
            }
        }

        return targetServerInfo;
    }

    /**
     * 保存新的服务器ID
     */
    public void setCurrServerInfoID(String newServerInfoID) {
        // User info must be non-null here, because the log line reads its area before the new id
        // is stored.
        Log.w("ZMailMailServerConfig", "ZMailMailServerConfig.setCurrZMailServerInfo(" + eMailAccountInfo.getUserInfo().getUArea() + " => " + currServerInfoID + "::" + newServerInfoID + ")");
        currServerInfoID = newServerInfoID;
        ServerIdStore.getInstance(eMailAccountInfo).saveServerId(currServerInfoID);
    }

    /**
     * 更新内存中服务器地址
     *
     * @param serverInfo 更新与当前服务器地址ID相同的
     */
    public void updateServerInfo(ZMailServerInfo serverInfo) {
        Logger2.logVerbose("ZMailMailServerConfig", "更新内存的服务器信息 ", serverInfo);
        EMailAccountInfo targetMailAccount = CurrentUserManager.getInstance().getAccountByUid(eMailAccountInfo.getId());
        if (targetMailAccount != null) {
            // The manager is updated only when the account is still found; the group cache is
            // always updated.
            ServerConfigManager.getInstance(targetMailAccount.getMailServerID()).putServer(serverInfo);
        }
        ServerConfigCache.getInstance(eMailAccountInfo.getGroupID()).putServer(serverInfo);
    }
}

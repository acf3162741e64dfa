/*
 * Moves a user to another server node (area). switchNode resets the stored server-change time,
 * applies the route id from the response as the new node against the area-sorted server table,
 * then clears all caches. applyNode asks findServerIps for the address pair that matches the node
 * and the user's alpha flag, validates the pair, and re-initialises the user's servers. It then
 * updates the alpha area record for alpha users, saves the user's new area and clears the stored
 * server id. findServerIps fills a two-slot array from the matching table rows.
 */
package cn.com.talletia.lib.zm.module.account.node;

import cn.com.talletia.lib.log.Logger2;
import cn.com.talletia.lib.zm.commonutils.IpAllowanceChecker;
import cn.com.talletia.lib.zm.commonutils.SharedPrefsUtil;
import cn.com.talletia.lib.zm.entity.dataentity.T_ZM_ZMailServerInfo;
import cn.com.talletia.lib.zm.module.account.ServerIdStore;
import cn.com.talletia.lib.zm.module.account.UserAccountManager;
import cn.com.talletia.lib.zm.module.account.dao.UserInfoDao;
import cn.com.talletia.lib.zm.module.account.dao.ZMailAlphaServerInfoDao;
import cn.com.talletia.lib.zm.module.account.dao.ZMailServerInfoDao;
import cn.com.talletia.lib.zm.module.account.holder.AccountBase;
import cn.com.talletia.lib.zm.module.account.entity.EMailAccountInfo;
import cn.com.talletia.lib.zm.module.account.entity.data.T_ZM_UserInfo;
import cn.com.talletia.lib.zm.module.account.entity.net.ResIdInfo;
import cn.com.talletia.lib.zm.module.cache.CacheModule;

import java.util.List;

/**
 * 账号管理模块 节点切换
 *
 */
public class NodeSwitcher extends AccountBase {
    private static volatile NodeSwitcher instance = null;
    public static NodeSwitcher getInstance() {
        if (instance == null) {
            synchronized (NodeSwitcher.class) {
                if (instance == null) {
                    instance = new NodeSwitcher();
                }
            }
        }
        return instance;
    }

    public boolean switchNode(EMailAccountInfo account, ResIdInfo info) {
        // The change time is reset before the node is applied, so it is reset even when applyNode
        // stops early.
        SharedPrefsUtil.putLong("server_change_time", 0L);
        // applyNode can return early on an invalid IP pair; switchNode still clears the caches and
        // returns true either way.
        applyNode(account, info.getCCIN().getRouteId(),ZMailServerInfoDao.getInstance().getAllSortedByArea());
        CacheModule.getInstance().clearAll();
        return true;
    }

    /**
     * 应用 node
     */
    public void applyNode(EMailAccountInfo userInfo, String node, List<T_ZM_ZMailServerInfo> zmailSvrLst) {
        // Starts from an empty user record so the rest of the method still runs when the account
        // or its user info is null; isAlpha then stays empty and counts as not alpha.
        T_ZM_UserInfo lsUserInfo = new T_ZM_UserInfo();
        String isAlpha="";
        if (userInfo != null && userInfo.getUserInfo()!=null){
            lsUserInfo=userInfo.getUserInfo();
            isAlpha = lsUserInfo.getIsAlpha();
        }
        // ① 按照区域从表中查找ip
        boolean newAlpha = "Y".equals(isAlpha);
        // The user record marks alpha with "Y", while the server table uses "1"; newAlpha bridges
        // the two.
        String[] ipAry = findServerIps( zmailSvrLst, node, newAlpha);

        // Stops before any user record or store is touched when the pair fails the check; a slot
        // stays null when no row matched it.
        if (!IpAllowanceChecker.isValidIpPair(newAlpha, ipAry)) {
            Logger2.logWarn(getClass().getName(),"灰度给定的IP异常",lsUserInfo);
            return;
        }

        boolean changeResult = UserAccountManager.getInstance().initAlphaServers(lsUserInfo,ipAry, newAlpha);
        Logger2.error(getClass().getSimpleName(),"setChangeUserInfo  "+changeResult+" ip=["+ipAry[0]+","+ipAry[1]+"] "+" alpha=["+isAlpha+"]  node=["+node+"]");
        //灰度用户更新灰度服务器的区域
        if(newAlpha){
            // Only alpha users have a row in the alpha server table, keyed by the user id, whose
            // area must follow the node.
            long result = ZMailAlphaServerInfoDao.getInstance().updateArea(lsUserInfo.getID(),node);
            Logger2.error(getClass().getSimpleName(),"update ZMailAlphaServerInfoDBDao: "+ result);
        }

        Logger2.logWarn(getClass().getSimpleName(), "切换节点前用户信息：",lsUserInfo);
        // The area is set only after the server initialisation, and is then saved together with
        // the rest of the record.
        lsUserInfo.setUArea(node);
        Logger2.logWarn(getClass().getSimpleName(), "切换节点后用户信息：",lsUserInfo);

        UserInfoDao.getInstance().save(lsUserInfo);
        // An empty server id drops any id tied to the previous node for this account.
        ServerIdStore.getInstance(userInfo).saveServerId("");
    }

    /**
     * 查询服务器信息
     */
    public String[] findServerIps(List<T_ZM_ZMailServerInfo> zmailSvrLst, String node, boolean isAlpha) {
        // Slot 0 takes the address of a row whose net type is "0", slot 1 that of any other net
        // type, and a later matching row overwrites an earlier one. Example: rows (A, "0", type
        // "0", x) and (A, "0", type "1", y) give [x, y] for a non-alpha lookup of node A.
        String[] ipAry = new String[2];
        String key = isAlpha ? "1" : "0";
        // A null list yields [null, null], which the caller's validity check then decides on.
        if (zmailSvrLst != null) {
            for (T_ZM_ZMailServerInfo info : zmailSvrLst) {
                if (info.getMSArea().equals(node) && key.equals(info.getIsAlpha())) {

                    if ("0".equals(info.getMSNetType())) {
                        ipAry[0] = info.getMSAddress();

                    } else {
                        ipAry[1] = info.getMSAddress();

                    }
                }

            }
        }
        return ipAry;
    }
}

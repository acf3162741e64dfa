/*
 * Chooses a working mail server route for the current network. It loads candidate routes from the
 * database and hands them to a fresh NetCheckManager. The candidates come from the mail server of
 * type 0 or from a domain lookup, filtered by network type, and are converted from table rows to
 * ZMailServerInfo. The result goes to TimeoutListener.onServerInfo: the chosen server on success,
 * or null when the check is unsupported, no route answers or the list is empty.
 */
package cn.com.talletia.lib.zm.module.account.netcheck;

import androidx.annotation.NonNull;

import cn.com.talletia.app.base.commonutils.soft.NetworkUtils;
import cn.com.talletia.framework.base.AppContext;
import cn.com.talletia.lib.log.core.LogFacade;
import cn.com.talletia.lib.zm.commonutils.constants.GlobalConfig;
import cn.com.talletia.lib.zm.entity.ZMailServerInfo;
import cn.com.talletia.lib.zm.entity.dataentity.T_ZM_MailServer;
import cn.com.talletia.lib.zm.entity.dataentity.T_ZM_ZMailServerInfo;
import cn.com.talletia.lib.zm.module.account.dao.MailServerDao;
import cn.com.talletia.lib.zm.module.account.dao.ZMailServerInfoDao;
import cn.com.talletia.lib.zm.module.account.holder.AccountBase;
import cn.com.talletia.lib.zm.module.account.netcheck.callback.ServerCheckCallback;
import cn.com.talletia.lib.zm.module.basedata.base.TimeoutListener;

import java.util.ArrayList;
import java.util.List;

/**
 * <功能描述>
 * 多网络访问请求服务器权重，选取最快的线路
 *
 */

public class NetSrvCheckManager extends AccountBase {

    /**
     * Created lazily and shared; volatile plus the second null check inside the lock stops two
     * threads from each creating an instance.
     */
    private static volatile NetSrvCheckManager instance;
    public static NetSrvCheckManager getInstance() {
        if(instance == null){
            synchronized (NetSrvCheckManager.class){
                if(instance == null){
                    instance = new NetSrvCheckManager();
                }
            }
        }
        return instance;
    }

    /**
     * 检测默认线路是否可用
     * @param timeoutListener 检测回调
     */
    public void checkNet(TimeoutListener timeoutListener) {

        // When GlobalConfig reports no support, the listener gets null synchronously and no server
        // is probed.
        if (!GlobalConfig.isSupported()) {
            // 如果不以域名解析优先，那么直接返回空值
            LogFacade.debug("NetSrvCheckManager", "如果不以域名解析优先，那么直接返回空值");
            timeoutListener.onServerInfo(null);
            return;
        }
        // Only the default server's HTTPS routes are probed here. If there are none, the empty
        // list makes NetCheckManager report failure, so the listener still receives null.
        List<ZMailServerInfo> serverInfos = getDefaultServerInfos();

        checkServerList(serverInfos, timeoutListener);
    }

    /**
     * 检测服务器列表处理线路
     * @param timeoutListener 检测回调
     */
    public void checkAllServers(TimeoutListener timeoutListener) {
       checkServerList(getServerInfos(), timeoutListener);
    }

    /**
     * 使用域名检测
     * @param domain 检测域名
     * @param isDomainPriority 是否使用域名
     * @param timeoutListener 检测回调
     */
    public void checkNetByDomain(String domain, boolean isDomainPriority, TimeoutListener timeoutListener){
        checkServerList(getServerInfos(domain, isDomainPriority), timeoutListener);
    }

    /**
     * 检测线路是否可用
     * @param serverInfos 线路信息
     * @param timeoutListener 超时回调
     */
    public void checkServerList(@NonNull List<ZMailServerInfo> serverInfos, final TimeoutListener timeoutListener){
        // A new NetCheckManager is created for each call, so its finished flag and counters start
        // fresh for every check.
        new NetCheckManager().checkAll(serverInfos, new ServerCheckCallback() {
            // Both outcomes end in onServerInfo, so listeners must treat null as failure; with a
            // null listener the result is only logged.
            @Override
            public void onServerOk(ZMailServerInfo serverInfo) {
                LogFacade.info("checkNetWithAllServerInfo", "Success ", serverInfo);
                if (timeoutListener != null) {
                    timeoutListener.onServerInfo(serverInfo);
                }
            }

            @Override
            public void onAllFailed() {
                LogFacade.info("checkNetWithAllServerInfo", "Failure:", new Object[0]);
                if (timeoutListener != null) {
                    timeoutListener.onServerInfo(null);
                }
            }
        });
    }

    /**
     * 获取默认线路
     * @return 线路列表
     */
    public List<ZMailServerInfo> getServerInfos(){
        //获取域名
        T_ZM_MailServer mailServer = MailServerDao.getInstance().getByServerType("0");
        // Returns an empty list, not null, when no type-0 server is stored, so callers can pass it
        // straight to checkServerList.
        List<ZMailServerInfo> serverInfos = new ArrayList<>(0);
        if(mailServer == null){
            return serverInfos;
        }

        // Route rows are filtered by the stored server's ID and by the network type from
        // currentNetType.
        List<T_ZM_ZMailServerInfo> infos = ZMailServerInfoDao.getInstance().getByServerIdAndNetType(mailServer.getID(), currentNetType());
        return toServerInfos(infos);
    }

    /**
     * 获取默认线路
     * @return 获取集合
     */
    private List<ZMailServerInfo> getDefaultServerInfos(){
        //获取默认域名
        T_ZM_MailServer mailServer = MailServerDao.getInstance().getByServerType("0");
        List<ZMailServerInfo> mailServerInfoList = new ArrayList<>(1);
        if(mailServer == null){
            return mailServerInfoList;
        }

        //获取域名下权重列表
        List<T_ZM_ZMailServerInfo> zMailServerInfos = ZMailServerInfoDao.getInstance().getByServerIdAndNetType(mailServer.getID(), currentNetType());
        List<ZMailServerInfo> serverInfos = toServerInfos(zMailServerInfos);
        if(!serverInfos.isEmpty()){
            for (ZMailServerInfo serverInfo : serverInfos) {
                // Keeps only HTTPS entries. Example: of routes A (HTTPS), B and C (HTTPS), the
                // result is A and C, in their stored order.
                if (serverInfo.usesHttps()) {
                    mailServerInfoList.add(serverInfo);
                }
            }
        }
        return mailServerInfoList;
    }

    /**
     * 根据域名查询线路
     * @param domain 域名
     * @param isDomainPriority 是否是域名优先
     * @return 线路服务器结合
     */
    public List<ZMailServerInfo> getServerInfos(String domain, boolean isDomainPriority){
        // The domain, the priority flag and the network type are passed to the DAO as the filter;
        // how they combine is decided there.
        List<T_ZM_ZMailServerInfo> zMailServerInfos = ZMailServerInfoDao.getInstance().
                getByAreaAndAlpha(domain, isDomainPriority, currentNetType());
        return toServerInfos(zMailServerInfos);
    }

    /**
     * 将数据库权重集合转化为服务器权重集合
     * @param zMailServerInfos 数据库权重集合
     * @return 服务器集权重执行
     */
    private List<ZMailServerInfo> toServerInfos(List<T_ZM_ZMailServerInfo> zMailServerInfos) {
        List<ZMailServerInfo> serverInfos = new ArrayList<>();
        // A null DAO result becomes an empty list, so callers never need a null check.
        if(zMailServerInfos != null) {
            for (T_ZM_ZMailServerInfo t_zMailServerInfo : zMailServerInfos) {
                serverInfos.add(t_zMailServerInfo.toZMailServerInfo());
            }
        }
        return serverInfos;
    }

    /**
     * 检测当前网络类型
     * @return null：wifi
     */
    private String currentNetType(){
        // Null when Wi-Fi is connected, otherwise "0"; the value is passed on as the network-type
        // filter for route queries.
        return NetworkUtils.isWifiConnected(AppContext.getApplication()) ? null : "0";
    }
}

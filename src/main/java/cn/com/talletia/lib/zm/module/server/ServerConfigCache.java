/*
 * Keeps one cache per account key of server configurations built from every stored server row the
 * DAO returns, sorted by area, whichever key asked. reloadServers groups rows by group code into
 * one draft each: a type "0" row supplies the main address, key, area, group and three extra
 * fields, and types "1" to "4" supply the four further addresses. It then builds one initialized
 * ZMailServerInfo per draft and indexes it by server key and by area. The lookup methods only read
 * those indexes; putServer adds a copy to the key index alone, which a later reloadServers or
 * clearCache discards.
 */
package cn.com.talletia.lib.zm.module.server;

import cn.com.talletia.lib.zm.entity.ZMailServerInfo;
import cn.com.talletia.lib.zm.entity.dataentity.T_ZM_ZMailServerInfo;
import cn.com.talletia.lib.zm.module.account.dao.ZMailServerInfoDao;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 服务器地址加载
 *
 */
public class ServerConfigCache {

    private List<ZMailServerInfo> servers;
    private Map<String, List<ZMailServerInfo>> serversByArea;
    private HashMap<String, ZMailServerInfo> serversByHost;

    //以accountKey为配置域
    private static volatile HashMap<String, ServerConfigCache> instances;

    private ServerConfigCache() {
        reloadServers();
    }

    /**
     * The map is created lazily with double-checked locking; the lookup and any creation of an
     * entry then happen under the class lock, so two threads asking for the same new key get one
     * instance. Creating an instance reads the database while holding that lock.
     */
    public static ServerConfigCache getInstance(String accountKey) {
        if (instances == null) {
            synchronized (ServerConfigCache.class) {
                if (instances == null) {
                    instances = new HashMap<>();
                }
            }
        }
        ServerConfigCache ins = null;
        if (ins == null) {
            synchronized (ServerConfigCache.class) {
                if (instances.containsKey(accountKey)) {
                    ins = instances.get(accountKey);
                }
                if (ins == null) {
                    ins = new ServerConfigCache();
                    instances.put(accountKey, ins);
                }
            }
        }
        return ins;
    }

    /**
     * After clearing, the next getInstance for any key builds a new instance and reloads from the
     * DAO; instances already handed out keep their data.
     */
    public static synchronized void clearCache() {
        if (instances != null) {
            instances.clear();
        }
    }

    public void reloadServers() {
        List<T_ZM_ZMailServerInfo> datas = ZMailServerInfoDao.getInstance().getAllSortedByArea();
        this.serversByArea = new HashMap<>();
        this.serversByHost = new HashMap<>();
        this.servers = new ArrayList<>();

        // A null or empty DAO result leaves all three indexes empty, so lookups return an empty
        // list or null.
        if (datas != null && datas.size() > 0) {
            HashMap<String, ServerConfigDraft> dataMap = new HashMap<>();
            for (int i = 0; i < datas.size(); i++) {
                T_ZM_ZMailServerInfo data = datas.get(i);
                String accountName = data.getGroupCode();
                ServerConfigDraft draft;
                // Rows of one group merge into one draft whatever their order. A repeated type
                // within a group overwrites the earlier value, and a type outside "0" to "4"
                // changes nothing but still registers the group.
                if (dataMap.containsKey(accountName)) {
                    draft = dataMap.get(accountName);
                } else {
                    draft = new ServerConfigDraft();
                }
                String type = data.getMSType();
                if ("0".equals(type)) {
                    draft.mainServerAddress = data.getMSAddress();
                    draft.serverKey = data.getID();
                    draft.areaCode = data.getMSArea();
                    draft.accountName = data.getGroupCode();
                    draft.serverExtra1 = data.getMSNetType();
                    draft.serverExtra2 = data.getIsDNS();
                    draft.serverExtra3 = data.getIsHttps();
                } else {
                    if ("1".equals(type)) {
                        draft.secondaryServerAddress = data.getMSAddress();
                    } else if ("2".equals(type)) {
                        draft.tertiaryServerAddress = data.getMSAddress();
                    } else if ("3".equals(type)) {
                        draft.quaternaryServerAddress = data.getMSAddress();
                    } else if ("4".equals(type)) {
                        draft.quinaryServerAddress = data.getMSAddress();
                    }
                }
                if (!dataMap.containsKey(accountName)) {
                    dataMap.put(accountName, draft);
                }
            }

            //解析所有服务器信息
            Collection<ServerConfigDraft> drafts = dataMap.values();
            // A group with no type "0" row yields a server whose key and area are null, indexed
            // under the null key. The drafts come from a HashMap, so the order of servers and of
            // each area list follows the map's iteration, not the DAO's area sort, and
            // getFirstServerByArea depends on that order.
            for (ServerConfigDraft draft : drafts) {
                ZMailServerInfo server = new ZMailServerInfo(draft.serverKey, draft.areaCode, draft.accountName, draft.mainServerAddress, draft.secondaryServerAddress, draft.tertiaryServerAddress, draft.quaternaryServerAddress, draft.quinaryServerAddress, draft.serverExtra1, draft.serverExtra2, draft.serverExtra3)
                        .init();
                this.serversByHost.put(draft.serverKey, server);
                this.servers.add(server);

                // The list is registered before the add, so a new area gets its list and later
                // servers of that area append to the same list object.
                List<ZMailServerInfo> areaServers = serversByArea.containsKey(draft.areaCode) ? serversByArea.get(draft.areaCode) : new ArrayList<ZMailServerInfo>();
                serversByArea.put(draft.areaCode, areaServers);
                areaServers.add(server);
            }
        }
    }

    /**
     * 根据地区返回服务器列表
     */
    public List<ZMailServerInfo> getServersByArea(String areaCode) {
        // For a known area the internal list itself is returned, so changes made by the caller
        // alter the cache; an unknown area gets a new empty list.
        List<ZMailServerInfo> res = new ArrayList<>();

        if (this.serversByArea.containsKey(areaCode)) {
            res = this.serversByArea.get(areaCode);
        }

        return res;
    }

    /**
     * 根据地区返回第一个服务器信息
     */
    public ZMailServerInfo getFirstServerByArea(String areaCode) {
        ZMailServerInfo server = null;
        List<ZMailServerInfo> areaServers = getServersByArea(areaCode);
        if (areaServers.size() > 0) {
            server = areaServers.get(0);
        }
        return server;
    }

    /**
     * 根据serverKey返回服务器地址
     */
    public ZMailServerInfo getServerByHost(String serverKey) {
        ZMailServerInfo serverConfig = null;
        if (this.serversByHost.containsKey(serverKey)) {
            serverConfig = this.serversByHost.get(serverKey);
        }
        return serverConfig;
    }

    /**
     * Only the key index changes: the copy replaces any entry with the same id but is not added to
     * servers or to the area lists.
     */
    public void putServer(ZMailServerInfo server) {
        this.serversByHost.put(server.getId(), server.copy());
    }

    /**
     * Mutable holder that collects one group's rows before they become a ZMailServerInfo;
     * serverExtra1 to serverExtra3 carry the row's net type, DNS flag and HTTPS flag, in that
     * order.
     */
    public class ServerConfigDraft {
        public String accountName;
        public String mainServerAddress;
        public String secondaryServerAddress;
        public String tertiaryServerAddress;
        public String quaternaryServerAddress;
        public String quinaryServerAddress;
        public String areaCode;
        public String serverKey;
        public String serverExtra1;
        public String serverExtra2;
        public String serverExtra3;
    }
}

/*
 * Keeps one set of server configurations per account key, loaded from the rows the DAO returns for
 * that key, with the same key and area lookups as ServerConfigCache. reloadServers groups rows by
 * group code into at most two drafts per group, merging a row into an existing draft only when
 * that draft's server key equals the row's ID. It then builds one initialized ZMailServerInfo per
 * draft and indexes it by key and by area. getFirstServerByArea prefers the first server in the
 * area list whose usesHttps() is true, and putServer adds a copy to the key index only, which a
 * later reloadServers or clearCache discards.
 */
package cn.com.talletia.lib.zm.module.server;

import cn.com.talletia.lib.log.Logger2;
import cn.com.talletia.lib.zm.entity.ZMailServerInfo;
import cn.com.talletia.lib.zm.entity.dataentity.T_ZM_ZMailServerInfo;
import cn.com.talletia.lib.zm.module.account.dao.ZMailServerInfoDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 服务器地址加载
 */
public class ServerConfigManager {

    private String accountKey;
    private List<ZMailServerInfo> servers;
    private Map<String, List<ZMailServerInfo>> serversByArea;
    private HashMap<String, ZMailServerInfo> serversByHost;

    //以accountKey为配置域
    private static volatile HashMap<String, ServerConfigManager> instances = new HashMap<>();

    private ServerConfigManager(String uid) {
        this.accountKey = uid;
        reloadServers();
    }

    /**
     * Reads the entry under the class lock, and if it is absent checks again and creates it under
     * the lock, so concurrent callers for one uid share one instance; creation performs the DAO
     * read while holding the lock.
     */
    public static ServerConfigManager getInstance(String uid) {
        if (instances == null) {
            synchronized (ServerConfigManager.class) {
                if (instances == null) {
                    instances = new HashMap<>();
                }
            }
        }
        ServerConfigManager ins;
        synchronized (ServerConfigManager.class) {
            ins = instances.containsKey(uid) ? instances.get(uid) : null;
        }
        if (ins == null) {
            synchronized (ServerConfigManager.class) {
                if (instances.containsKey(uid)) {
                    ins = instances.get(uid);
                }
                if (ins == null) {
                    ins = new ServerConfigManager(uid);
                    instances.put(uid, ins);
                }
            }
        }
        return ins;
    }

    /**
     * Instances already returned keep working on their own data; only later getInstance calls
     * rebuild from the DAO.
     */
    public static synchronized void clearCache() {
        Logger2.writeWarnLine(7, "ACCOUNT", "clearCacheData() ");
        if (instances != null) {
            instances.clear();
        }
    }

    public void reloadServers() {
        // Only rows for this instance's accountKey are read; a null or empty result leaves every
        // index empty.
        List<T_ZM_ZMailServerInfo> datas = ZMailServerInfoDao.getInstance().getByServerId(this.accountKey);
        this.serversByArea = new HashMap<>();
        this.serversByHost = new HashMap<>();
        this.servers = new ArrayList<>();
        Logger2.logDebug("ACCOUNT", "reloadServerInfo(%s)", new Object[]{accountKey});
        if (datas != null && datas.size() > 0) {
            HashMap<String, ServerEntryDraft[]> dataMap = new HashMap<>();
            for (T_ZM_ZMailServerInfo data : datas) {
                String accountName = data.getGroupCode();
                ServerEntryDraft draft = null;
                // A row merges into a draft only when its ID equals that draft's serverKey, and
                // only a type "0" row sets serverKey; any other row starts a new draft.
                if (dataMap.containsKey(accountName)) {
                    ServerEntryDraft[] drafts = dataMap.get(accountName);
                    boolean reuse = false;
                    for (ServerEntryDraft item : drafts) {
                        if (item != null && item.serverKey != null && item.serverKey.equals(data.getID())) {
                            draft = item;
                            reuse = true;
                        }
                    }
                    if (!reuse) {
                        draft = new ServerEntryDraft();
                    }
                } else {
                    draft = new ServerEntryDraft();
                }

                if (draft == null) {
                    draft = new ServerEntryDraft();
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
                // Slot 0 holds the group's first draft; a later draft whose key matches none in
                // the array takes slot 1 and replaces whatever was there. Example: rows (A, type
                // 0), (A, type 1), (B, type 0) in one group give A with a secondary address in
                // slot 0 and B in slot 1; a following (C, type 0) would replace B. A type "1" row
                // for A read before (A, type 0) becomes its own draft with a null key.
                if (!dataMap.containsKey(accountName)) {
                    ServerEntryDraft[] newDrafts = new ServerEntryDraft[2];
                    newDrafts[0] = draft;
                    dataMap.put(accountName, newDrafts);
                } else {
                    ServerEntryDraft[] olds = dataMap.get(accountName);
                    boolean reuse = false;
                    for (ServerEntryDraft item : olds) {
                        if (item != null && item.serverKey != null && item.serverKey.equals(data.getID())) {
                            reuse = true;
                        }
                    }
                    if (!reuse) {
                        olds[1] = draft;
                    }
                }
            }

            //解析所有服务器信息
            for (ServerEntryDraft[] serverEntryDrafts : dataMap.values()) {
                // Empty slots are skipped; a draft with a null serverKey is still built and
                // indexed under the null key.
                for (ServerEntryDraft draft : serverEntryDrafts) {
                    if (draft == null)
                        continue;
                    ZMailServerInfo server = new ZMailServerInfo(
                            draft.serverKey,
                            draft.areaCode,
                            draft.accountName,
                            draft.mainServerAddress,
                            draft.secondaryServerAddress,
                            draft.tertiaryServerAddress,
                            draft.quaternaryServerAddress,
                            draft.quinaryServerAddress,
                            draft.serverExtra1,
                            draft.serverExtra2,
                            draft.serverExtra3
                    ).init();
                    this.serversByHost.put(draft.serverKey, server);
                    Logger2.logDebug("ACCOUNT", "ZMailMailServerConfig.add serverInfo(" + draft.serverKey + ")  : ", draft);
                    this.servers.add(server);

                    // Order within each area list follows HashMap iteration over groups, then slot
                    // 0 before slot 1 within a group.
                    List<ZMailServerInfo> areaServers = serversByArea.containsKey(draft.areaCode) ? this.serversByArea.get(draft.areaCode) : null;
                    if (areaServers == null) {
                        areaServers = new ArrayList<>();
                    }
                    areaServers.add(server);
                    Logger2.info("ACCOUNT", "ZMailMailServerConfig.add area(%s) size: %d", new Object[]{draft.areaCode, Integer.valueOf(areaServers.size())});
                    this.serversByArea.put(draft.areaCode, areaServers);
                }
            }
        }
    }

    /**
     * For a known area the internal list itself is returned, so changes made by the caller alter
     * the cache; an unknown area gets a new empty list.
     */
    public List<ZMailServerInfo> getServersByArea(String areaCode) {
        List<ZMailServerInfo> res = new ArrayList<>();

        if (this.serversByArea.containsKey(areaCode)) {
            res = this.serversByArea.get(areaCode);
        }

        return res;
    }

    public ZMailServerInfo getFirstServerByArea(String areaCode) {
        ZMailServerInfo server = null;
        List<ZMailServerInfo> areaServers = getServersByArea(areaCode);

        // Example: an area list [s1, s2] where only s2 uses HTTPS returns s2; if neither does, s1;
        // an unknown area returns null. Every server checked up to the match is logged.
        if(!areaServers.isEmpty()) {
            for (ZMailServerInfo s : areaServers) {
                Logger2.logWarn("ACCOUNT", "getAnyOneZMailServerInfoByArea area(%s) isDns: %s", new Object[]{s.mainServerAddress, Boolean.valueOf(s.usesHttps())});
                if(s.usesHttps()) {
                    return s;
                }
            }
            server = areaServers.get(0);
        }

        return server;
    }

    /**
     * A miss returns null and writes a debug log.
     */
    public ZMailServerInfo getServerByHost(String serverKey) {
        ZMailServerInfo serverConfig = null;
        if (this.serversByHost.containsKey(serverKey)) {
            serverConfig = this.serversByHost.get(serverKey);
        } else {
            Logger2.logDebug("ACCOUNT", "ZMailMailServerConfig.getZMailServerInfo(" + serverKey + ") = null : ", new Object[0]);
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
     * Mutable holder for one draft of a group; serverExtra1 to serverExtra3 carry the row's net
     * type, DNS flag and HTTPS flag, in that order.
     */
    public class ServerEntryDraft {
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

/*
 * Keeps two registries of ModuleServer objects: a global one keyed by interface class, and a
 * per-account one keyed by e-mail and then by class. Every lookup first runs ModuleInitializer,
 * using initAll for global lookups and initAllWithAccount for account lookups, so initializers can
 * register servers before the tables are read. Single-object lookups return the first non-null
 * server registered for the type; otherwise they log an error and fall back to
 * ReflectUtil.createMock. The list lookups return an empty list instead.
 */
package cn.com.talletia.lib.zm.base.module.server;

import android.util.Log;

import cn.com.talletia.app.base.commonutils.tools.ReflectUtil;
import cn.com.talletia.lib.zm.base.module.ModuleQuery;
import cn.com.talletia.lib.zm.base.module.init.ModuleInitializer;
import cn.com.talletia.lib.zm.module.account.entity.EMailAccountInfo;

import java.util.Hashtable;
import java.util.LinkedList;

/**
 * 作用描述：业务对象管理器
 */
public class ModuleServerRegistry implements ModuleServer{
    /**
     * This is the global table; each type's list keeps registration order and, through
     * registerServer, holds each server once.
     */
    private static Hashtable<Class<? extends ModuleServer>, LinkedList<ModuleServer>> serversByType = new Hashtable<>();
    public static <T extends ModuleServer> T getServer(Class<T> type) {
        ModuleInitializer.initAll();
        if (null != serversByType) {
            LinkedList<ModuleServer> serverLinkedList = serversByType.get(type);
            if (null != serverLinkedList) {
                if (!serverLinkedList.isEmpty()) {
                    // The first non-null entry in registration order wins; for example, with
                    // [null, a, b] the result is a.
                    for (ModuleServer server : serverLinkedList) {
                        if (server != null) {
                            return (T) server;
                        }
                    }
                }
            }
        }
        Log.e("ModuleServer", "Can not find ModuleServer: " + type + " ,Please look for You Code, you Must put register First!");
        return ReflectUtil.createMock(type);
    }

    /**
     * Resolves the list through query.query and then returns its first non-null entry; on failure
     * the fallback is built from query.type.
     */
    public static <T extends ModuleServer> T getServerByQuery(ModuleQuery<T> query) {
        ModuleInitializer.initAll();
        if (null != serversByType) {
            LinkedList<T> serverLinkedList = query.query(serversByType);
            if (null != serverLinkedList) {
                for (T server : serverLinkedList) {
                    if (server != null) {
                        return server;
                    }
                }
            }
        }
        Log.e("ModuleManager", "Can not find ModuleManager: " + query + " ,Please look for You Code, you Must put register First!");
        return ReflectUtil.createMock(query.type);
    }

    /**
     * Returns a fresh list, so callers can change it without touching the registry. Nulls and
     * repeated entries, found by equals, are dropped, and an unregistered type gives an empty list
     * rather than a mock.
     */
    public static <T extends ModuleServer> LinkedList<T> getAllServers(Class<T> type) {
        ModuleInitializer.initAll();
        LinkedList<ModuleServer> serverLinkedList = serversByType.get(type);
        LinkedList<T> newServerLinkedList = new LinkedList<>();
        if (serverLinkedList == null) {
            return newServerLinkedList;
        }
        for (ModuleServer server : serverLinkedList) {
            if (server != null && !newServerLinkedList.contains(server)) {
                newServerLinkedList.add((T) server);
            }
        }
        return newServerLinkedList;
    }


    /**
     * A server already in the type's list, compared by equals, is ignored, so no list holds it
     * twice; the list is stored only when something was added.
     */
    public static <T extends ModuleServer> void registerServer(Class<T> type, T server) {
        LinkedList<ModuleServer> serverLinkedList = serversByType.get(type);
        if (serverLinkedList == null) {
            serverLinkedList = new LinkedList<>();
        }
        if (!serverLinkedList.contains(server)) {
            serverLinkedList.add(server);
            serversByType.put(type, serverLinkedList);
        }
    }

    private static Hashtable<String, Hashtable<Class<? extends AccountModuleServer>, LinkedList<AccountModuleServer>>> accountServers = new Hashtable<>();

    /**
     * Creates and stores an empty table for the account on first use; the e-mail must be non-null,
     * since Hashtable keys cannot be null.
     */
    static Hashtable<Class<? extends AccountModuleServer>, LinkedList<AccountModuleServer>> getAccountServers(EMailAccountInfo eMailAccountInfo) {
        Hashtable<Class<? extends AccountModuleServer>, LinkedList<AccountModuleServer>> serverHashtable = accountServers.get(eMailAccountInfo.getEMail());
        if (serverHashtable == null) {
            serverHashtable = new Hashtable<>();
            accountServers.put(eMailAccountInfo.getEMail(), serverHashtable);
        }
        return serverHashtable;
    }

    public static <T extends AccountModuleServer> void registerAccountServer(EMailAccountInfo eMailAccountInfo, Class<T> type, T server) {
        if (accountServers == null) {
            accountServers = new Hashtable<>();
        }
        Hashtable<Class<? extends AccountModuleServer>, LinkedList<AccountModuleServer>> serverHashtable = getAccountServers(eMailAccountInfo);

        LinkedList<AccountModuleServer> serverLinkedList = serverHashtable.get(type);
        if (serverLinkedList == null) {
            serverLinkedList = new LinkedList<>();
        }
        // Unlike registerServer, this appends even when the server is already listed, so a
        // per-account list can hold duplicates.
        serverLinkedList.add(server);
        serverHashtable.put(type, serverLinkedList);
    }

    public static <T extends AccountModuleServer> LinkedList<T> getAccountServerList(EMailAccountInfo eMailAccountInfo, Class<T> type) {
        ModuleInitializer.initAllWithAccount(eMailAccountInfo);
        if (accountServers != null) {
            // Returns the registry's own list, not a copy, so changes the caller makes show up in
            // later lookups.
            LinkedList<T> serverLinkedList = (LinkedList<T>) getAccountServers(eMailAccountInfo).get(type);
            if (serverLinkedList != null) {
                return serverLinkedList;
            }
        }

        Log.e("ModuleManager", "Can not find ModuleManager: " + type + " ,Please look for You Code, you Must put register First!");
        return new LinkedList<>();
    }

    public static <T extends AccountModuleServer> T getAccountServer(EMailAccountInfo eMailAccountInfo, Class<T> type) {
        ModuleInitializer.initAllWithAccount(eMailAccountInfo);
        if (accountServers != null) {
            LinkedList<AccountModuleServer> serverLinkedList = getAccountServers(eMailAccountInfo).get(type);
            if (serverLinkedList != null) {
                for (AccountModuleServer server : serverLinkedList) {
                    if (server != null) {
                        return (T) server;
                    }
                }
            }
        }
        Log.e("ModuleManager", "Can not find ModuleManager: " + type + " ,Please look for You Code, you Must put register First!");
        return ReflectUtil.createMock(type);
    }
}

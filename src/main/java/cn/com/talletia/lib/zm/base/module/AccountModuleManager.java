/*
 * Keeps a per-account registry of AccountModule implementations, keyed first by the account's
 * e-mail and then by the interface class, with several modules allowed per class. Callers register
 * modules for an account and later look them up. Each lookup first runs
 * ModuleInitializer.initAllWithAccount, so pending initializers can register their modules before
 * the search. A lookup returns the first non-null module registered for the type, and clearAll
 * empties both tables.
 */
package cn.com.talletia.lib.zm.base.module;

import android.util.Log;

import cn.com.talletia.android.common.util.JsonUtil;
import cn.com.talletia.app.base.commonutils.tools.ReflectUtil;
import cn.com.talletia.lib.zm.base.module.init.ModuleInitializer;
import cn.com.talletia.lib.zm.module.account.entity.EMailAccountInfo;

import java.util.Hashtable;
import java.util.LinkedList;

/**
 * 作用描述：外部模块服务调用注册管理
 */
public class AccountModuleManager {

    private static volatile Hashtable<Class<? extends Object>, LinkedList<Object>> globalModules = new Hashtable<>();
    private static Hashtable<String, Hashtable<Class<? extends AccountModule>, LinkedList<AccountModule>>> accountModules = new Hashtable<>();

    /**
     * Returns the account's type table, creating and storing an empty one on first use; the e-mail
     * must be non-null because Hashtable rejects null keys.
     */
    static Hashtable<Class<? extends AccountModule>, LinkedList<AccountModule>> getAccountModules(EMailAccountInfo eMailAccountInfo) {
        Hashtable<Class<? extends AccountModule>, LinkedList<AccountModule>> serverHashtable = accountModules.get(eMailAccountInfo.getEMail());
        if (serverHashtable == null) {
            serverHashtable = new Hashtable<>();
            accountModules.put(eMailAccountInfo.getEMail(), serverHashtable);
        }
        return serverHashtable;
    }

    /**
     * Appends without checking for duplicates, so registering the same module twice lists it
     * twice; the earliest non-null registration stays the one getModule returns.
     */
    public static <T extends AccountModule> void registerModule(EMailAccountInfo eMailAccountInfo, Class<T> type, T server) {
        Hashtable<Class<? extends AccountModule>, LinkedList<AccountModule>> serverHashtable = getAccountModules(eMailAccountInfo);

        LinkedList<AccountModule> serverLinkedList = serverHashtable.get(type);
        if (serverLinkedList == null) {
            serverLinkedList = new LinkedList<>();
        }
        serverLinkedList.add(server);
        // Stores the list back, which matters when the list was just created for the first
        // registration of this type.
        serverHashtable.put(type, serverLinkedList);
        accountModules.put(eMailAccountInfo.getEMail(), serverHashtable);
    }

    public static <T extends AccountModule> T getModule(EMailAccountInfo eMailAccountInfo, Class<T> type) {

        ModuleInitializer.initAllWithAccount(eMailAccountInfo);

        if (accountModules != null) {
            LinkedList<AccountModule> serverLinkedList = getAccountModules(eMailAccountInfo).get(type);
            if (serverLinkedList != null) {
                for (AccountModule server : serverLinkedList) {
                    if (server != null) {
                        return (T) server;
                    }
                }
            }
        }

        Log.e("ModuleManager", "Can not find ModuleManager: " + type + " ,Please look for You Code, you Must put register First!\n" + JsonUtil.toJson(eMailAccountInfo));
        return ReflectUtil.createMock(type);
    }

    /**
     * 清空所有已注册的模块
     */
    public static void clearAll() {
        if (accountModules != null) {
            accountModules.clear();
        }
        if (globalModules != null) {
            globalModules.clear();
        }
    }
}

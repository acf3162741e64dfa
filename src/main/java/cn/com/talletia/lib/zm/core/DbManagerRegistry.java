/*
 * Singleton that builds DBManager instances from the DbConfigProvider set through setDbConfig. It
 * keeps one shared manager, created on first request, and one manager per account id, held in a
 * static Hashtable. After a manager is created, every DaoCallback from ModuleServerRegistry is
 * told that the shared or account database opened. Without a config, createManager returns null,
 * so setDbConfig must run before the first request. The static DAO accessors read from
 * CacheManager2 and AccountDaoCache rather than from these managers.
 */
package cn.com.talletia.lib.zm.core;

import android.util.Log;

import cn.com.talletia.android.orm.DBManager;
import cn.com.talletia.android.orm.config.DBConfig;
import cn.com.talletia.android.orm.dao.SharedBaseDAO;
import cn.com.talletia.android.orm.dao.UserScopeBaseDAO;
import cn.com.talletia.framework.base.AppContext;
import cn.com.talletia.lib.zm.base.marker.MarkerBase;
import cn.com.talletia.lib.zm.base.module.server.ModuleServerRegistry;
import cn.com.talletia.lib.zm.dao.callback.DaoCallback;
import cn.com.talletia.lib.zm.core.db.DbConfigProvider;
import cn.com.talletia.lib.zm.module.account.entity.EMailAccountInfo;
import cn.com.talletia.libs.inject.ObjectInjector;

import java.util.Hashtable;
import java.util.List;

public class DbManagerRegistry extends MarkerBase {
    /**
     * Volatile so the double-checked creation in getInstance publishes a fully built instance.
     */
    private static volatile DbManagerRegistry instance;
    
    private DbConfigProvider dbConfig;
    
    /**
     * Read only when a manager is created; managers made earlier keep the config they were built
     * with.
     */
    public void setDbConfig(DbConfigProvider dbConfig) {
        this.dbConfig = dbConfig;
    }
    
    public static DbManagerRegistry getInstance() {
        if (instance == null) {
            synchronized (DbManagerRegistry.class) {
                if (instance == null) {
                    instance = new DbManagerRegistry();
                }
            }
        }
        return instance;
    }
    
    private static Hashtable<String, DBManager> managers;
    
    /**
     * Maps each account id to its user DBManager; the table is created on first access.
     */
    public static Hashtable<String, DBManager> getManagers() {
        if (managers == null) {
            managers = new Hashtable<>();
        }
        return managers;
    }
    
    /**
     * 获取共享数据库的访问器
     */
    public DBManager getSharedManager() {
        // While no config is set, createSharedManager returns null and the next call tries again;
        // the callbacks fire only when a manager was actually made.
        if (sharedManager == null) {
            sharedManager = createSharedManager();
            if (sharedManager != null) {
                List<DaoCallback> allSharedDbClosedListeners = ModuleServerRegistry.getAllServers(DaoCallback.class);
                for (DaoCallback listener : allSharedDbClosedListeners) {
                    listener.onSharedOpened();
                }
            }
        }
        return sharedManager;
    }
    
    private DBManager sharedManager;
    
    /**
     * 获取某个具体账号的数据库访问器
     */
    public DBManager getUserManager(EMailAccountInfo accountInfo) {
        DBManager dbManager;
        // accountInfo must be non-null, since its id is the key. On a miss, the new manager is
        // stored before onAccountOpened goes to each DaoCallback, so a callback that asks for this
        // account gets the stored manager.
        if (getManagers().containsKey(accountInfo.getId())) {
            dbManager = getManagers().get(accountInfo.getId());
        } else {
            dbManager = createUserManager(accountInfo);
            getManagers().put(accountInfo.getId(), dbManager);
            List<DaoCallback> allUserDbClosedListeners = ModuleServerRegistry.getAllServers(DaoCallback.class);
            for (DaoCallback listener : allUserDbClosedListeners) {
                listener.onAccountOpened(accountInfo);
            }
        }
        return dbManager;
    }
    
    /**
     * 创建共享数据库管理类
     */
    private DBManager createSharedManager() {
        DBManager dbManager = createManager();
        if (dbManager != null) {
            dbManager.initSharedDBHelper();
        }
        return dbManager;
    }
    
    private DBManager createManager() {
        DbConfigProvider provider = dbConfig;
        DBManager dbManager;
        if (provider != null) {
            // Both configs come from the provider's suffix, version and table list, and each
            // manager gets both. The caller's init method decides whether the manager serves the
            // shared database or one account's database.
            DBConfig shareDBConfig = new DBConfig(provider.getSharedNameSuffix(), dbConfig.getSharedVersion(), dbConfig.getSharedTables());
            DBConfig userDBConfig = new DBConfig(dbConfig.getUserNameSuffix(), dbConfig.getUserVersion(), dbConfig.getUserTables());
            // "_ZTECommon" 为共有数据库
            shareDBConfig.setStrAccount("_ZTECommon");
            ObjectInjector.inject(shareDBConfig);
            ObjectInjector.unbind(userDBConfig);
            dbManager = new DBManager(AppContext.getApplication(), shareDBConfig, userDBConfig);
        } else {
            dbManager = null;
        }
        return dbManager;
    }
    
    /**
     * 创建用户数据库管理类
     */
    private DBManager createUserManager(EMailAccountInfo accountInfo) {
        DBManager dbManager = createManager();
        // Logged before the null check, so it appears even when no config is set.
        Log.i("DBManager", "initUserScopeDBHelper: " + accountInfo.getDBName());
        if (dbManager != null) {
            dbManager.initUserScopeDBHelper(accountInfo.getDBName());
        }
        return dbManager;
    }
    
    public static <T extends SharedBaseDAO> T getSharedDao(Class<T> tClass) {
        return CacheManager2.getInstance().getDao(tClass);
    }
    
    public static <T extends UserScopeBaseDAO> T getUserDao(EMailAccountInfo accountInfo, Class<T> tClass) {
        AccountDaoCache accountCache = AccountDaoCache.forAccount(accountInfo);
        return accountCache.getDao(tClass);
    }
    
}

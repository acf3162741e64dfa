/*
 * Keeps one DAO cache per account id in a static Hashtable, creating it on first request; a null
 * account maps to the shared key "NoneAcc". Lookups first read without the class lock and take the
 * lock only to create. They recheck inside the lock so that racing threads get the same instance.
 */
package cn.com.talletia.lib.zm.core;

import cn.com.talletia.android.orm.dao.UserScopeBaseDAO;
import cn.com.talletia.lib.zm.module.account.entity.EMailAccountInfo;

import java.util.Hashtable;

/**
 * 以账号为维度的数据库缓存类
 */
public class AccountDaoCache extends DaoCache<UserScopeBaseDAO> {
    private AccountDaoCache() {
    }
    
    private EMailAccountInfo account;
    /**
     * Volatile so the table created inside the double-checked block is seen by threads that skip
     * the lock.
     */
    private static volatile Hashtable<String, AccountDaoCache> instances;
    
    private static Hashtable<String, AccountDaoCache> getDaoMap() {
        if (instances == null) {
            synchronized (AccountDaoCache.class) {
                if (instances == null) {
                    instances = new Hashtable<>();
                }
            }
        }
        return instances;
    }
    
    private AccountDaoCache(EMailAccountInfo accountInfo) {
        account = accountInfo;
    }
    
    public static AccountDaoCache forAccount(EMailAccountInfo accountInfo) {
        String id = accountInfo != null ? accountInfo.getId() : "NoneAcc";
        AccountDaoCache accountArticleCache = null;
        if (getDaoMap().containsKey(id)) {
            accountArticleCache = getDaoMap().get(id);
        }
        if (accountArticleCache == null) {
            synchronized (AccountDaoCache.class) {
                // Rechecked under the lock because another thread may have stored a cache for this
                // id between the first check and the lock.
                if (getDaoMap().containsKey(id)) {
                    accountArticleCache = getDaoMap().get(id);
                }
                if (accountArticleCache == null) {
                    accountArticleCache = new AccountDaoCache(accountInfo);
                    getDaoMap().put(id, accountArticleCache);
                }
            }
        }
        return accountArticleCache;
    }
}

/*
 * A process-wide singleton cache of shared-database DAOs, built on DaoCache. register and
 * putSharedDao both store through putDao. The four getters call each DAO's own getInstance instead
 * of reading the cache.
 */
package cn.com.talletia.lib.zm.core;

import cn.com.talletia.android.orm.dao.SharedBaseDAO;
import cn.com.talletia.lib.zm.module.account.dao.EMailAccountDao;
import cn.com.talletia.lib.zm.module.account.dao.GroupInfoDao;
import cn.com.talletia.lib.zm.module.account.dao.UserInfoDao;
import cn.com.talletia.lib.zm.module.account.dao.ZMailAlphaServerInfoDao;

/**
 * 共享数据库访问器的缓存：DbManagerRegistry.getSharedDao 从这里取，各 DAO 的 getInstance 建好后放进来。
 */
public class CacheManager2 extends DaoCache<SharedBaseDAO> {

    /**
     * volatile, so the double-checked locking in getInstance cannot hand another thread a partly
     * built instance.
     */
    private static volatile CacheManager2 instance;

    private CacheManager2() {
    }

    /**
     * Double-checked locking. The first check skips the lock after the instance exists, and the
     * second check inside the lock stops two racing threads from each creating one.
     */
    public static CacheManager2 getInstance() {
        if (instance == null) {
            synchronized (CacheManager2.class) {
                if (instance == null) {
                    instance = new CacheManager2();
                }
            }
        }
        return instance;
    }

    /**
     * Keeps the DAO under its concrete class, replacing one of the same class.
     */
    public void register(SharedBaseDAO dao) {
        putDao(dao);
    }

    /**
     * Same effect as register; both names store through putDao.
     */
    public void putSharedDao(SharedBaseDAO dao) {
        putDao(dao);
    }

    /**
     * @return 帐号表的访问器（首次使用时建好并放进缓存）
     */
    public EMailAccountDao getAccountDao() {
        return EMailAccountDao.getInstance();
    }

    /**
     * @return 用户信息表的访问器（首次使用时建好并放进缓存）
     */
    public UserInfoDao getUserInfoDao() {
        return UserInfoDao.getInstance();
    }

    /**
     * @return 灰度服务器表的访问器
     */
    public ZMailAlphaServerInfoDao getZMailAlphaServerDao() {
        return ZMailAlphaServerInfoDao.getInstance();
    }

    /**
     * @return 组信息表的访问器
     */
    public GroupInfoDao getGroupInfoDao() {
        return GroupInfoDao.getInstance();
    }
}

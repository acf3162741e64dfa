/*
 * Keeps a record of whether one-time system data setup has run, stored as an IsInit string of "0"
 * or "1" on T_ZM_SysDataInit rows. getOrCreate reads the newest row, or creates and saves a
 * default unset one; markInitialized sets that row to "1" and saves it back.
 */
package cn.com.talletia.lib.zm.module.account.dao;

import cn.com.talletia.lib.zm.base.dao.SharedAppDao;
import cn.com.talletia.lib.zm.core.DbManagerRegistry;
import cn.com.talletia.lib.zm.core.CacheManager2;
import cn.com.talletia.lib.zm.entity.dataentity.T_ZM_SysDataInit;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.talletia.itp.ssb.framework.commonutil.UuidUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统数据初始化管理 - Dao
 */

public class SysDataInitDao extends SharedAppDao<T_ZM_SysDataInit> {
    /**
     * Private, so instances come only from getInstance, which looks in DbManagerRegistry first and
     * otherwise creates one and registers it with CacheManager2.
     */
    private SysDataInitDao() {
        super(T_ZM_SysDataInit.class);
    }

    public static SysDataInitDao getInstance(){
        SysDataInitDao obj = DbManagerRegistry.getSharedDao(SysDataInitDao.class);
        if (obj == null) {
            obj = new SysDataInitDao();
            CacheManager2.getInstance().register(obj);
        }
        return obj;
    }

    /**
     * Null is ignored, and any insert-or-update error is printed rather than thrown.
     */
    public void save(T_ZM_SysDataInit value) {
        try {
            if(null != value){
                insertOrUpdate(value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取所有数据 --> 获取所有初始化数据 --> 判断是否需要初始化
     */
    public List<T_ZM_SysDataInit> getAll() {
        List<T_ZM_SysDataInit> list = new ArrayList<>();
        try {
            Dao<T_ZM_SysDataInit, Integer> entityDao = getEntityDao();
            if (entityDao != null) {
                QueryBuilder<T_ZM_SysDataInit, Integer> builder = entityDao.queryBuilder();

                builder.orderBy("CreateDate", false);
                list = builder.query();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Uses the row with the latest CreateDate when any exist. With none, a default row with a new
     * UUID and IsInit "0" is saved and returned, so once that save succeeds a later call finds the
     * row instead of creating another.
     */
    public T_ZM_SysDataInit getOrCreate(){
        List<T_ZM_SysDataInit> list = null;
        try {
            list = getAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        T_ZM_SysDataInit dataInit;
        if (list != null && list.size() > 0) {
            dataInit = list.get(0);
        }else{
            dataInit = createDefault();
            save(dataInit);
        }
        return dataInit;
    }

    private T_ZM_SysDataInit createDefault() {
        T_ZM_SysDataInit dataInit = new T_ZM_SysDataInit();
        dataInit.setID(UuidUtil.generateUuid());
        dataInit.setIsInit("0");
        return dataInit;
    }

    /**
     * Works on the row getOrCreate returns, so on an empty table this first saves a new "0" row
     * and then writes it again with "1".
     */
    public void markInitialized() {
        T_ZM_SysDataInit dataInit = getOrCreate();
        dataInit.setIsInit("1");
        save(dataInit);
    }
}

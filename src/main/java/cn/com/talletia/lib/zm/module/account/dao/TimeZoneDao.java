/*
 * Reads and batch-writes time zone rows with ORMLite, listing them all or finding one by tzId or
 * code. Failures are printed and become an empty list or null. An empty or failed full read is
 * also logged through TimeZoneUtil.
 */
package cn.com.talletia.lib.zm.module.account.dao;

import cn.com.talletia.app.base.commonutils.TimeZoneUtil;
import cn.com.talletia.lib.log.util.JsonUtil2;
import cn.com.talletia.lib.zm.base.dao.SharedAppDao;
import cn.com.talletia.lib.zm.module.account.entity.data.shared.T_ZM_TimeZone;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

public class TimeZoneDao extends SharedAppDao<T_ZM_TimeZone> {
    /**
     * Lazily created on the first getInstance call and kept here; unlike the sibling DAOs, this
     * one is neither fetched from DbManagerRegistry nor registered with CacheManager2.
     */
    private static TimeZoneDao instance;

    private TimeZoneDao() {
        super(T_ZM_TimeZone.class);
    }

    public static TimeZoneDao getInstance(){
        if (instance==null){
            instance = new TimeZoneDao();
        }
        return instance;
    }

    /**
     * Null or empty lists are skipped, so no batch call is made for nothing; write errors are
     * printed.
     */
    public void saveAll(List<T_ZM_TimeZone> tzList) {
        try {
            if (tzList != null && tzList.size() > 0) {
                batchInsertOrUpdate(tzList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取所有时区
     * @return List<T_ZM_TimeZone>
     */
    public List<T_ZM_TimeZone> getAll() {
        // Rows come back in ascending id order. The list starts empty, so a missing entity DAO or
        // a failed query still returns a non-null list.
        List<T_ZM_TimeZone> list = new ArrayList<>();
        try {
            Dao<T_ZM_TimeZone, Integer> entityDao = getEntityDao();
            if (entityDao != null) {
                QueryBuilder<T_ZM_TimeZone, Integer> builder = entityDao.queryBuilder();
                // 设置排序字段和排序方式
                builder.orderBy("id", true);
                // 将查询结果集赋值给List
                list = builder.query();
            }

            // An empty result is logged together with its JSON form.
            if (list == null || list.isEmpty()) {
                TimeZoneUtil.logTimeZone("时区数据本地获取为空"," selectAllData() " + JsonUtil2.toJson(list, false));
            }
        } catch (Exception e) {
            e.printStackTrace();
            TimeZoneUtil.logTimeZone("时区数据本地获取失败"," selectAllData() " + e.getMessage());
        }
        return list;
    }

    /**
     * Returns the first row whose tzId equals id, or null when none match or the query fails.
     */
    public T_ZM_TimeZone getByTzId(String id){
        try {
            Dao<T_ZM_TimeZone, Integer> entityDao = getEntityDao();
            if (entityDao != null) {
                QueryBuilder<T_ZM_TimeZone, Integer> builder = entityDao.queryBuilder();
                builder.where().eq("tzId", id);
                return  builder.queryForFirst();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same as getByTzId, but matched on the code column.
     */
    public T_ZM_TimeZone getByCode(String code){
        try {
            Dao<T_ZM_TimeZone, Integer> entityDao = getEntityDao();
            if (entityDao != null) {
                QueryBuilder<T_ZM_TimeZone, Integer> builder = entityDao.queryBuilder();

                builder.where().eq("code", code);
                return  builder.queryForFirst();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}

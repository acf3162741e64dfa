/*
 * Gives shared, cached access to the T_CAL_Takeup table through ORMLite: getInstance returns the
 * instance registered with DbManagerRegistry, or builds one through the private constructor and
 * caches it with CacheManager2. Deletion and queries run on getEntityDao, and each method skips
 * its work when that DAO is null and prints any exception instead of throwing it.
 */
package cn.com.talletia.zmail.lib.calendar.data.dao;

import cn.com.talletia.lib.zm.base.dao.SharedAppDao;
import cn.com.talletia.lib.zm.core.CacheManager2;
import cn.com.talletia.lib.zm.core.DbManagerRegistry;
import cn.com.talletia.zmail.lib.calendar.entity.dataentity.T_CAL_Takeup;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class TakeupDao extends SharedAppDao<T_CAL_Takeup> {
    private TakeupDao() {
        super(T_CAL_Takeup.class);
    }

    private final String tag = getClass().getSimpleName();


    public static TakeupDao getInstance() {
        final Class<TakeupDao> clz = TakeupDao.class;
        TakeupDao sharedDao = DbManagerRegistry.getSharedDao(clz);
        if (sharedDao == null) {
            sharedDao = new TakeupDao();
            CacheManager2.getInstance().putSharedDao(sharedDao);
        }
        return sharedDao;
    }

    /**
     * Deletes, in one statement, every row whose BID is among ids. A null ids or a missing entity
     * DAO returns without touching the table.
     */
    public void deleteByIds(Collection<String> ids) {
        DeleteBuilder<T_CAL_Takeup, ?> deleteBuilder;
        try {
            Dao<T_CAL_Takeup, ?> dao = getEntityDao();
            if (dao == null || ids == null) return;
            deleteBuilder = dao.deleteBuilder();
            deleteBuilder.where().in("BID", ids);
            deleteBuilder.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void clearTable() {
        try {
            clearTableData();
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
    }

    public List<T_CAL_Takeup> getActiveAfter(String daytime) {
        List<T_CAL_Takeup> list = new ArrayList<>();
        QueryBuilder<T_CAL_Takeup, ?> tQueryBuilder;
        try {
            Dao<T_CAL_Takeup, ?> dao = getEntityDao();
            if (dao == null) return list;
            tQueryBuilder = dao.queryBuilder();
            // Returns enabled rows whose EEDate is at or after daytime, newest ESDate first
            // because orderBy is given ascending=false. A missing DAO or an error gives an empty
            // list.
            tQueryBuilder.orderBy("ESDate", false);
            tQueryBuilder.where().eq("EnabledFlag", "Y").and()
                    .ge("EEDate", daytime);

            list = tQueryBuilder.query();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }
}

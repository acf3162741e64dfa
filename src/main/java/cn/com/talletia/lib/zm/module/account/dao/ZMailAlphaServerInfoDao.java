/*
 * Stores per-user Alpha server records and reads, updates or deletes them by ID or by user.
 * getByUserAndNetType picks a user's enabled record for one network type, updateArea rewrites
 * MSArea on all of a user's rows, and deleteByUserId removes them. Both write methods report an
 * affected-row count, or -1 when nothing could be run.
 */
package cn.com.talletia.lib.zm.module.account.dao;

import cn.com.talletia.lib.zm.base.dao.SharedAppDao;
import cn.com.talletia.lib.zm.core.CacheManager2;
import cn.com.talletia.lib.zm.core.DbManagerRegistry;
import cn.com.talletia.lib.zm.entity.dataentity.T_ZM_ZMailAlphaServerInfo;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;

public class ZMailAlphaServerInfoDao extends SharedAppDao<T_ZM_ZMailAlphaServerInfo> {
    private final String tag = getClass().getSimpleName();

    public ZMailAlphaServerInfoDao() {
        super(T_ZM_ZMailAlphaServerInfo.class);
    }

    public static ZMailAlphaServerInfoDao getInstance() {
        ZMailAlphaServerInfoDao obj = DbManagerRegistry.getSharedDao(ZMailAlphaServerInfoDao.class);
        if (obj == null) {
            obj = new ZMailAlphaServerInfoDao();
            CacheManager2.getInstance().register(obj);
        }
        return obj;
    }

    public void save(T_ZM_ZMailAlphaServerInfo value) {
        try {
            if(null != value){
                insertOrUpdate(value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up by ID without the EnabledFlag filter that getByUserAndNetType applies, so disabled
     * records are returned too.
     */
    public T_ZM_ZMailAlphaServerInfo getById(String id) {
        try {
            Dao<T_ZM_ZMailAlphaServerInfo, Integer> entityDao = getEntityDao();
            if (entityDao != null) {
                QueryBuilder<T_ZM_ZMailAlphaServerInfo, Integer> builder = entityDao.queryBuilder();
                builder.where()
                        .eq("ID", id);
                return builder.queryForFirst();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 根据 UserID 和 alpha 绑定的网络类型获取 alpha Server
     *
     * @param userId
     * @param msNetType
     * @return null or 对应的 T_ZM_ZMailAlphaServerInfo
     */
    public T_ZM_ZMailAlphaServerInfo getByUserAndNetType(String userId, String msNetType) {
        try {
            Dao<T_ZM_ZMailAlphaServerInfo, Integer> entityDao = getEntityDao();
            if (entityDao != null) {
                QueryBuilder<T_ZM_ZMailAlphaServerInfo, Integer> builder = entityDao.queryBuilder();
                // All three conditions must hold. EnabledFlag uses <> 'N', which in SQL is not
                // true for NULL, so rows with a NULL flag are excluded along with those marked N.
                // No sort is set, so when several rows match, the database decides which comes
                // first.
                builder.where()
                        .eq("MSNetType", msNetType)
                        .and()
                        .eq("UserID", userId)
                        .and()
                        .ne("EnabledFlag", "N");
                return builder.queryForFirst();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Sets MSArea on every row for userID and returns how many rows changed, which is 0 when the
     * user has none. -1 means there was no entity DAO or an exception was thrown; the exception is
     * printed.
     */
    public long updateArea(String userID, String area){
        try {
            Dao<T_ZM_ZMailAlphaServerInfo, Integer> entityDao = getEntityDao();
            if (entityDao != null) {
                UpdateBuilder<T_ZM_ZMailAlphaServerInfo, Integer> updateBuilder = entityDao.updateBuilder();
                updateBuilder.updateColumnValue("MSArea", area);
                updateBuilder.where().eq("UserID", userID);
                return updateBuilder.update();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }
    /**
     * Returns the number of rows deleted for userId, or -1 when userId is null, no entity DAO
     * exists or the delete throws; that exception is swallowed without logging.
     */
    public long deleteByUserId(String userId){
        long num = -1;
        try {
            Dao<T_ZM_ZMailAlphaServerInfo, Integer> entityDao = getEntityDao();
            if (entityDao != null&&userId !=null) {
                DeleteBuilder<T_ZM_ZMailAlphaServerInfo, Integer> deleteBuilder = entityDao.deleteBuilder();
                deleteBuilder.where().eq("UserID",userId);
                num = deleteBuilder.delete();
            }
        } catch (Exception e) {
        }
        return num;
    }
}

/*
 * Gives shared, cached access to the T_CAL_SystemEventType table through ORMLite: getInstance
 * returns the DAO registered with DbManagerRegistry or builds one and passes it to CacheManager2.
 * The query methods build ORMLite queries on the entity DAO from getEntityDao. Each first checks
 * that DAO for null and catches exceptions, printing them and returning null or an empty list
 * instead of throwing, so a caller cannot tell a failed query from an empty result.
 */
package cn.com.talletia.zmail.lib.calendar.data.dao;

import cn.com.talletia.lib.zm.base.dao.SharedAppDao;
import cn.com.talletia.lib.zm.commonutils.enums.enumEnabledFlag;
import cn.com.talletia.lib.zm.core.CacheManager2;
import cn.com.talletia.lib.zm.core.DbManagerRegistry;
import cn.com.talletia.zmail.lib.calendar.entity.dataentity.T_CAL_SystemEventType;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

public class SystemEventTypeDao extends SharedAppDao<T_CAL_SystemEventType> {
    public SystemEventTypeDao() {super(T_CAL_SystemEventType.class);}

    public static SystemEventTypeDao getInstance() {
        final Class<SystemEventTypeDao> clz = SystemEventTypeDao.class;
        SystemEventTypeDao sharedDao = DbManagerRegistry.getSharedDao(clz);
        if (sharedDao == null) {
            sharedDao = new SystemEventTypeDao();
            CacheManager2.getInstance().putSharedDao(sharedDao);
        }
        return sharedDao;
    }

    @Override
    public String queryFirstValue(String key, String keyValue, String selectedField) {
        String result = null;
        QueryBuilder<T_CAL_SystemEventType, ?> queryBuilder = null;
        try {
            Dao<T_CAL_SystemEventType, ?> dao = getEntityDao();
            if (dao == null) {
                return null;
            }
            // selectRaw puts selectedField into the SQL as written. The where clause also requires
            // EnabledFlag to equal the ENABLED enum's text, so disabled rows never match. The
            // result is column 0 of the first row, or null when there is no row, no DAO or an
            // exception.
            queryBuilder = dao.queryBuilder().selectRaw(selectedField);
            queryBuilder.where().eq(key, keyValue).and()
                    .eq("EnabledFlag", enumEnabledFlag.ENABLED.toString());

            String[] queryRaw = queryBuilder.queryRawFirst();
            if (queryRaw != null && queryRaw.length > 0) {
                result = queryRaw[0];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public void clearTable() {
        try {
            clearTableData();
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
    }

    public List<T_CAL_SystemEventType> getUnsubmitted() {
        List<T_CAL_SystemEventType> list = new ArrayList<>();
        QueryBuilder<T_CAL_SystemEventType, ?> tQueryBuilder;
        try {
            Dao<T_CAL_SystemEventType, ?> dao = getEntityDao();
            if (dao == null) {
                return list;
            }
            tQueryBuilder = dao.queryBuilder();
            // Matches rows with IsSubmit "0", EnabledFlag "Y" and an empty BID, with all three
            // conditions joined by AND. A missing DAO or any exception leaves the returned list
            // empty.
            tQueryBuilder.where().eq("IsSubmit", "0")
                    .and().eq("EnabledFlag", "Y")
                    .and().eq("BID", "");

            list = tQueryBuilder.query();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }
}

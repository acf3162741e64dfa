/*
 * DAO for AppVO subclasses stored in the shared database from DbManagerRegistry, with the login
 * user's account as its user account. Entity DAOs come through DaoFactory, so most failing calls
 * are logged before being rethrown, while update reports failure as 0. batchInsertOrUpdateAll2
 * finds existing ids with one IN query, updates those rows and bulk-creates the rest; if anything
 * throws, it falls back to the inherited batchInsertOrUpdate. batchDeleteAll deletes by extracted
 * ids, and firstColumnValues and queryFirstValue read single columns out of raw results.
 */
package cn.com.talletia.lib.zm.base.dao;

import cn.com.talletia.android.app.application.BaseApplication;
import cn.com.talletia.android.orm.DBManager;
import cn.com.talletia.android.orm.dao.SharedBaseDAO;
import cn.com.talletia.android.orm.helper.DBHelper;
import cn.com.talletia.lib.log.Logger2;
import cn.com.talletia.lib.zm.base.vo.AppVO;
import cn.com.talletia.lib.zm.commonutils.LogUtils2;
import cn.com.talletia.lib.zm.commonutils.enums.enumLogLevel;
import cn.com.talletia.lib.zm.core.DbManagerRegistry;
import cn.com.talletia.lib.zm.module.log.LogEntry;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 业务基础Dao层
 *
 */
public class SharedAppDao<T extends AppVO> extends SharedBaseDAO<T> implements ValueLookup {
    final String tag = getClass().getSimpleName();

    public SharedAppDao(Class entityClass) {
        super(entityClass);
    }

    @Override
    public DBManager getDBManager() {
        return DbManagerRegistry.getInstance().getSharedManager();
    }

    public void batchInsertOrUpdateAll2(List<T> list) {
        try {
            if (list == null || list.isEmpty()) {
                Logger2.logDebug(tag, "batchInsertOrUpdateAll is empty.");
                return;
            }

            // The cast works for the LoggingDao that DaoFactory returns, and it is needed to reach
            // getTableInfo for the id column name.
            BaseDaoImpl<T, Object> dao = (BaseDaoImpl<T, Object>) getEntityDao();
            if (dao == null)
                return;

            String idColumnName = dao.getTableInfo().getIdField().getColumnName();

            // Each entity gets a distinct timestamp counting down in list order: with now = 1000
            // and 3 items, min = 1003 and the items get 1003, 1002 and 1001, all above now.
            long min = System.currentTimeMillis() + list.size();

            Map<Object, T> valueMap = new HashMap<>(list.size());
            for (int i = 0; i < list.size(); i++) {
                T vo = list.get(i);
                long id = min - i;
                vo.setLocalCreateTime(id);
                vo.setLocalUpdateTime(id);

                // Entities are keyed by their extracted id, so when two entries share an id, the
                // later one replaces the earlier in the map.
                valueMap.put(dao.extractId(vo), vo);
            }

            QueryBuilder<T, Object> builder = dao.queryBuilder();
            // A single query asks for just the id column of every row whose id is among the
            // batch's ids.
            builder.selectColumns(idColumnName).where().in(idColumnName, valueMap.keySet());
            List<String> existIds = firstColumnValues(builder.queryRaw());
            if (existIds == null)
                existIds = Collections.emptyList();

            List<T> tsCreate = new LinkedList<>();
            for (Object idKey : valueMap.keySet()) {
                if (existIds.contains(idKey)) {
                    // 原已经存在可尝试修复更新
                    T vo = valueMap.get(idKey);
                    // The result is 0 or less both when no row matched and when LoggingDao.update
                    // swallowed a failure.
                    int result = dao.update(vo);
                    Logger2.info(tag, "batchInsertOrUpdateAll update(%d)", result);
                    if (result <= 0) {
                        // 更新失败，先删除，再重新插入
                        int ldeleted = dao.delete(vo);
                        tsCreate.add(vo);
                        Logger2.info(tag, "batchInsertOrUpdateAll update failed(%d) delete: %d", result, ldeleted);
                    }
                }
            }
            // Removing through the keySet view also drops those entries from valueMap, leaving
            // only ids that were not found.
            valueMap.keySet().removeAll(existIds);
            tsCreate.addAll(valueMap.values());

            // New rows and re-queued rows are inserted together in a single create call.
            int created = dao.create(tsCreate);
            Logger2.info(tag, "batchInsertOrUpdateAll(%s): create: %d/%d - %d", idColumnName, created, list.size(), tsCreate.size());
        } catch (Exception e) {
            Logger2.logWarn(tag, "batchInsertOrUpdateAll", e.getMessage());
            try {
                // Any failure in the path above, including a rethrow from LoggingDao, retries the
                // whole list through the inherited batchInsertOrUpdate; a failure there is only
                // printed.
                batchInsertOrUpdate(list);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    public void batchDeleteAll(List<T> list) {
        try {
            if (list == null || list.isEmpty()) {
                return;
            }

            Dao<T, Object> dao = getEntityDao();
            if (dao == null)
                return;

            List<Object> ids = new ArrayList<>(list.size());
            for (T tableEmailInfoV2 : list) {
                ids.add(dao.extractId(tableEmailInfoV2));
            }

            // One delete call covers every extracted id; a failure is logged by LoggingDao and
            // then only printed here.
            int deleted = dao.deleteIds(ids);

            Logger2.logDebug(tag, "batchDeleteAll entities: %d = %s", deleted, ids);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getUserAccount() {
        return BaseApplication.getInstance().getLoginUserAcc();
    }

    @Override
    public Dao getEntityDao() throws SQLException {

        DBHelper helper = getDbHelper();
        if (helper == null) {
            LogUtils2.log(enumLogLevel.ERROR, new LogEntry.Builder()
                    .withLogDesc(getClass().getSimpleName() + " invoke method getDbHelper() is Null Result")
                    .build());
            return null;
        }

        return DaoFactory.getDao(helper, entityClass);
    }

    public String firstElement(String[] strings) {
        if (strings != null && strings.length > 0) {
            return strings[0];
        }
        return null;
    }

    /**
     * Null results, or results with no row list, give an empty list; rows that are null or have no
     * columns are skipped.
     */
    public ArrayList<String> firstColumnValues(GenericRawResults<String[]> results) throws SQLException {
        if (results == null) {
            return new ArrayList<>(0);
        }
        List<String[]> resultses = results.getResults();
        if (resultses == null) {
            return new ArrayList<>(0);
        }
        ArrayList<String> list = new ArrayList<>(resultses.size());
        for (String[] result : resultses) {
            if (result != null && result.length > 0) {
                list.add(result[0]);
            }
        }

        return list;
    }

    @Override
    public String queryFirstValue(String target, String sign, String columnName) {
        try {
            Dao<T, String> dao = getEntityDao();
            if (dao != null) {
                QueryBuilder<T, String> builder = dao.queryBuilder().selectRaw(columnName);
                builder.where()
                        .eq(target, sign);
                String[] strings = builder.queryRawFirst();
                if (strings != null && strings.length > 0) {
                    return strings[0];
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}

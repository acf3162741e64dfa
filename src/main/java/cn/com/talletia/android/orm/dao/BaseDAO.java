package cn.com.talletia.android.orm.dao;

import cn.com.talletia.android.orm.DBManager;
import cn.com.talletia.android.orm.entity.po.BasePO;
import cn.com.talletia.android.orm.helper.DBHelper;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Access to the table of one entity class in the database that getDbHelper picks. Rows written
 * through insertOrUpdate get their local write times.
 */
public abstract class BaseDAO<T> {

    protected Class entityClass;

    public BaseDAO(Class entityClass) {
        this.entityClass = entityClass;
    }

    public abstract DBManager getDBManager();

    /** The user the data belongs to. */
    public abstract String getUserAccount();

    public abstract DBHelper getDbHelper();

    public Class getEntityClass() {
        return entityClass;
    }

    @SuppressWarnings("unchecked")
    public Dao getEntityDao() throws SQLException {
        DBHelper helper = getDbHelper();
        return helper == null ? null : helper.getDao(entityClass);
    }

    private static void stamp(Object data) {
        if (data instanceof BasePO) {
            BasePO po = (BasePO) data;
            long now = System.currentTimeMillis();
            if (po.getLocalCreateTime() == 0) {
                po.setLocalCreateTime(now);
            }
            po.setLocalUpdateTime(now);
        }
    }

    /**
     * Creates the row, or updates it when its id exists. Returns the number of rows changed, 0 when
     * there is no database.
     */
    @SuppressWarnings("unchecked")
    public int insertOrUpdate(T data) throws SQLException {
        Dao<T, ?> dao = getEntityDao();
        if (dao == null || data == null) {
            return 0;
        }
        stamp(data);
        return dao.createOrUpdate(data).getNumLinesChanged();
    }

    /**
     * insertOrUpdate for every item, in one transaction.
     */
    public void batchInsertOrUpdate(final List<T> list) throws SQLException {
        DBHelper helper = getDbHelper();
        if (helper == null || list == null || list.isEmpty()) {
            return;
        }
        TransactionManager.callInTransaction(helper.getConnectionSource(), new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                for (T item : list) {
                    insertOrUpdate(item);
                }
                return null;
            }
        });
    }

    /**
     * Deletes every row of the table.
     */
    public void clearTableData() throws SQLException {
        DBHelper helper = getDbHelper();
        if (helper != null) {
            TableUtils.clearTable(helper.getConnectionSource(), entityClass);
        }
    }

    public long countOf() throws SQLException {
        Dao<T, ?> dao = getEntityDao();
        return dao == null ? 0 : dao.countOf();
    }
}

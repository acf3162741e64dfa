/*
 * Hands out OrmLite DAOs for a DBHelper and entity class, replacing any BaseDaoImpl with a
 * LoggingDao built on the same connection source and table config. LoggingDao overrides the
 * create, delete, raw-SQL, idExists and update calls. On failure, most of them log twice and then
 * rethrow: a warning through Logger2 and an ERROR LogEntry through LogUtils2 that carries the
 * table name, the method name and the statement or the entity as JSON. update instead runs the
 * statement itself and swallows the failure, returning 0. Methods not overridden here run exactly
 * as in BaseDaoImpl, without this logging.
 */
package cn.com.talletia.lib.zm.base.dao;

import android.util.Log;

import cn.com.talletia.android.common.util.JsonUtil;
import cn.com.talletia.android.orm.helper.DBHelper;
import cn.com.talletia.lib.log.Logger2;
import cn.com.talletia.lib.zm.commonutils.LogUtils2;
import cn.com.talletia.lib.zm.commonutils.enums.enumLogLevel;
import cn.com.talletia.lib.zm.module.log.LogEntry;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.stmt.AppDeleteBuilder;
import com.j256.ormlite.stmt.AppQueryBuilder;
import com.j256.ormlite.stmt.AppUpdateBuilder;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedDelete;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.support.DatabaseConnection;

import java.sql.SQLException;
import java.util.Arrays;
import java.util.Collection;

/**
 * 数据DAO工厂类
 * <p>
 *     对ormlite的BaseDaoImpl包装一层,SQL执行异常时记录日志
 */

public class DaoFactory {

    /**
     * 获取Dao对象
     * @param helper 数据库操作类
     * @param clazz 实体类
     * @return DAO对象
     * @throws SQLException DB异常
     */
    public static Dao getDao(DBHelper helper, Class clazz) throws SQLException {

        // The lookup goes straight to the helper, so whatever DAO the helper holds for this class
        // is the one examined below.
        Dao dao = lookupDao(helper, clazz);
        // A null result, or a DAO that is not a BaseDaoImpl, is returned untouched, so callers get
        // no logging for it and must handle null themselves.
        if (dao != null && dao instanceof BaseDaoImpl) {
            // A new LoggingDao is built on every call rather than cached, so anything set on one
            // returned instance does not carry over to the next.
            return new LoggingDao((BaseDaoImpl) dao);
        } else {
            return dao;
        }

    }

    private static Dao lookupDao(DBHelper helper, Class clazz) throws SQLException {

        return helper.getDao(clazz);
    }

    /**
     * Extends BaseDaoImpl instead of delegating, so every override can call the inherited
     * implementation through super and use the inherited connectionSource and statementExecutor.
     */
    public static class LoggingDao<T, ID> extends BaseDaoImpl<T, ID> {

        /**
         * Only the connection source and table config are taken from the looked-up DAO; that DAO
         * itself is not kept, so every call runs through this object's own inherited code.
         */
        protected LoggingDao(BaseDaoImpl dao) throws SQLException {
            super(dao.getConnectionSource(), dao.getTableConfig());
        }

        @Override
        public QueryBuilder<T, ID> queryBuilder() {

            // Each builder is created by BaseDaoImpl for this DAO and then wrapped, so callers of
            // queryBuilder, updateBuilder and deleteBuilder always receive the App builder types.
            return new AppQueryBuilder(super.queryBuilder());
        }

        @Override
        public UpdateBuilder<T, ID> updateBuilder() {

            return new AppUpdateBuilder(super.updateBuilder());
        }

        @Override
        public DeleteBuilder<T, ID> deleteBuilder() {

            return new AppDeleteBuilder(super.deleteBuilder());
        }

        @Override
        public int executeRaw(String statement, String... arguments) throws SQLException {
            // Catching Exception and rethrowing it compiles without widening the signature because
            // ex is effectively final and the try can only throw SQLException or unchecked
            // exceptions; runtime exceptions are logged and pass through too.
            try {
                return super.executeRaw(statement, arguments);
            } catch (Exception ex) {
                Logger2.logWarn(ex.getMessage());
                // The request string joins the table name, the method, the statement and the
                // arguments, e.g. table mail, statement "DELETE FROM mail WHERE id=?" and
                // arguments {"1"} give "mail executeRaw() DELETE FROM mail WHERE id=? == [1]".
                LogUtils2.log(enumLogLevel.ERROR, new LogEntry.Builder()
                        .withRequestStr(getTableInfo().getTableName() + " executeRaw() " + statement + " == " + Arrays.toString(arguments))
                        .withLogDesc("sql执行异常 ")
                        .withLogStr(Log.getStackTraceString(ex))
                        .build());
                throw ex;
            }
        }

        /**
         * extractId and queryForId below only delegate, so a failure in either propagates without
         * being logged.
         */
        @Override
        public ID extractId(T data) throws SQLException {
            return super.extractId(data);
        }

        @Override
        public int executeRawNoArgs(String statement) throws SQLException {
            try {
                return super.executeRawNoArgs(statement);
            } catch (Exception ex) {
                Logger2.logWarn(ex.getMessage());
                LogUtils2.log(enumLogLevel.ERROR, new LogEntry.Builder()
                        .withRequestStr(getTableInfo().getTableName() + " executeRawNoArgs() " + statement)
                        .withLogDesc("sql执行异常 ")
                        .withLogStr(Log.getStackTraceString(ex))
                        .build());
                throw ex;
            }

        }

        @Override
        public T queryForId(ID id) throws SQLException {
            return super.queryForId(id);
        }

        /**
         * The logged request holds only the table name and the id that was checked.
         */
        @Override
        public boolean idExists(ID id) throws SQLException {
            try {
                return super.idExists(id);
            } catch (Exception ex) {
                Logger2.logWarn(ex.getMessage());
                LogUtils2.log(enumLogLevel.ERROR, new LogEntry.Builder()
                        .withRequestStr(getTableInfo().getTableName() + " idExists() " + id)
                        .withLogDesc("sql执行异常 ")
                        .withLogStr(Log.getStackTraceString(ex))
                        .build());
                throw ex;
            }
        }

        @Override
        public int delete(Collection<T> datas) throws SQLException {
            try {
                return super.delete(datas);
            } catch (Exception ex) {
                Logger2.logWarn(ex.getMessage());
                // The whole collection is serialised to JSON for the log entry, so the entry grows
                // with the size of the batch.
                LogUtils2.log(enumLogLevel.ERROR, new LogEntry.Builder()
                        .withRequestStr(getTableInfo().getTableName() + " delete() " + JsonUtil.toJson(datas))
                        .withLogDesc("sql执行异常 ")
                        .withLogStr(Log.getStackTraceString(ex))
                        .build());
                throw ex;
            }
        }

        @Override
        public int deleteById(ID id) throws SQLException {
            // deleteById and deleteIds log the raw id or id collection; the entity objects are not
            // available here.
            try {
                return super.deleteById(id);
            } catch (Exception ex) {
                Logger2.logWarn(ex.getMessage());
                LogUtils2.log(enumLogLevel.ERROR, new LogEntry.Builder()
                        .withRequestStr(getTableInfo().getTableName() + " deleteById() " + id)
                        .withLogDesc("sql执行异常 ")
                        .withLogStr(Log.getStackTraceString(ex))
                        .build());
                throw ex;
            }
        }

        @Override
        public int deleteIds(Collection<ID> ids) throws SQLException {
            try {
                return super.deleteIds(ids);
            } catch (Exception ex) {
                Logger2.logWarn(ex.getMessage());
                LogUtils2.log(enumLogLevel.ERROR, new LogEntry.Builder()
                        .withRequestStr(getTableInfo().getTableName() + " deleteIds() " + JsonUtil.toJson(ids))
                        .withLogDesc("sql执行异常 ")
                        .withLogStr(Log.getStackTraceString(ex))
                        .build());
                throw ex;
            }
        }

        @Override
        public int delete(T data) throws SQLException {
            try {
                return super.delete(data);
            } catch (Exception ex) {
                Logger2.logWarn(ex.getMessage());
                LogUtils2.log(enumLogLevel.ERROR, new LogEntry.Builder()
                        .withRequestStr(getTableInfo().getTableName() + " delete() " + JsonUtil.toJson(data))
                        .withLogDesc("sql执行异常 ")
                        .withLogStr(Log.getStackTraceString(ex))
                        .build());
                throw ex;
            }
        }

        @Override
        public int delete(PreparedDelete<T> preparedDelete) throws SQLException {
            try {
                return super.delete(preparedDelete);
            } catch (Exception ex) {
                Logger2.logWarn(ex.getMessage());
                // For a prepared delete only its statement text is logged, since no entity objects
                // are involved.
                LogUtils2.log(enumLogLevel.ERROR, new LogEntry.Builder()
                        .withRequestStr(getTableInfo().getTableName() + " delete() " + preparedDelete.getStatement())
                        .withLogDesc("sql执行异常 ")
                        .withLogStr(Log.getStackTraceString(ex))
                        .build());
                throw ex;
            }
        }

        @Override
        public int update(T data) throws SQLException {

            // Done here because super.update is never called, so the initialisation check it would
            // perform must be repeated.
            checkForInitialized();

            // A null entity returns 0 without acquiring a connection.
            if (data == null) {
                return 0;
            } else {
                if (data instanceof BaseDaoEnabled) {
                    // BaseDaoEnabled entities get a reference to this DAO, so their own update or
                    // refresh calls go back through the logging wrapper.
                    @SuppressWarnings("unchecked")
                    BaseDaoEnabled<T, ID> daoEnabled = (BaseDaoEnabled) data;
                    daoEnabled.setDao(this);
                }
                int result = 0;
                // The connection is taken before the try so the finally block can always release
                // it, on success and on failure alike.
                DatabaseConnection connection = this.connectionSource.getReadWriteConnection(getTableInfo().getTableName());

                try {
                    // If this throws, result stays 0, so a return of 0 means either that no row
                    // matched or that the update failed; callers cannot tell the two apart.
                    result = this.statementExecutor.update(connection, data, this.getObjectCache());
                } catch (Exception ex) {
                    // 更新异常只记录日志，返回0
                    Logger2.logWarn(ex.getMessage());
                    LogUtils2.log(enumLogLevel.ERROR, new LogEntry.Builder()
                            .withRequestStr(getTableInfo().getTableName() + " update() " + JsonUtil.toJson(data))
                            .withLogDesc("sql执行异常 ")
                            .withLogStr(Log.getStackTraceString(ex))
                            .build());
                } finally {

                    this.connectionSource.releaseConnection(connection);

                }
                return result;
            }
        }

        @Override
        public GenericRawResults<String[]> queryRaw(String query, String... arguments) throws SQLException {
            try {
                // Failures while preparing the raw query are logged under the label
                // "executeRaw()", the same label the executeRaw override uses.
                return super.queryRaw(query, arguments);
            } catch (Exception ex) {
                Logger2.logWarn(ex.getMessage());
                LogUtils2.log(enumLogLevel.ERROR, new LogEntry.Builder()
                        .withRequestStr(getTableInfo().getTableName() + " executeRaw() " + query + " == " + Arrays.toString(arguments))
                        .withLogDesc("sql执行异常 ")
                        .withLogStr(Log.getStackTraceString(ex))
                        .build());
                throw ex;
            }
        }

        @Override
        public int create(T data) throws SQLException {
            try {
                return super.create(data);
            } catch (Exception ex) {
                Logger2.logWarn(ex.getMessage());
                LogUtils2.log(enumLogLevel.ERROR, new LogEntry.Builder()
                        .withRequestStr(getTableInfo().getTableName() + " create() " + JsonUtil.toJson(data))
                        .withLogDesc("sql执行异常 ")
                        .withLogStr(Log.getStackTraceString(ex))
                        .build());
                throw ex;
            }
        }

        @Override
        public int create(Collection<T> datas) throws SQLException {
            try {
                // Logged with the label "create(插入多条数据)" so a multi-row insert can be told apart
                // from a single create in the logs.
                return super.create(datas);
            } catch (Exception ex) {
                Logger2.logWarn(ex.getMessage());
                LogUtils2.log(enumLogLevel.ERROR, new LogEntry.Builder()
                        .withLogStr(Log.getStackTraceString(ex))
                        .withRequestStr(getTableInfo().getTableName() + " create(插入多条数据) " + JsonUtil.toJson(datas))
                        .withLogDesc("sql执行异常 ")
                        .build());
                throw ex;
            }
        }

        @Override
        public T createIfNotExists(T data) throws SQLException {
            try {
                return super.createIfNotExists(data);
            } catch (Exception ex) {
                Logger2.logWarn(ex.getMessage());
                LogUtils2.log(enumLogLevel.ERROR, new LogEntry.Builder()
                        .withLogStr(Log.getStackTraceString(ex))
                        .withRequestStr(getTableInfo().getTableName() + " createIfNotExists() " + JsonUtil.toJson(data))
                        .withLogDesc("sql执行异常 ")
                        .build());
                throw ex;
            }
        }

        @Override
        public Dao.CreateOrUpdateStatus createOrUpdate(T data) throws SQLException {
            try {
                // A failure in either the lookup or the write inside createOrUpdate is logged once
                // here with the entity as JSON.
                return super.createOrUpdate(data);
            } catch (Exception ex) {
                Logger2.logWarn(ex.getMessage());
                LogUtils2.log(enumLogLevel.ERROR, new LogEntry.Builder()
                        .withLogStr(Log.getStackTraceString(ex))
                        .withRequestStr(getTableInfo().getTableName() + " createOrUpdate() " + JsonUtil.toJson(data))
                        .withLogDesc("sql执行异常 ")
                        .build());
                throw ex;
            }
        }
    }
}

/*
 * A generic ORMLite DAO for the shared scope. It works against the DB manager passed to its
 * constructor and always reports the fixed account "Sys". getEntityDao logs an error and returns
 * null when no DB helper is available, so callers must be ready for a null Dao. Otherwise the
 * helper builds the Dao for entityClass, and an SQLException propagates.
 */
package cn.com.talletia.lib.zm.module.basedata.dao;

import cn.com.talletia.android.orm.DBManager;
import cn.com.talletia.android.orm.dao.SharedBaseDAO;
import cn.com.talletia.android.orm.helper.DBHelper;
import cn.com.talletia.lib.zm.base.vo.AppVO;
import cn.com.talletia.lib.zm.commonutils.LogUtils2;
import cn.com.talletia.lib.zm.commonutils.enums.enumLogLevel;
import cn.com.talletia.lib.zm.module.log.LogEntry;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

public class BaseDataSharedDao<T> extends SharedBaseDAO<T> {

    private DBManager dbManager;

    public BaseDataSharedDao(Class entityClass, DBManager dbManager) {
        super(entityClass);
        this.dbManager = dbManager;
    }

    @Override
    public DBManager getDBManager() {
        return dbManager;
    }

    @Override
    public String getUserAccount() {
        return "Sys";
    }

    @Override
    public Dao getEntityDao() throws SQLException {
        DBHelper dbHelper = this.getDbHelper();
        if (dbHelper == null) {
            LogUtils2.log(enumLogLevel.ERROR, new LogEntry.Builder().withLogDesc(
                    getClass().getSimpleName() + " invoke method getDbHelper() is Null Result")
                    .build());
            return null;
        }
        return dbHelper.getDao(entityClass);
    }
}

/*
 * A generic ORMLite DAO for user-scoped data, bound to a caller-supplied DB manager and account
 * name, which getUserAccount returns unchanged.
 */
package cn.com.talletia.lib.zm.module.basedata.dao;

import cn.com.talletia.android.orm.DBManager;
import cn.com.talletia.android.orm.dao.UserScopeBaseDAO;
import cn.com.talletia.android.orm.helper.DBHelper;
import cn.com.talletia.lib.zm.base.vo.AppVO;
import cn.com.talletia.lib.zm.commonutils.LogUtils2;
import cn.com.talletia.lib.zm.commonutils.enums.enumLogLevel;
import cn.com.talletia.lib.zm.module.log.LogEntry;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

public class BaseDataUserDao<T> extends UserScopeBaseDAO<T> {

    private String userAccount;

    private DBManager dbManager;

    public BaseDataUserDao(Class entityClass, DBManager dbManager, String userAccount) {
        super(entityClass);
        this.dbManager = dbManager;
        this.userAccount = userAccount;
    }

    @Override
    public DBManager getDBManager() {
        return dbManager;
    }

    @Override
    public String getUserAccount() {
        return userAccount;
    }

    @Override
    public Dao getEntityDao() throws SQLException {
        DBHelper dbHelper = getDbHelper();
        if (dbHelper == null) {
            LogUtils2.log(enumLogLevel.ERROR, new LogEntry.Builder().withLogDesc(
                    getClass().getSimpleName() + " invoke method getDbHelper() is Null Result")
                    .build());
            return null;
        }
        return dbHelper.getDao(entityClass);
    }
}

/*
 * Binds BaseDAO to the user's own database. The helper is fetched on every call, because
 * initUserScopeDBHelper replaces it when the account changes.
 */
package cn.com.talletia.android.orm.dao;

import cn.com.talletia.android.orm.DBManager;
import cn.com.talletia.android.orm.helper.DBHelper;

/**
 * A DAO of the user's own database.
 */
public abstract class UserScopeBaseDAO<T> extends BaseDAO<T> {

    public UserScopeBaseDAO(Class entityClass) {
        super(entityClass);
    }

    @Override
    public DBHelper getDbHelper() {
        DBManager manager = getDBManager();
        return manager == null ? null : manager.getUserScopeDBHelper();
    }
}

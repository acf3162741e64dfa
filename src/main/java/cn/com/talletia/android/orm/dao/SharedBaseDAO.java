/*
 * Binds BaseDAO to the shared database. A null DBManager, or a shared helper not yet made, gives
 * null, which BaseDAO's methods treat as no database.
 */
package cn.com.talletia.android.orm.dao;

import cn.com.talletia.android.orm.DBManager;
import cn.com.talletia.android.orm.helper.DBHelper;

/**
 * A DAO of the shared database.
 */
public abstract class SharedBaseDAO<T> extends BaseDAO<T> {

    public SharedBaseDAO(Class entityClass) {
        super(entityClass);
    }

    @Override
    public DBHelper getDbHelper() {
        DBManager manager = getDBManager();
        return manager == null ? null : manager.getSharedDBHelper();
    }
}

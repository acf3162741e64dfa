/*
 * Creates a DBHelper from either config type and returns one fixed table-version file name
 * whatever DAO is asked about, so every DAO on this helper shares that name.
 */
package cn.com.talletia.android.orm.helper;

import android.content.Context;

import cn.com.talletia.android.orm.config.DBConfig;
import cn.com.talletia.android.orm.config.IDBConfig;
import cn.com.talletia.android.orm.dao.BaseDAO;

/**共享数据库的帮助类，使用全局表版本文件local_tables_version_file_common*/
public class SharedDBHelper extends DBHelper
{
    public SharedDBHelper(Context context, DBConfig dbConfig)
    {
        // DBConfig supplies the version and the table list as resource ids, while the IDBConfig
        // constructor below resolves them through the context.
        super(context, dbConfig.getDatabaseName(context), dbConfig.getDatabaseVersionResId(), dbConfig.getDatabaseTablesResId());
    }
    
    public SharedDBHelper(Context context, IDBConfig dbConfig)
    {
        super(context, dbConfig.getDatabaseName(context), dbConfig.getDatabaseVersion(context), dbConfig.getDatabaseTableArrays(context));
    }

    @Override
    public String getTablesVersionFileName(BaseDAO baseDao) {
        return "local_tables_version_file_common";
    }

}

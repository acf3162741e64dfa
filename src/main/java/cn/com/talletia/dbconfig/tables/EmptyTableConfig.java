/*
 * Provides a DBConfig with zero tables; registerTables passes an empty array, so the target config
 * gets no names. TableConfigRegistry calls it first in unbind.
 */
package cn.com.talletia.dbconfig.tables;

import android.content.Context;

import cn.com.talletia.android.orm.config.DBConfig;

/**
 * 不包含任何数据库表的配置
 */
public final class EmptyTableConfig extends DBConfig
{
    private final String[] tableNames = new String[]{
            //将相关类注册到这里

    };



    @Override
    public String[] getDatabaseTableArrays(Context context)
    {
        // Length is zero, never null.
        return tableNames;
    }

    /**
     * 向传入的配置添加空表列表
     */
    public String[] registerTables(DBConfig dbConfig)
    {
        dbConfig.addDatabaseTableArrays(tableNames);
        return tableNames;
    }
}

package cn.com.talletia.android.orm.config;

import android.content.Context;

/**
 * Supplies a database's name, version, crypto version and mapped table list, read through a
 * Context. In DBConfig, the account set here is prefixed to the database name.
 */
public interface IDBConfig
{

    /**
     * 获取数据库的名称
     */
    String getDatabaseName(Context context);

    /**
     * 获取数据库的加密版本号
     */
    String getDatabaseCryptoVersion(Context context);

    /**
     * 设置后台业务账号
     * 
     * @param account
     *            业务账号
     */
    void setStrAccount(String account);

    /**
     * 获取后台业务账号
     * 
     * @return 当前业务账号
     */
    String getStrUserAccount();

    /**
     * 获取数据库版本
     * 
     * @param context
     */
    int getDatabaseVersion(Context context);

    /**
     * 获取数据库表数组
     * 
     * @param context
     */
    String[] getDatabaseTableArrays(Context context);

    /**
     * 
     * 添加映射的数据库表到数据库表数组{@link #getDatabaseTableArrays(Context)}中.
     * 
     * @param tableClasses
     *            要添加映射的类
     * @return 当前Config
     */
    IDBConfig addDatabaseTableArrays(String[] tableClasses);
}

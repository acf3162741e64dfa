/*
 * Resolves database settings from Android resource ids held in fields: the name, version,
 * encryption version and mapped table list, with an optional account string put in front of the
 * name. init or the constructors store the ids, and the getters look them up through the given
 * Context on every call. A missing string or integer resource yields an empty string or zero
 * rather than an exception. Table names come from a string-array resource merged with names added
 * at runtime through addDatabaseTableArrays, with duplicates dropped.
 */
package cn.com.talletia.android.orm.config;

import android.content.Context;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedList;

/**
 * 数据库的配置类
 */
public class DBConfig implements IDBConfig
{
    /** TAG */
    static final String TAG = DBConfig.class.getSimpleName();

    /** 数据库名称 */
    protected int databaseNameSuffixResId;

    /** 后台用户账号 */
    protected String strUserAccount = "";

    /** 数据库版本 */
    protected int databaseVersionResId;

    /** 数据库加密版本号 */
    protected int databaseCryptoVersionResId;

    /** 数据库加密密钥 */
    protected int databaseCryptoPasswordResId;

    /**
     * Holds names added through addDatabaseTableArrays; it grows across calls, may hold
     * duplicates, and is merged into every getDatabaseTableArrays result.
     */
    protected LinkedList<String> defaultTables = new LinkedList<String>();

    /**
     * 数据库映射的表的数组
     */
    protected int databaseTablesResId;

    public DBConfig()
    {

    }

    /**
     * Uses the two-argument init, so both encryption resource ids are set to -1.
     */
    public DBConfig(int databaseNameSuffixResId, int databaseVersion,
            int databaseTablesResId)
    {
        this.databaseTablesResId = databaseTablesResId;
        init(databaseNameSuffixResId, databaseVersion);
    }

    public DBConfig(int databaseNameSuffixResId, int databaseVersion,
            int databaseTablesResId, int databaseCryptoVersionResId,
            int reservedResId, int databaseCryptoPasswordResId)
    {
        this.databaseTablesResId = databaseTablesResId;
        init(databaseNameSuffixResId, databaseVersion,
                databaseCryptoVersionResId, databaseCryptoPasswordResId);
    }

    public DBConfig init(int databaseNameSuffixResId, int databaseVersionResId)
    {
        // Passes -1 for both encryption ids; if no resource has that id, getResStr falls back to
        // an empty string for the crypto version.
        return init(databaseNameSuffixResId, databaseVersionResId, -1, -1);
    }

    public DBConfig init(int databaseNameSuffixResId, int databaseVersionResId,
            int databaseCryptoVersionResId, int databaseCryptoPasswordResId)
    {
        this.databaseNameSuffixResId = databaseNameSuffixResId;
        this.databaseVersionResId = databaseVersionResId;
        this.databaseCryptoVersionResId = databaseCryptoVersionResId;
        this.databaseCryptoPasswordResId = databaseCryptoPasswordResId;
        // Returns this so init can be chained after the no-argument constructor.
        return this;
    }

    @Override
    public String getDatabaseName(Context context)
    {
        // With account "u1" and a suffix resource "_data.db" the name is "u1_data.db"; a null or
        // empty account gives just the suffix.
        if (TextUtils.isEmpty(getStrUserAccount()))
        {
            return getResStr(context, databaseNameSuffixResId);
        }
        else
        {
            return getStrUserAccount()
                    + getResStr(context, databaseNameSuffixResId);
        }

    }

    @Override
    public String getDatabaseCryptoVersion(Context context)
    {
        return getResStr(context, databaseCryptoVersionResId);
    }

    @Override
    public void setStrAccount(String strUserAccount)
    {
        this.strUserAccount = strUserAccount;
    }

    @Override
    public String getStrUserAccount()
    {
        return strUserAccount;
    }

    /**
     * 获取字符串
     * 
     * @param context
     *            上下文
     * @param dbNameResID
     *            字符资源Id
     * @return 资源字符串,获取失败时为空字符串
     */
    public String getResStr(Context context, int dbNameResID)
    {
        String name = "";
        try
        {
            // Any failure, including an id with no string resource, is swallowed and leaves the
            // empty default.
            name = context.getResources().getString(dbNameResID);
        } catch (Exception e)
        {
        }
        return name;
    }

    /**
     * 获取Int
     * 
     * @param context
     *            上下文
     * @param dbVersionResID
     *            version资源Id
     * @return 资源整数,获取失败时为0
     */
    public int getResInt(Context context, int dbVersionResID)
    {
        int dbVersion = 0;
        try
        {
            // A failed lookup leaves 0, so getDatabaseVersion reports version 0 when the version
            // resource is missing.
            dbVersion = context.getResources().getInteger(dbVersionResID);
        } catch (Exception e)
        {
        }
        return dbVersion;
    }

    /**
     * 获取数据库版本号
     */
    @Override
    public int getDatabaseVersion(Context context)
    {
        return getResInt(context, databaseVersionResId);
    }

    public int getDatabaseNameSuffixResId()
    {
        return databaseNameSuffixResId;
    }

    public void setDatabaseNameSuffixResId(int databaseNameSuffixResId)
    {
        this.databaseNameSuffixResId = databaseNameSuffixResId;
    }

    public int getDatabaseVersionResId()
    {
        return databaseVersionResId;
    }

    public void setDatabaseVersionResId(int databaseVersionResId)
    {
        this.databaseVersionResId = databaseVersionResId;
    }

    public int getDatabaseCryptoVersionResId()
    {
        return databaseCryptoVersionResId;
    }

    public void setDatabaseCryptoVersionResId(int databaseCryptoVersionResId)
    {
        this.databaseCryptoVersionResId = databaseCryptoVersionResId;
    }

    public int getDatabaseCryptoPasswordResId()
    {
        return databaseCryptoPasswordResId;
    }

    public void setDatabaseCryptoPasswordResId(int databaseCryptoPasswordResId)
    {
        this.databaseCryptoPasswordResId = databaseCryptoPasswordResId;
    }

    @Override
    public String[] getDatabaseTableArrays(Context context)
    {
        // Unlike getResStr and getResInt, this lookup is not wrapped in a try, so a missing array
        // resource makes this method throw.
        String[] tables = context.getResources().getStringArray(
                databaseTablesResId);
        LinkedList<String> result = new LinkedList<String>(Arrays.asList(tables));

        result.addAll(defaultTables);
        // Passing the names through a HashSet removes duplicates but not order-safely: resource
        // ["A","B"] plus added ["B","C"] gives three names in unspecified order.
        LinkedList<String> uniqueList = new LinkedList<String>(new HashSet<String>(
                result));
        tables = new String[uniqueList.size()];
        uniqueList.toArray(tables);
        return tables;
    }

    @Override
    public IDBConfig addDatabaseTableArrays(String[] tables)
    {

        // A null array is ignored, and the config is still returned for chaining.
        if (null != tables)
        {
            defaultTables.addAll(Arrays.asList(tables));
        }
        return this;
    }

    public int getDatabaseTablesResId()
    {
        return databaseTablesResId;
    }

    public void setDatabaseTablesResId(int databaseTablesResId)
    {
        this.databaseTablesResId = databaseTablesResId;
    }
}

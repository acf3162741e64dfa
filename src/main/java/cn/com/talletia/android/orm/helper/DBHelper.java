package cn.com.talletia.android.orm.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import cn.com.talletia.android.orm.dao.BaseDAO;
import cn.com.talletia.android.orm.util.DBLog;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * An OrmLite database whose tables are the entity classes named in a list (fully qualified class
 * names). Creating the database creates them all; an upgrade creates the ones that are new and
 * keeps the data of the others.
 */
public class DBHelper extends OrmLiteSqliteOpenHelper {

    private static final String TAG = DBHelper.class.getSimpleName();

    private final String databaseName;

    private final String[] tableClassNames;

    /**
     * Version and tables from resources: an integer and a string array of class names.
     */
    public DBHelper(Context context, String databaseName, int databaseVersionResId, int databaseTablesResId) {
        this(context, databaseName, context.getResources().getInteger(databaseVersionResId),
                context.getResources().getStringArray(databaseTablesResId));
    }

    public DBHelper(Context context, String databaseName, int databaseVersion, String[] tableClassNames) {
        super(context, databaseName, null, Math.max(1, databaseVersion));
        this.databaseName = databaseName;
        this.tableClassNames = tableClassNames == null ? new String[0] : tableClassNames;
    }

    public List<Class<?>> getTableClasses() {
        List<Class<?>> classes = new ArrayList<Class<?>>();
        for (String name : tableClassNames) {
            try {
                classes.add(Class.forName(name));
            } catch (ClassNotFoundException e) {
                DBLog.w(TAG, "table class not found: %s", name);
            }
        }
        return classes;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        createTables(connectionSource);
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        DBLog.i(TAG, "upgrade %s from %d to %d", databaseName, oldVersion, newVersion);
        createTables(connectionSource);
    }

    private void createTables(ConnectionSource connectionSource) {
        for (Class<?> tableClass : getTableClasses()) {
            try {
                TableUtils.createTableIfNotExists(connectionSource, tableClass);
            } catch (SQLException e) {
                DBLog.e(TAG, "create table %s error: %s", tableClass.getName(), e.getMessage());
            }
        }
    }

    /**
     * Empties every table of the database.
     */
    public void clearAllTables() {
        for (Class<?> tableClass : getTableClasses()) {
            try {
                TableUtils.clearTable(getConnectionSource(), tableClass);
            } catch (SQLException e) {
                DBLog.e(TAG, "clear table %s error: %s", tableClass.getName(), e.getMessage());
            }
        }
    }

    /**
     * The name of the file that records the table versions for a DAO's user.
     */
    public String getTablesVersionFileName(BaseDAO baseDao) {
        return "local_tables_version_file_" + baseDao.getUserAccount();
    }

    public String getDatabaseNameOfHelper() {
        return databaseName;
    }
}

/*
 * DAO for AppVO rows stored in a per-account database. The database manager and the account name
 * are taken from mailAccount when it is set, and from the current account otherwise. getEntityDao
 * obtains the OrmLite DAO through DaoFactory, so failing calls are logged, and queryFirstValue
 * uses that DAO to read a single column value.
 */
package cn.com.talletia.lib.zm.base.dao;

import cn.com.talletia.android.orm.DBManager;
import cn.com.talletia.android.orm.dao.UserScopeBaseDAO;
import cn.com.talletia.android.orm.helper.DBHelper;
import cn.com.talletia.lib.zm.base.vo.AppVO;
import cn.com.talletia.lib.zm.commonutils.LogUtils2;
import cn.com.talletia.lib.zm.commonutils.enums.enumLogLevel;
import cn.com.talletia.lib.zm.core.DbManagerRegistry;
import cn.com.talletia.lib.zm.module.account.CurrentUserManager;
import cn.com.talletia.lib.zm.module.account.entity.EMailAccountInfo;
import cn.com.talletia.lib.zm.module.log.LogEntry;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;

/**
 * 业务基础Dao层
 *
 *
 */
public class MailAccountDao<T> extends UserScopeBaseDAO<AppVO> implements ValueLookup {


    /**
     * When null, both getDBManager and getUserAccount fall back to the current account from
     * CurrentUserManager, so the two always refer to the same account.
     */
    private EMailAccountInfo mailAccount;

    public MailAccountDao(Class entityClass) {
        super(entityClass);
    }

    @Override
    public DBManager getDBManager() {
        if (mailAccount != null)
            return DbManagerRegistry.getInstance().getUserManager(mailAccount);
        else
            return DbManagerRegistry.getInstance().getUserManager(CurrentUserManager.getInstance().getCurrentAccount());
    }

    @Override
    public String getUserAccount() {
        return mailAccount != null ? mailAccount.getDBName() : CurrentUserManager.getInstance().getCurrentAccount().getDBName();
    }

    @Override
    public Dao getEntityDao() throws SQLException {

        DBHelper helper = getDbHelper();
        // A missing helper is logged and reported as null rather than thrown, so every caller must
        // null-check the result, as queryFirstValue does.
        if (helper == null) {
            LogUtils2.log(enumLogLevel.ERROR, new LogEntry.Builder()
                    .withLogStr(getClass().getSimpleName() + " invoke method getDbHelper() is Null Result")
                    .withLogDesc("sql执行异常")
                    .build());
            return null;
        }

        return DaoFactory.getDao(helper, entityClass);
    }

    @Override
    public String queryFirstValue(String target, String sign, String columnName) {
        try {
            Dao<AppVO, String> dao = getEntityDao();
            if (dao != null) {
                QueryBuilder<AppVO, String> builder = dao.queryBuilder().selectRaw(columnName);
                builder.where()
                        .eq(target, sign);
                String[] strings = builder.queryRawFirst();
                if (strings != null && strings.length > 0) {
                    return strings[0];
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}

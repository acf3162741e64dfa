/*
 * Stores user info rows and finds the newest one by mail account ID, UID or email, sorting by
 * CreateDate descending and reading only the first row. Lookups return null on no match, a missing
 * entity DAO or an error. save ignores null, and deleteAll clears the whole table.
 */
package cn.com.talletia.lib.zm.module.account.dao;

import android.annotation.SuppressLint;

import cn.com.talletia.lib.zm.base.dao.SharedAppDao;
import cn.com.talletia.lib.zm.core.CacheManager2;
import cn.com.talletia.lib.zm.core.DbManagerRegistry;
import cn.com.talletia.lib.zm.module.account.entity.data.T_ZM_UserInfo;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;

/**
 * Silences Android lint's warning about locale-default case conversion, which the toLowerCase()
 * call in getByUid triggers.
 */
@SuppressLint("DefaultLocale")
public class UserInfoDao extends SharedAppDao<T_ZM_UserInfo> {

    public UserInfoDao() {
        super(T_ZM_UserInfo.class);
    }

    /**
     * Prefers the registry's instance; otherwise a new one is created and registered with
     * CacheManager2.
     */
    public static UserInfoDao getInstance() {
        UserInfoDao obj = DbManagerRegistry.getSharedDao(UserInfoDao.class);
        if (obj == null) {
            obj = new UserInfoDao();
            CacheManager2.getInstance().register(obj);
        }
        return obj;
    }

    public void save(T_ZM_UserInfo value) {
        try {
            if(null != value){
                insertOrUpdate(value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public T_ZM_UserInfo getByAccountId(String accountId) {
        try {
            Dao<T_ZM_UserInfo, Integer> entityDao = getEntityDao();
            if (entityDao != null) {
                QueryBuilder<T_ZM_UserInfo, Integer> builder = entityDao.queryBuilder();
                builder.where().eq("EMailAccountID", accountId);
                builder.orderBy("CreateDate", false);
                return builder.queryForFirst();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The argument is lower-cased with the default locale before comparing, so stored UID values
     * must be lower-case to match; a stored UID such as "AbC" is never found. A null uid throws
     * inside the try and comes back as null.
     */
    public T_ZM_UserInfo getByUid(String uid) {
        try {
            Dao<T_ZM_UserInfo, Integer> entityDao = getEntityDao();
            if (entityDao != null) {
                QueryBuilder<T_ZM_UserInfo, Integer> builder = entityDao.queryBuilder();
                builder.where().eq("UID", uid.toLowerCase());
                builder.orderBy("CreateDate", false);
                return builder.queryForFirst();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @SuppressLint("DefaultLocale")
    public T_ZM_UserInfo getByEmail(String email) {
        try {
            Dao<T_ZM_UserInfo, Integer> entityDao = getEntityDao();
            if (entityDao != null) {
                QueryBuilder<T_ZM_UserInfo, Integer> builder = entityDao.queryBuilder();
                // The email is compared exactly, with no case folding, unlike getByUid.
                builder.where().eq("EMail", email);
                builder.orderBy("CreateDate", false);
                return builder.queryForFirst();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Deletes every row with no condition. Only SQLException is caught, so other runtime
     * exceptions reach the caller.
     */
    public void deleteAll() {
        try {
            Dao<T_ZM_UserInfo, Integer> entityDao = getEntityDao();
            if (entityDao != null) {
                DeleteBuilder<T_ZM_UserInfo, Integer> builder = entityDao.deleteBuilder();
                builder.delete();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}

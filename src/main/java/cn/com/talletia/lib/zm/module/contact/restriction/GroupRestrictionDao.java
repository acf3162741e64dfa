/*
 * Gives per-account access to the ORMLite table of contact group restrictions. getInstance reuses
 * the DAO registered for the account, or creates one and stores it in the account's DAO cache.
 * getRestriction reads the first row of the table.
 */
package cn.com.talletia.lib.zm.module.contact.restriction;

import cn.com.talletia.lib.zm.base.dao.MailAccountDao;
import cn.com.talletia.lib.zm.core.AccountDaoCache;
import cn.com.talletia.lib.zm.core.DbManagerRegistry;
import cn.com.talletia.lib.zm.module.account.entity.EMailAccountInfo;
import cn.com.talletia.lib.zm.module.contact.entity.data.T_ZM_ContactGroupRestriction;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

/**
 * 描述：管理通讯录群组限制的数据表
 */

public class GroupRestrictionDao extends MailAccountDao<T_ZM_ContactGroupRestriction> {

    private GroupRestrictionDao() {
        super(T_ZM_ContactGroupRestriction.class);
    }


    public static GroupRestrictionDao getInstance(EMailAccountInfo account) {
        GroupRestrictionDao _this = DbManagerRegistry.getUserDao(account, GroupRestrictionDao.class);
        // When the registry returns null, a new DAO is built and put into the account's cache
        // before being returned.
        if (null == _this)
            AccountDaoCache.forAccount(account).putDao(_this = new GroupRestrictionDao());

        return _this;
    }


    public T_ZM_ContactGroupRestriction getRestriction() {
        // Returns null when the entity DAO is missing, when the table has no rows (queryForFirst
        // gives null) or when the query throws.
        try {
            Dao entityDao = getEntityDao();
            if (entityDao != null) {
                QueryBuilder builder = entityDao.queryBuilder();
                return (T_ZM_ContactGroupRestriction) builder.queryForFirst();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}

/*
 * Applies the account's group restriction to contacts. The restriction row is loaded once from
 * GroupRestrictionDao and passed, with each contact, to GroupRestrictionUtils.isAllowed.
 */
package cn.com.talletia.lib.zm.module.contact.filter;

import cn.com.talletia.lib.zm.module.account.entity.EMailAccountInfo;
import cn.com.talletia.lib.zm.module.account.holder.AccountHolder;
import cn.com.talletia.lib.zm.module.contact.restriction.GroupRestrictionDao;
import cn.com.talletia.lib.zm.module.contact.entity.data.T_ZM_ContactGroupRestriction;
import cn.com.talletia.lib.zm.module.contact.entity.data.T_ZM_ContactInfo;

/**
 * 描述：提供按群组权限进行筛选联系人的方法
 */

public class GroupRestrictionFilter extends AccountHolder implements ContactFilter {

    /**
     * Cached after the first non-null load; while the table has no row it stays null, and every
     * accept queries again.
     */
    private T_ZM_ContactGroupRestriction restriction = null;

    public GroupRestrictionFilter(EMailAccountInfo accountInfo) {
        super(accountInfo);
    }

    @Override
    public boolean accept(T_ZM_ContactInfo contactInfo) {
        return GroupRestrictionUtils.isAllowed(loadRestriction(), contactInfo);
    }

    /**
     * Synchronized so that concurrent accept calls share one load instead of racing.
     */
    private synchronized T_ZM_ContactGroupRestriction loadRestriction() {
        if (null == restriction) {
            if (null == restriction) {
                restriction = GroupRestrictionDao.getInstance(
                        getAccount()).getRestriction();
            }
        }
        return restriction;
    }

}

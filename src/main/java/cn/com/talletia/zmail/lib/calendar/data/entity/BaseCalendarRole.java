/*
 * Holds the state every calendar role shares: an account id, a contact and a unique key, all fixed
 * at construction. Its defaults are read-only, with no visitor, admin or owner flag unless a
 * subclass overrides it. Whether a role is shared decides its filter code.
 */
package cn.com.talletia.zmail.lib.calendar.data.entity;

import cn.com.talletia.lib.zm.module.contact.entity.data.T_ZM_ContactInfo;

public abstract class BaseCalendarRole implements CalendarRole {
    protected final String accountId;
    protected final RoleContact contact;
    protected final String uniqueKey;

    protected BaseCalendarRole(String accountId, RoleContact contact, String uniqueKey) {
        this.accountId = accountId;
        this.contact = contact;
        this.uniqueKey = uniqueKey;
    }

    @Override
    public String getAccountId() {
        return accountId;
    }

    @Override
    public String getUniqueKey() {
        return  uniqueKey;
    }

    @Override
    public String getDisplayName() {
        // getDisplayName and getType read contact without a null check. A role built with a null
        // contact must therefore override both, as OwnerRole does.
        return contact.getDisplayName();
    }

    @Override
    public T_ZM_ContactInfo getContact() {
        return contact == null ? null : contact.getContactInfo();
    }

    public String getType() {
        return contact.getType();
    }

    @Override
    public boolean isReadOnly() {
        return true;
    }

    @Override
    public boolean isVisitor() {
        return false;
    }

    @Override
    public boolean isAdmin() {
        return false;
    }

    @Override
    public boolean isVisitorDetail() {
        return false;
    }

    public boolean isShared() {
        // A role is shared when it has a non-null contact whose type is "1" or "2". Shared roles
        // get filter code 6402, and all others get 6401.
        return contact != null && ("1".equals(getType()) || "2".equals(getType()));
    }

    @Override
    public int getFilterCode() {
        return isShared() ? 6402 : 6401;
    }

    @Override
    public boolean isOwner() {
        return false;
    }

}

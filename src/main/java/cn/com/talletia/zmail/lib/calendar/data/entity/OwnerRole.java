/*
 * Defines the role for the account's own calendar: it is writable, reports isOwner and has calType
 * 1. It takes its identity from the mail account itself, passing a null contact to
 * BaseCalendarRole and overriding the contact-based members so they read the account and its user
 * info instead.
 */
package cn.com.talletia.zmail.lib.calendar.data.entity;

import cn.com.talletia.lib.zm.base.module.server.ModuleServerRegistry;
import cn.com.talletia.lib.zm.commonutils.AccountUtil;
import cn.com.talletia.lib.zm.module.account.entity.EMailAccountInfo;
import cn.com.talletia.lib.zm.module.contact.entity.data.T_ZM_ContactInfo;
import cn.com.talletia.zmail.lib.calendar.data.Role;
import cn.com.talletia.zmail.lib.calendar.serverproxy.api.CalendarServerApi;
import cn.com.talletia.zmail.lib.calendar.serverproxy.api.EventListApi;
import cn.com.talletia.zmail.lib.calendar.serverproxy.zmail.eventproxy.ZmailEventProxy;
import cn.com.talletia.zmail.lib.calendar.serverproxy.zmail.impl.CalendarTakeupProxy;

public class OwnerRole extends BaseCalendarRole {
    final EMailAccountInfo account;

    public OwnerRole(EMailAccountInfo account) {
        // account.getUserInfo() must be non-null here. The user number becomes the account id, and
        // the account's address becomes the unique key.
        super(account.getUserInfo().getUserNO(), null, account.getEMail());
        this.account = account;
    }

    @Override
    public String getDisplayName() {
        return account.toDisplayString();
    }

    @Override
    public T_ZM_ContactInfo getContact() {
        return AccountUtil.getContactInfo();
    }

    @Override
    public void registerProxies(CalendarAccount calendarAccount) {
        ModuleServerRegistry.registerAccountServer(calendarAccount, CalendarServerApi.class, new CalendarTakeupProxy(calendarAccount));
        // Registers two proxies: a CalendarTakeupProxy as this account's CalendarServerApi, and a
        // ZmailEventProxy from the eventproxy package as the EventListApi server, registered
        // without an account.
        ModuleServerRegistry.registerServer(EventListApi.class, new ZmailEventProxy(calendarAccount));
    }

    @Override
    public String getType() {
        // The type is the user info's VIP value, or null when there is no user info. isShared
        // tests it for "1" or "2" with no contact check, because contact is always null in this
        // role.
        return account.getUserInfo() == null ? null : account.getUserInfo().getVIP();
    }

    @Override
    public boolean isShared() {
        return "1".equals(getType()) || "2".equals(getType());
    }

    @Override
    public boolean isReadOnly() {
        return false;
    }

    @Override
    public boolean isOwner() {
        return true;
    }

    @Override
    public int getCalType() {
        return 1;
    }

    @Override
    public String getVisitType() {
        return Role.Owner.visitType();
    }
}

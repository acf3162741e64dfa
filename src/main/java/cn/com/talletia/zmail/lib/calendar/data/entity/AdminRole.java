/*
 * Defines the admin calendar role, built from a mail account, a contact and that contact's account
 * id. It reports isAdmin and calType 2, which is the value CalendarAccount.parseFrom maps back to
 * an AdminRole.
 */
package cn.com.talletia.zmail.lib.calendar.data.entity;

import cn.com.talletia.lib.zm.base.module.server.ModuleServerRegistry;
import cn.com.talletia.lib.zm.module.account.entity.EMailAccountInfo;
import cn.com.talletia.zmail.lib.calendar.data.Role;
import cn.com.talletia.zmail.lib.calendar.serverproxy.api.CalendarServerApi;
import cn.com.talletia.zmail.lib.calendar.serverproxy.zmail.impl.ZmailEventProxy;

public class AdminRole extends BaseCalendarRole {
    public AdminRole(EMailAccountInfo mCuAccount, RoleContact contact, String accountId) {
        // The unique key joins the mail account's address and accountId, so address x and id 42
        // give x42.
        super(accountId, contact, mCuAccount.getEMail() + accountId);
    }

    @Override
    public void registerProxies(CalendarAccount calendarAccount) {
        // Registers a ZmailEventProxy from the impl package as this account's CalendarServerApi.
        ModuleServerRegistry.registerAccountServer(calendarAccount, CalendarServerApi.class, new ZmailEventProxy(calendarAccount));
    }

    @Override
    public boolean isAdmin() {
        return true;
    }

    @Override
    public int getCalType() {
        return 2;
    }

    @Override
    public String getVisitType() {
        return Role.Admin.visitType();
    }
}

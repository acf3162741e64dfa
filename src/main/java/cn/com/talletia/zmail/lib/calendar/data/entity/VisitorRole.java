/*
 * Defines the visitor calendar role: it is read-only, flagged by isVisitor and has calType 3. It
 * is served by a ZmailEventProxy from the impl package, registered as the account's
 * CalendarServerApi.
 */
package cn.com.talletia.zmail.lib.calendar.data.entity;

import cn.com.talletia.lib.zm.base.module.server.ModuleServerRegistry;
import cn.com.talletia.lib.zm.module.account.entity.EMailAccountInfo;
import cn.com.talletia.zmail.lib.calendar.data.Role;
import cn.com.talletia.zmail.lib.calendar.serverproxy.api.CalendarServerApi;
import cn.com.talletia.zmail.lib.calendar.serverproxy.zmail.impl.ZmailEventProxy;

public class VisitorRole extends BaseCalendarRole {
    public VisitorRole(EMailAccountInfo account, RoleContact contact, String accountId) {
        // A null account is allowed and uses "__" in place of the address, so accountId 42 gives
        // the unique key __42.
        super(accountId, contact, (account == null ? "__" : account.getEMail()) + accountId);
    }

    @Override
    public void registerProxies(CalendarAccount calendarAccount) {
        ModuleServerRegistry.registerAccountServer(calendarAccount, CalendarServerApi.class, new ZmailEventProxy(calendarAccount));
    }

    @Override
    public boolean isVisitor() {
        return true;
    }

    @Override
    public int getCalType() {
        return 3;
    }

    @Override
    public String getVisitType() {
        return Role.Visitor.visitType();
    }
}

/*
 * Defines the visitor-detail calendar role: it is read-only, flagged by isVisitorDetail and has
 * calType 4. It is served by a ZmailEventProxy from the impl package, registered as the account's
 * CalendarServerApi.
 */
package cn.com.talletia.zmail.lib.calendar.data.entity;

import cn.com.talletia.lib.zm.base.module.server.ModuleServerRegistry;
import cn.com.talletia.lib.zm.module.account.entity.EMailAccountInfo;
import cn.com.talletia.zmail.lib.calendar.data.Role;
import cn.com.talletia.zmail.lib.calendar.serverproxy.api.CalendarServerApi;
import cn.com.talletia.zmail.lib.calendar.serverproxy.zmail.impl.ZmailEventProxy;

public class VisitorDetailRole extends BaseCalendarRole {
    public VisitorDetailRole(EMailAccountInfo account, RoleContact author, String accountId) {
        // account must be non-null here. The unique key is its address followed by accountId, so
        // address x and id 42 give x42.
        super(accountId, author, account.getEMail() + accountId);
    }

    @Override
    public void registerProxies(CalendarAccount calendarAccount) {
        ModuleServerRegistry.registerAccountServer(calendarAccount, CalendarServerApi.class, new ZmailEventProxy(calendarAccount));
    }

    @Override
    public boolean isVisitorDetail() {
        return true;
    }

    @Override
    public int getCalType() {
        return 4;
    }

    @Override
    public String getVisitType() {
        return Role.VisitorDetail.visitType();
    }
}

/*
 * Adapts the account-bound proxy interface to the mail server's calendar HTTP calls. Every
 * override passes the account from getAccountInfo() and its list and callback on to one static
 * CalendarHttpUtil method, so results reach the caller only through that callback.
 */
package cn.com.talletia.zmail.lib.calendar.serverproxy.zmail.eventproxy;

import cn.com.talletia.lib.zm.module.account.entity.EMailAccountInfo;
import cn.com.talletia.zmail.lib.calendar.entity.netentity.CALEventAllInfo;
import cn.com.talletia.zmail.lib.calendar.entity.netentity.CALEventTypeInfo;
import cn.com.talletia.zmail.lib.calendar.serverproxy.base.AccountServerProxy;
import cn.com.talletia.zmail.lib.calendar.serverproxy.callback.GenericCallback;
import cn.com.talletia.zmail.lib.calendar.serverproxy.zmail.zmailnetserver.CalendarHttpUtil;

import java.util.List;

/**
 * <ul>
 * <li>描述:znail邮件服务器的对外接口</li>
 * </ul>
 */
public class ZmailEventProxy extends AccountServerProxy {

    /**
     * The account goes to the base class, and every forwarding call reads it back through
     * getAccountInfo().
     */
    public ZmailEventProxy(EMailAccountInfo accountInfo) {
        super(accountInfo);
    }

    @Override
    public void fetchAllEvents(List<CALEventAllInfo> eventInfos, GenericCallback callBack) {
        // Despite the method's name, the events go to the combined add, edit and delete call, with
        // a fixed empty third argument.
        CalendarHttpUtil.addEditDeleteEvents(getAccountInfo(),eventInfos,"", callBack);
    }

    @Override
    public void fetchAllEventsPaged(List<CALEventAllInfo> eventInfos, GenericCallback callBack) {
        // The same kind of event list goes to the batch send call instead.
        CalendarHttpUtil.sendEventBatch(getAccountInfo(),eventInfos,"",callBack);
    }

    @Override
    public void fetchEventsByIds(List<String> ids, GenericCallback callBack) {
        // The ids are handed to the delete call for this account.
        CalendarHttpUtil.deleteEvents(getAccountInfo(),ids,"",callBack);
    }

    @Override
    public void fetchEventTypes(List<CALEventTypeInfo> type, GenericCallback callBack) {
        // Event types take no third string argument, unlike the event calls above.
        CalendarHttpUtil.addEditDeleteEventTypes(getAccountInfo(),type,callBack);
    }

    @Override
    public void fetchEventTypesPaged(List<CALEventTypeInfo> idsBSON, GenericCallback callBack) {
        CalendarHttpUtil.sendEventTypes(getAccountInfo(),idsBSON,callBack);
    }
}

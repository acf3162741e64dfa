/*
 * Declares event and event-type fetches on top of ModuleServer. Each method pairs a list with a
 * GenericCallback. All events and event types each come in plain and paged forms, plus a fetch by
 * a list of event ids.
 */
package cn.com.talletia.zmail.lib.calendar.serverproxy.api;

import cn.com.talletia.lib.zm.base.module.server.ModuleServer;
import cn.com.talletia.zmail.lib.calendar.entity.netentity.CALEventAllInfo;
import cn.com.talletia.zmail.lib.calendar.entity.netentity.CALEventTypeInfo;
import cn.com.talletia.zmail.lib.calendar.serverproxy.callback.GenericCallback;

import java.util.List;

public interface EventListApi extends ModuleServer {
    void fetchAllEvents(List<CALEventAllInfo> resultList, GenericCallback callback);

    void fetchAllEventsPaged(List<CALEventAllInfo> resultList, GenericCallback callback);

    void fetchEventsByIds(List<String> eventList, GenericCallback callback);

    void fetchEventTypes(List<CALEventTypeInfo> resultList, GenericCallback callback);

    void fetchEventTypesPaged(List<CALEventTypeInfo> eventTypeList, GenericCallback callback);

}

/*
 * Account-scoped contract for syncing events, per calendar id or for the whole account, with a
 * sync token and status callback.
 */
package cn.com.talletia.zmail.lib.calendar.remote;

import cn.com.talletia.lib.zm.base.module.AccountModule;
import cn.com.talletia.zmail.lib.calendar.serverproxy.callback.StatusCallback;

public interface CalendarRemoteApi extends AccountModule {
    void syncEvents(String calendarId, String modelId, String syncToken, StatusCallback statusCallback);

    void syncEvents(String modelId, String syncToken, StatusCallback statusCallback);

}

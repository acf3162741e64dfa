/*
 * Routes both sync overloads to this account's CalendarDataModule. The call with a calendar id
 * goes to loadMemberEvents, and the call without one goes to loadAccountEvents; the model id,
 * token and callback pass through unchanged.
 */
package cn.com.talletia.zmail.lib.calendar.remote;

import cn.com.talletia.lib.zm.base.module.AccountModuleManager;
import cn.com.talletia.lib.zm.module.account.entity.EMailAccountInfo;
import cn.com.talletia.lib.zm.module.account.holder.AccountHolder;
import cn.com.talletia.zmail.lib.calendar.module.CalendarDataModule;
import cn.com.talletia.zmail.lib.calendar.serverproxy.callback.StatusCallback;

public class CalendarRemoteApiImpl extends AccountHolder implements CalendarRemoteApi{

    private final String logTag = this.getClass().getSimpleName();

    public CalendarRemoteApiImpl(EMailAccountInfo accountInfo) {
        super(accountInfo);
    }

    @Override
    public void syncEvents(String calendarId, String modelId, String syncToken, StatusCallback statusCallback) {
        // The module is looked up anew on each call, and nothing is stored in this class between
        // calls.
        AccountModuleManager.getModule(getAccount(), CalendarDataModule.class)
                .loadMemberEvents(calendarId, modelId, syncToken, statusCallback);
    }

    @Override
    public void syncEvents(String modelId, String syncToken, StatusCallback statusCallback) {
        // Without a calendar id the whole account's events are loaded; the result reaches the
        // caller only through statusCallback.
        AccountModuleManager.getModule(getAccount(), CalendarDataModule.class)
                .loadAccountEvents(modelId, syncToken, statusCallback);
    }
}

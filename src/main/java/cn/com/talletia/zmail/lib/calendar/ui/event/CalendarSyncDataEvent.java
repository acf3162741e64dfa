package cn.com.talletia.zmail.lib.calendar.ui.event;

import cn.com.talletia.android.common.util.JsonUtil;
import cn.com.talletia.lib.log.Logger2;
import cn.com.talletia.lib.zm.base.holder.ValueHolder;
import cn.com.talletia.lib.zm.module.account.entity.EMailAccountInfo;
import cn.com.talletia.zmail.lib.calendar.data.entity.CalendarAccount;

/**
 * The sync code is the ValueHolder value, read back through getCode.
 */
public class CalendarSyncDataEvent extends ValueHolder<Integer> {

    private String accountName;

    public CalendarSyncDataEvent(int code, EMailAccountInfo accountInfo) {
        super(code);
        // A CalendarAccount is named by its role's account id (the calendar's accountUnique), and
        // any other account (the mail account's sync) by its user number, its own calendar's id (OwnerRole's).
        // A missing account or user info gives the literal "Null".
        if (accountInfo != null && accountInfo.getUserInfo() != null) {
            if (accountInfo instanceof CalendarAccount) {
                this.accountName = ((CalendarAccount) accountInfo).getCalendarRole().getAccountId();
            } else {
                this.accountName = accountInfo.getUserInfo().getUserNO();
            }
        } else {
            this.accountName = "Null";
            Logger2.logVerbose("SyncDataEvent", "CalendarSyncDataEvent: ACCOUNT is Null: " + JsonUtil.toJson(accountInfo));
        }
        Logger2.logDebug("SyncDataEvent", "CalendarSyncDataEvent: ACCOUNT : " + this.accountName);
    }

    private String extra;

    /**
     * Returns this so the extra can be chained onto construction.
     */
    public CalendarSyncDataEvent setExtra(String extra) {
        this.extra = extra;
        return this;
    }

    public int getCode() {
        return getValue();
    }

    public String getAccountName() {
        return accountName;
    }

    public String getExtra() {
        return extra;
    }
}

/*
 * Builds the DelEvent call to the URL from CalendarConfig.getEventModify. The event id array is
 * sent as JSON extra data with TZ and A filters. Connect, read and write times are 15 * 1000 each,
 * and the retry count is zero.
 */
package cn.com.talletia.zmail.lib.calendar.serverproxy.zmail.zmailnetserver.http.request;

import android.content.Context;

import cn.com.talletia.android.common.util.JsonUtil;
import cn.com.talletia.lib.zm.base.http.AppEMailAccountHttpRequest;
import cn.com.talletia.lib.zm.commonutils.LocaleConfig;
import cn.com.talletia.lib.zm.entity.net.FilterInfo;
import cn.com.talletia.lib.zm.module.account.entity.EMailAccountInfo;
import cn.com.talletia.zmail.lib.calendar.config.CalendarConfig;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * describe : 获取删除事件信息请求.
 */

public class GetDeleteEventInfoRequest extends AppEMailAccountHttpRequest {
    @Expose(serialize = false, deserialize = false)
    private static final long serialVersionUID = -4444589744660105026L;

    /**
     *
     * @param cxt                   上下文
     * @param eventIds              日程id
     * @param address               邮件地址
     * @param accountInfo           当前账号信息
     */
    public GetDeleteEventInfoRequest(Context cxt, String[] eventIds, String address
            , EMailAccountInfo accountInfo){
        super(cxt, accountInfo);

        setUrl(CalendarConfig.getEventModify(accountInfo));

        setFuncId("DelEvent");
        // All ids go in one body, so many events are deleted in one call.
        setExtraData(JsonUtil.toJson(eventIds));

        List<FilterInfo> filters = new ArrayList<FilterInfo>();
        // TZ carries the saved time zone from LocaleConfig, turned into text with String.valueOf,
        // and is placed before A.
        filters.add(new FilterInfo("TZ", String.valueOf(LocaleConfig.getSavedTimeZone())));
        // A is added without an emptiness check.
        filters.add(new FilterInfo("A",address));

        addFilters(filters);
    }

    public int getConnectTime() {
        return 15 * 1000;
    }

    public int getReadTime() {
        return 15 * 1000;
    }

    public int getWriteTime() {
        return 15 * 1000;
    }

    /**
     * By this request's own settings, a delete is not retried.
     */
    public int getRetryCount() {
        return 0;
    }
}

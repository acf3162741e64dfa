/*
 * Builds the DeleteTakeup call to the URL from CalendarConfig.getStatus. The event id list is sent
 * as JSON extra data, the address goes in the A filter, and the page input is set to null.
 */
package cn.com.talletia.zmail.lib.calendar.serverproxy.zmail.zmailnetserver.http.request;

import android.content.Context;

import cn.com.talletia.android.common.util.JsonUtil;
import cn.com.talletia.lib.zm.base.http.AppEMailAccountHttpRequest;
import cn.com.talletia.lib.zm.entity.net.FilterInfo;
import cn.com.talletia.lib.zm.module.account.entity.EMailAccountInfo;
import cn.com.talletia.zmail.lib.calendar.config.CalendarConfig;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 * describe : 删除占位日程
 */

public class DelTakeupRequest extends AppEMailAccountHttpRequest {

    @Expose(serialize = false, deserialize = false)
    private static final long serialVersionUID = -3849427225910035148L;

    public DelTakeupRequest(Context context, List<String> eventIds, String address
            , EMailAccountInfo accountInfo){
        super(context, accountInfo);
        setUrl(CalendarConfig.getStatus(accountInfo));
        setFuncId("DeleteTakeup");

        List<FilterInfo> filters = new ArrayList<FilterInfo>();
        // Unlike most requests here, A is added without an emptiness check, so a null address is
        // still passed into the filter.
        filters.add(new FilterInfo("A", address));

        addFilters(filters);

        setExtraData(JsonUtil.toJson(eventIds));
        setPageInput(null);

    }
}

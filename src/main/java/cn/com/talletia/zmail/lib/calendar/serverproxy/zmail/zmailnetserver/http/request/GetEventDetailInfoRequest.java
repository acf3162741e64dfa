/*
 * Builds the GetEDetail lookup to the URL from CalendarConfig.getEventModify for a single event.
 * The uuid becomes the ID filter and the address the A filter. No page input or extra data is set.
 */
package cn.com.talletia.zmail.lib.calendar.serverproxy.zmail.zmailnetserver.http.request;

import android.content.Context;

import cn.com.talletia.lib.zm.base.http.AppEMailAccountHttpRequest;
import cn.com.talletia.lib.zm.entity.net.FilterInfo;
import cn.com.talletia.lib.zm.module.account.entity.EMailAccountInfo;
import cn.com.talletia.zmail.lib.calendar.config.CalendarConfig;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * describe : 获取事件详情信息请求.
 */

public class GetEventDetailInfoRequest extends AppEMailAccountHttpRequest {
    @Expose(serialize = false, deserialize = false)
    private static final long serialVersionUID = -5804336877049664661L;

    public GetEventDetailInfoRequest(Context context, String uuid, String address
            , EMailAccountInfo accountInfo) {
        super(context, accountInfo);
        setUrl(CalendarConfig.getEventModify(accountInfo));
        setFuncId("GetEDetail");

        List<FilterInfo> filters = new ArrayList<FilterInfo>();
        // ID and A are both added without null or empty checks, so null values are passed through
        // as they are.
        filters.add(new FilterInfo("ID", uuid));
        filters.add(new FilterInfo("A", address));
        addFilters(filters);
        setPageInput(null);
    }

}

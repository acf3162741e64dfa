/*
 * Builds the paged event list request under the function ID GetEList and sends it to the common
 * setting address. The query object, when present, goes as JSON extra data. The sort and sender
 * always go as the filters T and A.
 */
package cn.com.talletia.zmail.lib.calendar.serverproxy.zmail.zmailnetserver.http.request;

import android.content.Context;

import cn.com.talletia.android.common.util.JsonUtil;
import cn.com.talletia.lib.zm.base.http.AppEMailAccountHttpRequest;
import cn.com.talletia.lib.zm.entity.net.FilterInfo;
import cn.com.talletia.lib.zm.entity.net.PageInput;
import cn.com.talletia.lib.zm.module.account.entity.EMailAccountInfo;
import cn.com.talletia.zmail.lib.calendar.config.CalendarConfig;
import cn.com.talletia.zmail.lib.calendar.entity.netentity.QueryCalendarInfo;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 *     desc   : 获取日程列表Request
 * </pre>
 */
public class GetEventListInfoRequest extends AppEMailAccountHttpRequest
{

    @Expose(serialize = false, deserialize = false)
    private static final long serialVersionUID = -5854588698536587327L;

    public GetEventListInfoRequest(Context context, PageInput pageInput, QueryCalendarInfo queryInfo, String sort, String sender, EMailAccountInfo accountInfo)
    {
        super(context, accountInfo);


        // This uses CalendarConfig.getCommonSetting rather than getEventInvite.
        setUrl(CalendarConfig.getCommonSetting(accountInfo));

        // This step is skipped for a null query, so setExtraData is only called with a serialized
        // object.
        if (queryInfo != null)
        {
            String queryInfoText = JsonUtil.toJson(queryInfo);

            setExtraData(queryInfoText);
        }

        setFuncId("GetEList");


        // Unlike the invite list request, no empty check guards these filters, so a null sort or
        // sender is still added as a filter value.
        List<FilterInfo> filterInfos = new ArrayList<>();

        filterInfos.add(new FilterInfo("T", sort));
        filterInfos.add(new FilterInfo("A", sender));
        addFilters(filterInfos);

        setPageInput(pageInput);

    }
}

/*
 * Builds the request for a minimal event list under the function ID GetESimpleList and sends it to
 * the calendar setting address. It carries no query object and no sort value. The sender under A
 * is the only filter, and the caller's page input sets the paging.
 */
package cn.com.talletia.zmail.lib.calendar.serverproxy.zmail.zmailnetserver.http.request;

import android.content.Context;

import cn.com.talletia.lib.zm.base.http.AppEMailAccountHttpRequest;
import cn.com.talletia.lib.zm.entity.net.FilterInfo;
import cn.com.talletia.lib.zm.entity.net.PageInput;
import cn.com.talletia.lib.zm.module.account.entity.EMailAccountInfo;
import cn.com.talletia.zmail.lib.calendar.config.CalendarConfig;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 *     desc   : 获取日程列表极简数据Request
 * </pre>
 */
public class GetEventSimpleListInfoRequest extends AppEMailAccountHttpRequest
{

    @Expose(serialize = false, deserialize = false)
    private static final long serialVersionUID = -5854588698536587327L;

    public GetEventSimpleListInfoRequest(Context context, PageInput pageInput, String sender, EMailAccountInfo accountInfo)
    {
        super(context, accountInfo);

        // This uses CalendarConfig.getCalendarSetting, unlike the other list requests.
        setUrl(CalendarConfig.getCalendarSetting(accountInfo));

        setFuncId("GetESimpleList");


        List<FilterInfo> filterInfos = new ArrayList<>();

        // The sender is added without a check, so a null sender still gives one filter entry.
        filterInfos.add(new FilterInfo("A", sender));
        addFilters(filterInfos);

        setPageInput(pageInput);

    }
}

/*
 * Builds the paged reminder list request under the function ID GetRemindList and sends it to the
 * common setting address. It follows the same steps as the event list request: the optional query
 * as JSON extra data, then a single filter, then the page input.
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
 *     desc   : 获取提醒列表Request
 * </pre>
 */
public class GetRemindListInfoRequest extends AppEMailAccountHttpRequest
{

    @Expose(serialize = false, deserialize = false)
    private static final long serialVersionUID = 7897254985654252817L;

    public GetRemindListInfoRequest(Context context, PageInput pageInput, QueryCalendarInfo queryInfo, String memo, EMailAccountInfo accountInfo)
    {
        super(context, accountInfo);
        // This uses CalendarConfig.getCommonSetting.
        setUrl(CalendarConfig.getCommonSetting(accountInfo));

        setFuncId("GetRemindList");


        // A null query means setExtraData is not called.
        if (queryInfo != null)
        {
            String queryInfoText = JsonUtil.toJson(queryInfo);

            setExtraData(queryInfoText);
        }


        List<FilterInfo> filterInfos = new ArrayList<>();

        // The memo parameter is sent under the key T, the same key the list requests use for their
        // sort value. It is added even when it is null.
        filterInfos.add(new FilterInfo("T", memo));
        addFilters(filterInfos);

        setPageInput(pageInput);

    }


}

/*
 * Builds the paged request for the invite list under the function ID GetNewEIList. An optional
 * query object goes as JSON extra data, and an optional sort value goes as the filter T. The
 * caller's page input is set as the last step.
 */
package cn.com.talletia.zmail.lib.calendar.serverproxy.zmail.zmailnetserver.http.request;

import android.content.Context;
import android.text.TextUtils;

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
 *     desc   : 获取邀请信息列表Request
 * </pre>
 */
public class GetEventInviteListInfoRequest extends AppEMailAccountHttpRequest
{

    @Expose(serialize = false,deserialize = false)
    private static final long serialVersionUID = -5854588698536587327L;

    public GetEventInviteListInfoRequest(Context context, PageInput pageInput, QueryCalendarInfo queryInfo, String sort, EMailAccountInfo accountInfo)
    {
        super(context, accountInfo);

        // The list comes from the event invite address (CalendarConfig.getEventInvite).
        setUrl(CalendarConfig.getEventInvite(accountInfo));

        // With a null query, setExtraData is not called at all.
        if (queryInfo != null)
        {
            String queryInfoText = JsonUtil.toJson(queryInfo);

            setExtraData(queryInfoText);
        }

        setFuncId("GetNewEIList");

        // TextUtils.isEmpty is true for both null and "", so either sort value leaves out the
        // filter list and addFilters is never called. Any other string, for example "1", is sent
        // under the key T.
        if (!TextUtils.isEmpty(sort))
        {
            List<FilterInfo> filterInfos = new ArrayList<>();

            filterInfos.add(new FilterInfo("T", sort));
            addFilters(filterInfos);
        }
        setPageInput(pageInput);

    }


}

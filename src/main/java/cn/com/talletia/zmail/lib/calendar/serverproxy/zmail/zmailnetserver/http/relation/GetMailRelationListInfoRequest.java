/*
 * Builds the GetERMList search to the URL from CalendarConfig.getCommonSetting. The name text
 * becomes the T filter, a default QueryCalendarInfo goes along as JSON extra data, and the
 * caller's page input controls paging.
 */
package cn.com.talletia.zmail.lib.calendar.serverproxy.zmail.zmailnetserver.http.relation;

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
 * describe : 模糊查询人
 */

public class GetMailRelationListInfoRequest extends AppEMailAccountHttpRequest {

    @Expose(serialize = false, deserialize = false)
    private static final long serialVersionUID = 3997383420420161766L;

    public GetMailRelationListInfoRequest(Context context, PageInput pageInput, String name, EMailAccountInfo accountInfo){
        super(context, accountInfo);
        setUrl(CalendarConfig.getCommonSetting(accountInfo));
        setFuncId("GetERMList");
        // The extra data never depends on the arguments, so every search sends the same default
        // QueryCalendarInfo.
        QueryCalendarInfo calendarInfo = QueryCalendarInfo.createDefault();
        setExtraData(JsonUtil.toJson(calendarInfo));


        List<FilterInfo> filters = new ArrayList<FilterInfo>();
        filters.add(new FilterInfo("T", name));
        addFilters(filters);

        // The other query requests here pass null to setPageInput. This one keeps the caller's
        // page input so results can be fetched page by page.
        setPageInput(pageInput);

    }
}

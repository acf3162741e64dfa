/*
 * Builds the request that fetches the invite entries for one event, for one receiver. The
 * constructor sets the address and the function ID GetEIListByEID, then sends the event key and
 * the receiver as filters. Paging is set to null, so no page input goes with this request.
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
 * <pre>
 *     desc   : 获取邀请信息列表Request
 * </pre>
 */
public class GetEventInviteInfoRequest extends AppEMailAccountHttpRequest
{

    @Expose(serialize = false,deserialize = false)
    private static final long serialVersionUID = -5854588698536587327L;

    public GetEventInviteInfoRequest(Context context, String keyID, String receiver, EMailAccountInfo accountInfo)
    {
        // The same account passed here is the one the address below is derived from.
        super(context, accountInfo);

        // The invite comes from the event invite address (CalendarConfig.getEventInvite).
        setUrl(CalendarConfig.getEventInvite(accountInfo));

        setFuncId("GetEIListByEID");

        List<FilterInfo> filterInfos = new ArrayList<>();

        // Both filters are added without a check, so a null keyID or receiver still becomes a
        // filter entry.
        filterInfos.add(new FilterInfo("EID", keyID));
        filterInfos.add(new FilterInfo("A", receiver));

        addFilters(filterInfos);
        setPageInput(null);

    }


}

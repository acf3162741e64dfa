/*
 * Builds the request for the takeup list under the function ID QueryTakeupList and sends it to the
 * status address. All of its input goes in the extra data, as the JSON form of the request object.
 */
package cn.com.talletia.zmail.lib.calendar.serverproxy.zmail.zmailnetserver.http.request;

import android.content.Context;

import cn.com.talletia.android.common.util.JsonUtil;
import cn.com.talletia.lib.zm.base.http.AppEMailAccountHttpRequest;
import cn.com.talletia.lib.zm.module.account.entity.EMailAccountInfo;
import cn.com.talletia.zmail.lib.calendar.config.CalendarConfig;
import cn.com.talletia.zmail.lib.calendar.entity.netentity.QueryTakeupReqInfo;

import com.google.gson.annotations.Expose;

/**
 * <pre>
 *     desc   : 查询占用信息Request
 * </pre>
 */
public class QueryTakeupListRequest extends AppEMailAccountHttpRequest
{

    @Expose(serialize = false,deserialize = false)
    private static final long serialVersionUID = -3849427225910035148L;

    public QueryTakeupListRequest(Context context, QueryTakeupReqInfo reqInfo, EMailAccountInfo accountInfo)
    {
        super(context,accountInfo);

        // This uses CalendarConfig.getStatus.
        setUrl(CalendarConfig.getStatus(accountInfo));

        setFuncId("QueryTakeupList");

        // This class never calls addFilters or setPageInput, unlike the other request classes.
        setExtraData(JsonUtil.toJson(reqInfo));

    }


}

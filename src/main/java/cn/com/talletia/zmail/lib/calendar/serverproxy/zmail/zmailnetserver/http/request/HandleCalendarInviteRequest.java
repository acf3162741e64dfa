/*
 * Builds the request that sends a reply to a calendar invite under the function ID ReplyEI. The
 * reply object is turned into JSON by JsonUtil and set as the extra data. The receiver goes as the
 * single filter A, and paging is set to null.
 */
package cn.com.talletia.zmail.lib.calendar.serverproxy.zmail.zmailnetserver.http.request;

import android.content.Context;

import cn.com.talletia.android.common.util.JsonUtil;
import cn.com.talletia.lib.zm.base.http.AppEMailAccountHttpRequest;
import cn.com.talletia.lib.zm.entity.net.FilterInfo;
import cn.com.talletia.lib.zm.module.account.entity.EMailAccountInfo;
import cn.com.talletia.zmail.lib.calendar.config.CalendarConfig;
import cn.com.talletia.zmail.lib.calendar.entity.netentity.InviteReplyInfo;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 *     desc   : 处理邀请回复请求
 * </pre>
 */
public class HandleCalendarInviteRequest extends AppEMailAccountHttpRequest
{

    @Expose(serialize = false,deserialize = false)
    private static final long serialVersionUID = -3849427225910035148L;

    public HandleCalendarInviteRequest(Context context, InviteReplyInfo replyData, String receiver, EMailAccountInfo accountInfo)
    {
        super(context,accountInfo);

        // The reply goes to the event invite address (CalendarConfig.getEventInvite).
        setUrl(CalendarConfig.getEventInvite(accountInfo));

        setFuncId("ReplyEI");

        // Unlike the list requests, no null check guards replyData here, so it is always passed to
        // JsonUtil.toJson.
        setExtraData(JsonUtil.toJson(replyData));

        List<FilterInfo> filterInfos = new ArrayList<>();

        filterInfos.add(new FilterInfo("A", receiver));

        addFilters(filterInfos);

        // No page input is sent with a reply.
        setPageInput(null);

    }


}

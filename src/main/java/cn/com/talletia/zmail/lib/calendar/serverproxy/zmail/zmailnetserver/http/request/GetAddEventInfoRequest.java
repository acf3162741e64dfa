/*
 * Builds the AddEvent call to the URL from CalendarConfig.getEventModify. The CALEventAllInfo is
 * serialized to JSON as extra data and logged at debug level. The address becomes A, and a
 * non-empty uuid adds a UUID filter. Connect, read and write times are 15 * 1000 each, and the
 * retry count is zero.
 */
package cn.com.talletia.zmail.lib.calendar.serverproxy.zmail.zmailnetserver.http.request;

import android.content.Context;
import android.text.TextUtils;

import cn.com.talletia.android.common.util.JsonUtil;
import cn.com.talletia.lib.zm.base.http.AppEMailAccountHttpRequest;
import cn.com.talletia.lib.zm.entity.net.FilterInfo;
import cn.com.talletia.lib.zm.module.account.entity.EMailAccountInfo;
import cn.com.talletia.lib.log.Logger2;
import cn.com.talletia.zmail.lib.calendar.config.CalendarConfig;
import cn.com.talletia.zmail.lib.calendar.entity.netentity.CALEventAllInfo;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * describe : 获取添加事件信息请求.
 */

public class GetAddEventInfoRequest extends AppEMailAccountHttpRequest {

    @Expose(serialize = false, deserialize = false)
    private static final long serialVersionUID = -3849427225910035148L;

    /**
     *
     * @param context                   上下文
     * @param eventInfo                 日程信息
     * @param address                   邮件地址
     * @param uuid                      日程id
     * @param accountInfo               当前账号信息
     */
    public GetAddEventInfoRequest(Context context, CALEventAllInfo eventInfo, String address, String uuid
            , EMailAccountInfo accountInfo){
        super(context, accountInfo);

        setUrl(CalendarConfig.getEventModify(accountInfo));

        setFuncId("AddEvent");
        setExtraData(JsonUtil.toJson(eventInfo));
        // This logs the JSON read back from getExtraData. The line must stay after setExtraData to
        // show the body being sent.
        Logger2.logDebug(getRequestTag(), "GetAddEventInfoRequest: %s", getExtraData());

        List<FilterInfo> filters = new ArrayList<FilterInfo>();
        filters.add(new FilterInfo("A", address));
        // Without a uuid only A is sent. For example, uuid "" gives the filters [A], while uuid
        // "x" gives [A, UUID].
        if(!TextUtils.isEmpty(uuid)){
            filters.add(new FilterInfo("UUID", uuid));
        }

        addFilters(filters);
    }

    public int getConnectTime() {
        return 15 * 1000;
    }

    public int getReadTime() {
        return 15 * 1000;
    }

    public int getWriteTime() {
        return 15 * 1000;
    }

    /**
     * No retries are requested for adding an event.
     */
    public int getRetryCount() {
        return 0;
    }
}

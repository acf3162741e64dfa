/*
 * Builds the MAEDEvent call to the URL from CalendarConfig.getEventModify. A list of
 * CALEventAllInfo is carried as JSON extra data, with the address as the A filter. The class also
 * supplies connect, read and write times of 15 * 1000 each and a retry count of zero.
 */
package cn.com.talletia.zmail.lib.calendar.serverproxy.zmail.zmailnetserver.http.request;

import android.content.Context;

import cn.com.talletia.android.common.util.JsonUtil;
import cn.com.talletia.lib.zm.base.http.AppEMailAccountHttpRequest;
import cn.com.talletia.lib.zm.entity.net.FilterInfo;
import cn.com.talletia.lib.zm.module.account.entity.EMailAccountInfo;
import cn.com.talletia.zmail.lib.calendar.config.CalendarConfig;
import cn.com.talletia.zmail.lib.calendar.entity.netentity.CALEventAllInfo;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * describe : 获取新增、编辑和删除的事件信息请求.
 */

public class GetAddEditDeleteEventInfoRequest extends AppEMailAccountHttpRequest {
    @Expose(serialize = false, deserialize = false)
    private static final long serialVersionUID = -8246590976906434172L;

    public GetAddEditDeleteEventInfoRequest(Context context, List<CALEventAllInfo> calEventAllInfoList, String address
            , EMailAccountInfo accountInfo) {
        super(context, accountInfo);
        setUrl(CalendarConfig.getEventModify(accountInfo));
        setFuncId("MAEDEvent");
        // The whole list is sent in one body rather than one call per event.
        setExtraData(JsonUtil.toJson(calEventAllInfoList));
        List<FilterInfo> filterInfos = new ArrayList<FilterInfo>();
        filterInfos.add(new FilterInfo("A", address));
        addFilters(filterInfos);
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
     * A retry count of zero asks for this batch to be sent once only.
     */
    public int getRetryCount() {
        return 0;
    }
}

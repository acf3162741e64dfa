/*
 * Builds the MAEDEType call to the URL from CalendarConfig.getCommonSetting, sending a list of
 * CALEventTypeInfo as JSON extra data. No filters or page input are set here, so the account's
 * address is not sent as a filter.
 */
package cn.com.talletia.zmail.lib.calendar.serverproxy.zmail.zmailnetserver.http.request;

import android.content.Context;

import cn.com.talletia.android.common.util.JsonUtil;
import cn.com.talletia.lib.zm.base.http.AppEMailAccountHttpRequest;
import cn.com.talletia.lib.zm.module.account.entity.EMailAccountInfo;
import cn.com.talletia.zmail.lib.calendar.config.CalendarConfig;
import cn.com.talletia.zmail.lib.calendar.entity.netentity.CALEventTypeInfo;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 *
 * describe : 获取新增、编辑和删除的事件类型信息请求.
 */

public class GetAddEditDeleteEventTypeInfoRequest extends AppEMailAccountHttpRequest {
    @Expose(serialize = false, deserialize = false)
    private static final long serialVersionUID = -8246590976906434172L;

    public GetAddEditDeleteEventTypeInfoRequest(Context context, List<CALEventTypeInfo> calEventAllInfoList
            , EMailAccountInfo accountInfo) {
        super(context, accountInfo);
        setUrl(CalendarConfig.getCommonSetting(accountInfo));
        setFuncId("MAEDEType");
        // Every entry in the list travels in one body.
        setExtraData(JsonUtil.toJson(calEventAllInfoList));
    }
}

/*
 * Builds the EditEvent call to the URL from CalendarConfig.getEventModify. One CALEventAllInfo is
 * sent as JSON extra data with A then TZ filters, and the page input is set to null. Connect, read
 * and write times are 15 * 1000 each, and the retry count is zero.
 */
package cn.com.talletia.zmail.lib.calendar.serverproxy.zmail.zmailnetserver.http.request;

import android.content.Context;

import cn.com.talletia.android.common.util.JsonUtil;
import cn.com.talletia.lib.zm.base.http.AppEMailAccountHttpRequest;
import cn.com.talletia.lib.zm.commonutils.LocaleConfig;
import cn.com.talletia.lib.zm.entity.net.FilterInfo;
import cn.com.talletia.lib.zm.module.account.entity.EMailAccountInfo;
import cn.com.talletia.zmail.lib.calendar.config.CalendarConfig;
import cn.com.talletia.zmail.lib.calendar.entity.netentity.CALEventAllInfo;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * describe : 获取编辑事件信息请求.
 */

public class GetEditEventInfoRequest extends AppEMailAccountHttpRequest {
    @Expose(serialize = false, deserialize = false)
    private static final long serialVersionUID = -4361095502063253466L;

    /**
     *
     * @param context                   上下文
     * @param eventInfo                 日程信息
     * @param address                   邮件地址
     * @param accountInfo               当前账号信息
     */
    public GetEditEventInfoRequest(Context context, CALEventAllInfo eventInfo
            , String address, EMailAccountInfo accountInfo) {
        super(context, accountInfo);
        setUrl(CalendarConfig.getEventModify(accountInfo));
        setFuncId("EditEvent");
        setExtraData(JsonUtil.toJson(eventInfo));

        List<FilterInfo> filters = new ArrayList<FilterInfo>();
        filters.add(new FilterInfo("A", address));
        // TZ is the saved time zone from LocaleConfig, as text. Here it follows A, the reverse of
        // the order in the delete request.
        filters.add(new FilterInfo("TZ", String.valueOf(LocaleConfig.getSavedTimeZone())));
        addFilters(filters);
        // Unlike the add request, this one also sets the page input to null.
        setPageInput(null);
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
     * By this request's own settings, an edit is sent at most once.
     */
    public int getRetryCount() {
        return 0;
    }
}

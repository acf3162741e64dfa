/*
 * Builds the HTTP request for the "ManagerTakeup" function, sent to the calendar status URL of the
 * given mail account. The constructor sends the request info as JSON extra data and adds filters:
 * an OP flag always, and an A filter when a takeup account is given. Paging input is cleared.
 */
package cn.com.talletia.zmail.lib.calendar.serverproxy.zmail.zmailnetserver.http.takeup;

import android.content.Context;

import cn.com.talletia.android.common.util.JsonUtil;
import cn.com.talletia.android.common.util.StringUtil;
import cn.com.talletia.lib.zm.base.http.AppEMailAccountHttpRequest;
import cn.com.talletia.lib.zm.entity.net.FilterInfo;
import cn.com.talletia.lib.zm.module.account.entity.EMailAccountInfo;
import cn.com.talletia.zmail.lib.calendar.config.CalendarConfig;
import cn.com.talletia.zmail.lib.calendar.entity.netentity.ManagerTakeupReqInfo;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class ManagerTakeupRequest extends AppEMailAccountHttpRequest {
    @Expose(serialize = false, deserialize = false)
    private static final long serialVersionUID = -3849427225910035148L;

    public ManagerTakeupRequest(Context context, ManagerTakeupReqInfo reqInfo, String takeupUserAccount, EMailAccountInfo eMailAccountInfo, boolean open) {
        super(context, eMailAccountInfo);
        String url = CalendarConfig.getStatus(eMailAccountInfo);
        setUrl(url);
        setFuncId("ManagerTakeup");
        setExtraData(JsonUtil.toJson(reqInfo));
        List<FilterInfo> infos = new ArrayList<>();
        // The boolean is sent as a string code: open=true sends OP "2", open=false sends OP "1".
        infos.add(new FilterInfo("OP", open ? "2" : "1"));
        // A null or empty takeup account adds no A filter, so the request then carries only OP.
        if (!StringUtil.isEmpty(takeupUserAccount)) {
            infos.add(new FilterInfo("A", takeupUserAccount));
        }
        addFilters(infos);
        setPageInput(null);
    }
}

/*
 * Builds the ManagCalNotify call to the URL from CalendarConfig.getAuth for the given mail
 * account. The contact group list travels as JSON extra data, an optional address becomes an A
 * filter, and the page input is set to null.
 */
package cn.com.talletia.zmail.lib.calendar.serverproxy.zmail.zmailnetserver.http.eventnotify;

import android.content.Context;
import android.text.TextUtils;

import cn.com.talletia.android.common.util.JsonUtil;
import cn.com.talletia.lib.zm.base.http.AppEMailAccountHttpRequest;
import cn.com.talletia.lib.zm.entity.net.FilterInfo;
import cn.com.talletia.lib.zm.module.account.entity.EMailAccountInfo;
import cn.com.talletia.zmail.lib.calendar.config.CalendarConfig;
import cn.com.talletia.zmail.lib.calendar.entity.netentity.contact.ContactGroup;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 * describe :    管理提醒定义请求
 */
public class CalendarNotifyManageRequest extends AppEMailAccountHttpRequest {

    @Expose(serialize = false, deserialize = false)
    private static final long serialVersionUID = -3849427225910035148L;

    public CalendarNotifyManageRequest(Context context, List<ContactGroup> contactGroups, String address, EMailAccountInfo accountInfo){
        super(context, accountInfo);

        setUrl(CalendarConfig.getAuth(accountInfo));
        setFuncId("ManagCalNotify");

        List<FilterInfo> filters = new ArrayList<FilterInfo>();
        // An empty or null address adds no A filter, so the filter list can go out empty.
        if(!TextUtils.isEmpty(address)) {
            filters.add(new FilterInfo("A", address));
        }

        addFilters(filters);
        setPageInput(null);

        setExtraData(JsonUtil.toJson(contactGroups));

    }
}

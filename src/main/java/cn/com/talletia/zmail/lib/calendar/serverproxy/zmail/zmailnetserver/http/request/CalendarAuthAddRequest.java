/*
 * Builds the AddCAuth call to the URL from CalendarConfig.getAuth, which grants calendar access to
 * the given contacts. The AuthContactInfo list is sent as JSON extra data and an optional address
 * becomes the A filter. The page input is not touched here, unlike the query requests that set it
 * to null.
 */
package cn.com.talletia.zmail.lib.calendar.serverproxy.zmail.zmailnetserver.http.request;

import android.content.Context;
import android.text.TextUtils;

import cn.com.talletia.android.common.util.JsonUtil;
import cn.com.talletia.lib.zm.base.http.AppEMailAccountHttpRequest;
import cn.com.talletia.lib.zm.entity.net.FilterInfo;
import cn.com.talletia.lib.zm.module.account.entity.EMailAccountInfo;
import cn.com.talletia.zmail.lib.calendar.config.CalendarConfig;
import cn.com.talletia.zmail.lib.calendar.entity.netentity.AuthContactInfo;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 * describe : 添加日历授权
 */
public class CalendarAuthAddRequest extends AppEMailAccountHttpRequest {

    @Expose(serialize = false, deserialize = false)
    private static final long serialVersionUID = -3849427225910035148L;

    /**
     *
     * @param context                   上下文
     * @param authContactInfos          授权的联系人数据
     * @param address                   邮件地址
     * @param accountInfo               当前账号信息
     */
    public CalendarAuthAddRequest(Context context, List<AuthContactInfo> authContactInfos, String address
            , EMailAccountInfo accountInfo){
        super(context, accountInfo);
        setUrl(CalendarConfig.getAuth(accountInfo));
        setFuncId("AddCAuth");

        // The whole list is serialized into one request rather than one call per contact.
        setExtraData(JsonUtil.toJson(authContactInfos));

        List<FilterInfo> filters = new ArrayList<FilterInfo>();
        // No A filter is added when the address is null or empty.
        if(!TextUtils.isEmpty(address)) {
            filters.add(new FilterInfo("A", address));
        }

        addFilters(filters);
    }
}

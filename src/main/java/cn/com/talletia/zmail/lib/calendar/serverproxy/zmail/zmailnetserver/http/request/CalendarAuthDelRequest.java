/*
 * Builds the DeleteCAuth call to the URL from CalendarConfig.getAuth, which removes calendar
 * grants by id. The id list goes as JSON extra data and a non-empty address becomes the A filter.
 * The page input is not changed here.
 */
package cn.com.talletia.zmail.lib.calendar.serverproxy.zmail.zmailnetserver.http.request;

import android.content.Context;
import android.text.TextUtils;

import cn.com.talletia.android.common.util.JsonUtil;
import cn.com.talletia.lib.zm.base.http.AppEMailAccountHttpRequest;
import cn.com.talletia.lib.zm.entity.net.FilterInfo;
import cn.com.talletia.lib.zm.module.account.entity.EMailAccountInfo;
import cn.com.talletia.zmail.lib.calendar.config.CalendarConfig;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 * describe : 删除日历授权
 */
public class CalendarAuthDelRequest extends AppEMailAccountHttpRequest {

    @Expose(serialize = false, deserialize = false)
    private static final long serialVersionUID = -3849427225910035148L;


    /**
     *
     * @param context                   上下文
     * @param ids                       日历授权id列表
     * @param address                   邮件地址
     * @param accountInfo               当前账号信息
     */
    public CalendarAuthDelRequest(Context context, List<String> ids, String address
            , EMailAccountInfo accountInfo){
        super(context, accountInfo);

        setUrl(CalendarConfig.getAuth(accountInfo));
        setFuncId("DeleteCAuth");
        // All ids are serialized together, so several grants are removed in one request.
        setExtraData(JsonUtil.toJson(ids));

        List<FilterInfo> filters = new ArrayList<FilterInfo>();
        // A null or empty address leaves the filter list empty.
        if(!TextUtils.isEmpty(address)) {
            filters.add(new FilterInfo("A", address));
        }

        addFilters(filters);
    }

}

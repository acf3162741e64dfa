/*
 * Builds the GetCNotifyList query to the URL from CalendarConfig.getAuth for the given mail
 * account. The short constructor fills in type "3" and notify type "1" and passes everything to
 * the full constructor. The full constructor turns the optional address, user number, type and
 * notify type into A, AUUNO, T and NT filters and sets the page input to null.
 */
package cn.com.talletia.zmail.lib.calendar.serverproxy.zmail.zmailnetserver.http.eventnotify;

import android.content.Context;
import android.text.TextUtils;

import cn.com.talletia.lib.zm.base.http.AppEMailAccountHttpRequest;
import cn.com.talletia.lib.zm.entity.net.FilterInfo;
import cn.com.talletia.lib.zm.module.account.entity.EMailAccountInfo;
import cn.com.talletia.zmail.lib.calendar.config.CalendarConfig;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 * describe : 查询提醒列表
 */
public class CalendarNotifyQueryRequest extends AppEMailAccountHttpRequest {

    @Expose(serialize = false, deserialize = false)
    private static final long serialVersionUID = -3849427225910035148L;

    /**
     *
     * @param context       上下文
     * @param userNo        工号
     * @param address       邮件地址
     * @param accountInfo   当前账号信息
     */
    public CalendarNotifyQueryRequest(Context context, String userNo, String address
            ,  EMailAccountInfo accountInfo){
        // The values "3" for type and "1" for notify type are fixed here. Callers that need other
        // values use the six-argument constructor.
        this(context, "3", "1", userNo, address, accountInfo);
    }

    /**
     *
     * @param context       上下文
     * @param type          请求类型
     * @param notifyType    通知类型
     * @param userNo        工号
     * @param address       邮件地址
     * @param accountInfo   当前账号信息
     */
    public CalendarNotifyQueryRequest(Context context, String type, String notifyType
            , String userNo, String address, EMailAccountInfo accountInfo){
        super(context, accountInfo);
        setUrl(CalendarConfig.getAuth(accountInfo));
        setFuncId("GetCNotifyList");

        List<FilterInfo> filters = new ArrayList<FilterInfo>();
        // A is added first, and only when the address is non-empty. AUUNO, T and NT are always
        // added, even when their values are null.
        if(!TextUtils.isEmpty(address)) {
            filters.add(new FilterInfo("A", address));
        }
        filters.add(new FilterInfo("AUUNO", userNo));
        filters.add(new FilterInfo("T", type));
        filters.add(new FilterInfo("NT", notifyType));
        addFilters(filters);
        setPageInput(null);
    }
}

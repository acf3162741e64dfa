/*
 * Builds the GetCAuthList paged query to the URL from CalendarConfig.getAuth. The full constructor
 * sends T and AT filters, conditional A and FUNO filters, and a page number. The second
 * constructor unpacks an EventRequestParams into the same arguments.
 */
package cn.com.talletia.zmail.lib.calendar.serverproxy.zmail.zmailnetserver.http.request;

import android.content.Context;
import android.text.TextUtils;

import cn.com.talletia.lib.zm.base.http.AppEMailAccountHttpRequest;
import cn.com.talletia.lib.zm.entity.net.FilterInfo;
import cn.com.talletia.lib.zm.module.account.entity.EMailAccountInfo;
import cn.com.talletia.zmail.lib.calendar.config.CalendarConfig;
import cn.com.talletia.zmail.lib.calendar.data.domain.EventRequestParams;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 * describe : 查询已授权的人列表
 */
public class CalendarAuthMemberQueryRequest extends AppEMailAccountHttpRequest {

    @Expose(serialize = false, deserialize = false)
    private static final long serialVersionUID = -3849427225910035148L;

    /**
     *
     * @param context                   上下文
     * @param pageNo                    分页页码
     * @param title                     标题
     * @param type                      授权类型
     * @param address                   FilterInfo邮件地址(非当前用户时有效)
     * @param userCode                  FilterInfo用户工号(邮件地址非空时有效)
     * @param accountInfo               当前登录的邮件帐号信息
     */
    public CalendarAuthMemberQueryRequest(Context context, int pageNo, String title, String type
            , String address, String userCode
            , EMailAccountInfo accountInfo){
        super(context, accountInfo);
        setUrl(CalendarConfig.getAuth(accountInfo));
        setFuncId("GetCAuthList");

        List<FilterInfo> filters = new ArrayList<FilterInfo>();
        filters.add(new FilterInfo("T", title));
        filters.add(new FilterInfo("AT", type));
        // A is added only for a non-empty address that differs from the account's own email. With
        // no user info the filter is skipped. The null check runs first, so getEMail is never
        // called on a null user info.
        if(!TextUtils.isEmpty(address) && accountInfo.getUserInfo() != null
                && !address.equals(accountInfo.getUserInfo().getEMail())) {
            filters.add(new FilterInfo("A", address));
        }

        // FUNO checks only for a non-empty address. It is therefore still sent when A was left out
        // because the address is the user's own.
        if(!TextUtils.isEmpty(address)){
            filters.add(new FilterInfo("FUNO", userCode));
        }

        addFilters(filters);
        // Only the page number of the existing page input is changed, written as a string, so 2
        // becomes "2". The rest of the page input is left as it is.
        getPageInput().setPageNo(String.valueOf(pageNo));
    }

    public CalendarAuthMemberQueryRequest(Context context, EventRequestParams eventRequestParams
        , EMailAccountInfo accountInfo) {

        this(context
                , eventRequestParams.code
                , eventRequestParams.kind
                , eventRequestParams.key
                , eventRequestParams.value
                , eventRequestParams.extra
                , accountInfo);
    }
}

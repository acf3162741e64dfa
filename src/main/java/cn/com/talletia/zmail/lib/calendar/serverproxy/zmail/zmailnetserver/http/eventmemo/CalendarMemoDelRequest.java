/*
 * Builds the memo delete request in the same shape as the add request: the same memo URL, an
 * optional A filter and no paging. It differs only in the DelMemo function id and in taking plain
 * id strings for the JSON payload.
 */
package cn.com.talletia.zmail.lib.calendar.serverproxy.zmail.zmailnetserver.http.eventmemo;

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
 * <ul>
 * <li>描述:日历小记删除request</li>
 * </ul>
 * FUNC_ID 为 DelMemo；小记id列表序列化为JSON作为请求数据
 */

public class CalendarMemoDelRequest extends AppEMailAccountHttpRequest {
    @Expose(serialize = false, deserialize = false)
    private static final long serialVersionUID = -3849427225910035148L;

    /**
     * Despite its name, memoInfo here holds the memo ids as strings, not memo objects.
     */
    public CalendarMemoDelRequest(Context ctx, List<String> memoInfo, String accountId, EMailAccountInfo accountInfo) {
        super(ctx, accountInfo);
        this.setUrl(CalendarConfig.getMemo(accountInfo));
        this.setFuncId("DelMemo");

        List<FilterInfo> mFilterList = new ArrayList<>();
        // A null or empty account id leaves the filter list empty.
        if (!TextUtils.isEmpty(accountId)) {
            mFilterList.add(new FilterInfo("A", accountId));
        }
        this.addFilters(mFilterList);
        // Paging is nulled just as in the add request.
        this.setPageInput(null);
        this.setExtraData(JsonUtil.toJson(memoInfo));

    }
}

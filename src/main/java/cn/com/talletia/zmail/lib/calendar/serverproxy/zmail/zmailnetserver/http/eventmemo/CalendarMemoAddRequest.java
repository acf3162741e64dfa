/*
 * Packages a batch of memos to add for one mail account into a single request. Every setting is
 * made in the constructor, and nothing in this class changes them afterwards.
 */
package cn.com.talletia.zmail.lib.calendar.serverproxy.zmail.zmailnetserver.http.eventmemo;

import android.content.Context;
import android.text.TextUtils;

import cn.com.talletia.android.common.util.JsonUtil;
import cn.com.talletia.lib.zm.base.http.AppEMailAccountHttpRequest;
import cn.com.talletia.lib.zm.entity.net.FilterInfo;
import cn.com.talletia.lib.zm.module.account.entity.EMailAccountInfo;
import cn.com.talletia.zmail.lib.calendar.config.CalendarConfig;
import cn.com.talletia.zmail.lib.calendar.entity.netentity.memo.CalMemoInfo;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 * <ul>
 * <li>描述:日历小记新增request</li>
 * </ul>
 * FUNC_ID 为 AddMemo；账号不为空时添加过滤条件 A；不带分页信息；
 * 小记列表序列化为JSON作为请求数据
 */

public class CalendarMemoAddRequest extends AppEMailAccountHttpRequest {
    @Expose(serialize = false, deserialize = false)
    private static final long serialVersionUID = -3849427225910035148L;

    public CalendarMemoAddRequest(Context ctx, List<CalMemoInfo> memoInfo, String accountId, EMailAccountInfo accountInfo) {
        super(ctx, accountInfo);
        // Add, delete and query all use this same memo URL, so only the function id tells the
        // server which operation is meant.
        this.setUrl(CalendarConfig.getMemo(accountInfo));
        this.setFuncId("AddMemo");

        List<FilterInfo> mFilterList = new ArrayList<>();
        // TextUtils.isEmpty covers both null and "", so either leaves the filter list empty when
        // it is passed to addFilters.
        if (!TextUtils.isEmpty(accountId)) {
            mFilterList.add(new FilterInfo("A", accountId));
        }
        this.addFilters(mFilterList);
        // Paging is set to null here, while the query request keeps the base paging object and
        // edits its index.
        this.setPageInput(null);
        this.setExtraData(JsonUtil.toJson(memoInfo));

    }
}

/*
 * Builds the request for one page of the memo list. Unlike add and delete, it keeps the paging
 * object the base request supplies and overwrites only its page index.
 */
package cn.com.talletia.zmail.lib.calendar.serverproxy.zmail.zmailnetserver.http.eventmemo;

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
 * <ul>
 * <li>描述:日历小记查询request</li>
 * </ul>
 * FUNC_ID 为 GetMemoList；过滤条件：A 账号，T 小记类型，MS 已读未读，均在不为空时添加
 */

public class CalendarMemoQueryRequest extends AppEMailAccountHttpRequest {
    @Expose(serialize = false, deserialize = false)
    private static final long serialVersionUID = -3849427225910035148L;

    /**
     * pageIndex is not range-checked, so zero or a negative value is sent as given.
     */
    public CalendarMemoQueryRequest(Context ctx, String memoType, String readType, int pageIndex, String accountId, EMailAccountInfo accountInfo) {
        super(ctx, accountInfo);
        this.setUrl(CalendarConfig.getMemo(accountInfo));
        this.setFuncId("GetMemoList");

        List<FilterInfo> mFilterList = new ArrayList<>();
        // Filters are appended in the order A, T, MS; for example, with only readType given, the
        // list holds just MS.
        if (!TextUtils.isEmpty(accountId)) {
            mFilterList.add(new FilterInfo("A", accountId));
        }
        if (!TextUtils.isEmpty(memoType)) {
            mFilterList.add(new FilterInfo("T", memoType));
        }
        if (!TextUtils.isEmpty(readType)) {
            mFilterList.add(new FilterInfo("MS", readType));
        }
        this.addFilters(mFilterList);

        // Only the index changes, and the page size stays as the base request set it. For example,
        // pageIndex 3 becomes the string "3".
        getPageInput().setPageIndex(String.valueOf(pageIndex));

    }


}

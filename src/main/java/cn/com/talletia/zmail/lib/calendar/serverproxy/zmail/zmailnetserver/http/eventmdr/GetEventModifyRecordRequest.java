/*
 * Builds the request for one event's modification records. The constructor sets the account's URL
 * and the GetEModRcd function id, attaches four filters, and fixes paging to a single first page.
 */
package cn.com.talletia.zmail.lib.calendar.serverproxy.zmail.zmailnetserver.http.eventmdr;

import android.content.Context;

import cn.com.talletia.lib.zm.base.http.AppEMailAccountHttpRequest;
import cn.com.talletia.lib.zm.entity.net.FilterInfo;
import cn.com.talletia.lib.zm.entity.net.PageInput;
import cn.com.talletia.lib.zm.module.account.entity.EMailAccountInfo;
import cn.com.talletia.zmail.lib.calendar.config.CalendarConfig;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 * <ul>
 * <li>描述:获取日程修改记录</li>
 * </ul>
 */

public class GetEventModifyRecordRequest extends AppEMailAccountHttpRequest{
    @Expose(serialize = false, deserialize = false)
    private static final long serialVersionUID = -5854588698536587327L;

    public GetEventModifyRecordRequest(Context ctx, String opUserNo, String eventId, EMailAccountInfo accountInfo) {
        super(ctx, accountInfo);
        this.setUrl(CalendarConfig.getEventModify(accountInfo));
        this.setFuncId("GetEModRcd");

        // The filters go in this order: OPT, OPUNO, ID, A.
        List<FilterInfo> mFilterList = new ArrayList<>();

        mFilterList.add(new FilterInfo("OPT", "1"));
        // The operator number and event id are added without an emptiness check, so null or empty
        // values go to addFilters as given.
        mFilterList.add(new FilterInfo("OPUNO", opUserNo));
        mFilterList.add(new FilterInfo("ID", eventId));
        // A is always included with an empty value, unlike the memo requests, which leave A out
        // when no account id is given.
        mFilterList.add(new FilterInfo("A", ""));
        this.addFilters(mFilterList);

        // Only page 1 of size 20 is requested, and nothing here asks for later records.
        PageInput pageInput = new PageInput();
        pageInput.setPageIndex("1");
        pageInput.setPageSize("20");
        this.setPageInput(pageInput);

    }

}

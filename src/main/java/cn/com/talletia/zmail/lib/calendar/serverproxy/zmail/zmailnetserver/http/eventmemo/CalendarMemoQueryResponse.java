/*
 * Response to the memo list query; AppReturnData carries one page of results as a list of
 * CalMemoInfo, and no fields are added.
 */
package cn.com.talletia.zmail.lib.calendar.serverproxy.zmail.zmailnetserver.http.eventmemo;

import cn.com.talletia.lib.zm.entity.net.AppReturnData;
import cn.com.talletia.zmail.lib.calendar.entity.netentity.memo.CalMemoInfo;

import com.google.gson.annotations.Expose;

import java.util.List;

public class CalendarMemoQueryResponse extends AppReturnData<List<CalMemoInfo>> {

    @Expose(serialize = false, deserialize = false)
    private static final long serialVersionUID = 6302048583918663745L;

}

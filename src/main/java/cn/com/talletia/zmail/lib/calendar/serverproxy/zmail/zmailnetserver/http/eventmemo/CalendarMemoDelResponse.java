/*
 * Response to the memo delete request; the base AppReturnData payload is a single String, and no
 * fields are added.
 */
package cn.com.talletia.zmail.lib.calendar.serverproxy.zmail.zmailnetserver.http.eventmemo;

import cn.com.talletia.lib.zm.entity.net.AppReturnData;

import com.google.gson.annotations.Expose;

public class CalendarMemoDelResponse extends AppReturnData<String> {

    @Expose(serialize = false, deserialize = false)
    private static final long serialVersionUID = 6302048583918663745L;

}

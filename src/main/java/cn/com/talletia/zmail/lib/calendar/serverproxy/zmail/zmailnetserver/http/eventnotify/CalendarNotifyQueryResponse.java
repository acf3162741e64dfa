/*
 * Typed reply holder whose data payload, through AppReturnData, is a list of ContactLabel objects.
 * The class adds nothing but a serial version id.
 */
package cn.com.talletia.zmail.lib.calendar.serverproxy.zmail.zmailnetserver.http.eventnotify;

import cn.com.talletia.lib.zm.entity.net.AppReturnData;
import cn.com.talletia.zmail.lib.calendar.entity.netentity.contact.ContactLabel;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * describe : 查询提醒列表返回数据
 */
public class CalendarNotifyQueryResponse extends AppReturnData<List<ContactLabel>> {
    @Expose(serialize = false, deserialize = false)
    private static final long serialVersionUID = 6302048583918663745L;

}

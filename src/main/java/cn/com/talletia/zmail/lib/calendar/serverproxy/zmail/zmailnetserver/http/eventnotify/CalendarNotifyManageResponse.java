/*
 * Typed reply holder whose data payload, through AppReturnData, is a list of ContactGroup objects.
 * It adds only a serial version id, which is marked not exposed in either direction.
 */
package cn.com.talletia.zmail.lib.calendar.serverproxy.zmail.zmailnetserver.http.eventnotify;

import cn.com.talletia.lib.zm.entity.net.AppReturnData;
import cn.com.talletia.zmail.lib.calendar.entity.netentity.contact.ContactGroup;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * describe : 管理提醒返回数据
 */
public class CalendarNotifyManageResponse extends AppReturnData<List<ContactGroup>> {
    @Expose(serialize = false, deserialize = false)
    private static final long serialVersionUID = 6302048583918663745L;

}

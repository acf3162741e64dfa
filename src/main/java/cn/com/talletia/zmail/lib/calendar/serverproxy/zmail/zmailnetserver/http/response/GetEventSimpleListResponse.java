/*
 * A return wrapper whose data is a list of SimpleEventInfo. Beyond fixing that generic type, it
 * declares only a serialization version ID.
 */
package cn.com.talletia.zmail.lib.calendar.serverproxy.zmail.zmailnetserver.http.response;

import cn.com.talletia.lib.zm.entity.net.AppReturnData;
import cn.com.talletia.zmail.lib.calendar.entity.netentity.SimpleEventInfo;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * <pre>
 *     desc   : 日程列表极简数据Response
 * </pre>
 */
public class GetEventSimpleListResponse extends AppReturnData<List<SimpleEventInfo>>
{
    @Expose(serialize = false,deserialize = false)
    private static final long serialVersionUID = 6302048583918663745L;


}

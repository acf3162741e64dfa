/*
 * A return wrapper whose data is one CALEventAllInfo object. The class only fixes that generic
 * type and declares a serialization version ID.
 */
package cn.com.talletia.zmail.lib.calendar.serverproxy.zmail.zmailnetserver.http.response;

import cn.com.talletia.lib.zm.entity.net.AppReturnData;
import cn.com.talletia.zmail.lib.calendar.entity.netentity.CALEventAllInfo;

import com.google.gson.annotations.Expose;

/**
 * <pre>
 *     desc   : 日程信息Response
 * </pre>
 */
public class GetEventDetailResponse extends AppReturnData<CALEventAllInfo>
{
    @Expose(serialize = false,deserialize = false)
    private static final long serialVersionUID = 6302048583918663745L;


}

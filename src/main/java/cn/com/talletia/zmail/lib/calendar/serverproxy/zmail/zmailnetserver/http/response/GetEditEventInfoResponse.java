/*
 * A return wrapper whose data is one CALAddEventCallbackInfo, the same type the add response uses,
 * so edit and add replies are read into the same data type.
 */
package cn.com.talletia.zmail.lib.calendar.serverproxy.zmail.zmailnetserver.http.response;

import cn.com.talletia.lib.zm.entity.net.AppReturnData;
import cn.com.talletia.zmail.lib.calendar.entity.netentity.CALAddEventCallbackInfo;

import com.google.gson.annotations.Expose;

/**
 * <pre>
 *     desc   : 修改日程Response
 * </pre>
 */
public class GetEditEventInfoResponse extends AppReturnData<CALAddEventCallbackInfo>
{
    @Expose(serialize = false,deserialize = false)
    private static final long serialVersionUID = 4873723106679605229L;



}

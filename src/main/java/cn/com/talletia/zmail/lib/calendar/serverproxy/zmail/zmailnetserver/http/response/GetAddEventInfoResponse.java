/*
 * A return wrapper whose data is a single CALAddEventCallbackInfo, not a list as in the combined
 * add, edit and delete response. Only a version ID is declared.
 */
package cn.com.talletia.zmail.lib.calendar.serverproxy.zmail.zmailnetserver.http.response;

import cn.com.talletia.lib.zm.entity.net.AppReturnData;
import cn.com.talletia.zmail.lib.calendar.entity.netentity.CALAddEventCallbackInfo;

import com.google.gson.annotations.Expose;

/**
 * <pre>
 *     desc   : 新建日程Response
 * </pre>
 */
public class GetAddEventInfoResponse extends AppReturnData<CALAddEventCallbackInfo>
{
    @Expose(serialize = false,deserialize = false)
    private static final long serialVersionUID = -9048082338943788259L;



}

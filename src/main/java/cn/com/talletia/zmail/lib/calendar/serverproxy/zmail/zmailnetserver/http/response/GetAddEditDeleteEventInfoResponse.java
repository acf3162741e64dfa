/*
 * A return wrapper whose data is a list of CALAddEventCallbackInfo, while the single add and edit
 * responses each carry one such object. It declares nothing but a version ID.
 */
package cn.com.talletia.zmail.lib.calendar.serverproxy.zmail.zmailnetserver.http.response;

import cn.com.talletia.lib.zm.entity.net.AppReturnData;
import cn.com.talletia.zmail.lib.calendar.entity.netentity.CALAddEventCallbackInfo;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * <pre>
 *     desc   : 新建、修改、删除日程Response
 * </pre>
 */
public class GetAddEditDeleteEventInfoResponse extends AppReturnData<List<CALAddEventCallbackInfo>>
{
    @Expose(serialize = false,deserialize = false)
    private static final long serialVersionUID = 1096985206066303591L;



}

/*
 * A return wrapper whose data is a list of InviteInfo. Apart from fixing that generic type, it
 * declares only a serialization version ID.
 */
package cn.com.talletia.zmail.lib.calendar.serverproxy.zmail.zmailnetserver.http.response;

import cn.com.talletia.lib.zm.entity.net.AppReturnData;
import cn.com.talletia.zmail.lib.calendar.entity.netentity.InviteInfo;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * <pre>
 *     desc   : 邀请信息列表Response
 * </pre>
 */
public class GetEventInviteInfoResponse extends AppReturnData<List<InviteInfo>>
{
    @Expose(serialize = false,deserialize = false)
    private static final long serialVersionUID = 6302048583918663745L;


}

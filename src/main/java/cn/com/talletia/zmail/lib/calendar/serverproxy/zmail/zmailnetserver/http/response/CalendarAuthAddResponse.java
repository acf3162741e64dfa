/*
 * A typed return wrapper whose data is a list of AuthMemberInfo. The class only fixes that generic
 * type and declares nothing but a serialization version ID.
 */
package cn.com.talletia.zmail.lib.calendar.serverproxy.zmail.zmailnetserver.http.response;

import cn.com.talletia.lib.zm.entity.net.AppReturnData;
import cn.com.talletia.zmail.lib.calendar.entity.netentity.AuthMemberInfo;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * <pre>
 *     desc   : 分享日程给联系人回包
 * </pre>
 */
public class CalendarAuthAddResponse extends AppReturnData<List<AuthMemberInfo>>
{

    @Expose(serialize = false,deserialize = false)
    private static final long serialVersionUID = -698881294561690607L;
}

/*
 * A return wrapper whose data is a list of AuthMemberInfo, the same data type as the add response.
 * It declares only a serialization version ID.
 */
package cn.com.talletia.zmail.lib.calendar.serverproxy.zmail.zmailnetserver.http.response;

import cn.com.talletia.lib.zm.entity.net.AppReturnData;
import cn.com.talletia.zmail.lib.calendar.entity.netentity.AuthMemberInfo;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * <pre>
 *     desc   : 日历授权成员查询Response
 * </pre>
 */
public class CalendarAuthMemberQueryResponse extends AppReturnData<List<AuthMemberInfo>>
{
    @Expose(serialize = false,deserialize = false)
    private static final long serialVersionUID = 6302048583918663745L;


}

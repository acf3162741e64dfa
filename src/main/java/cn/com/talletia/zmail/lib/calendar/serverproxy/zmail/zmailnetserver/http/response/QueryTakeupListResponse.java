/*
 * A return wrapper whose data is a list of QueryTakeupRespInfo. The class fixes that generic type
 * and declares only a serialization version ID.
 */
package cn.com.talletia.zmail.lib.calendar.serverproxy.zmail.zmailnetserver.http.response;

import cn.com.talletia.lib.zm.entity.net.AppReturnData;
import cn.com.talletia.zmail.lib.calendar.entity.netentity.QueryTakeupRespInfo;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * <pre>
 *     desc   : 查询占用列表Response
 * </pre>
 */
public class QueryTakeupListResponse extends AppReturnData<List<QueryTakeupRespInfo>>
{
    @Expose(serialize = false,deserialize = false)
    private static final long serialVersionUID = 6302048583918663745L;
}

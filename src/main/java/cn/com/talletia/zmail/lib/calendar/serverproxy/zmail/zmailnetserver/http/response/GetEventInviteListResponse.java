/*
 * A return wrapper whose data is a list of T_CAL_EventInviteRefInfo. It also hands out one shared
 * Gson TypeToken for its own type.
 */
package cn.com.talletia.zmail.lib.calendar.serverproxy.zmail.zmailnetserver.http.response;

import cn.com.talletia.lib.zm.entity.net.AppReturnData;
import cn.com.talletia.zmail.lib.calendar.entity.dataentity.T_CAL_EventInviteRefInfo;

import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * <pre>
 *     desc   : 邀请信息列表Response
 * </pre>
 */
public class GetEventInviteListResponse extends AppReturnData<List<T_CAL_EventInviteRefInfo>>
{
    @Expose(serialize = false,deserialize = false)
    private static final long serialVersionUID = 6302048583918663745L;

    /**
     * The anonymous subclass keeps the full generic type at runtime, so Gson can read the list
     * elements as T_CAL_EventInviteRefInfo. The token is created once, when the class is loaded.
     */
    static final TypeToken<GetEventInviteListResponse> responseTypeToken = new TypeToken<GetEventInviteListResponse>(){};

    public static TypeToken<GetEventInviteListResponse> getResponseTypeToken()
    {
        return responseTypeToken;
    }
}

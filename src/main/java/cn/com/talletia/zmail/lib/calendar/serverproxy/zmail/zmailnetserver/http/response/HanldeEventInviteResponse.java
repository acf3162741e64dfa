/*
 * A return wrapper whose data is a plain String. It declares only a serialization version ID.
 */
package cn.com.talletia.zmail.lib.calendar.serverproxy.zmail.zmailnetserver.http.response;

import cn.com.talletia.lib.zm.entity.net.AppReturnData;

import com.google.gson.annotations.Expose;

/**
 * <pre>
 *     desc   : 处理邀请Response
 * </pre>
 */
public class HanldeEventInviteResponse extends AppReturnData<String>
{
    /**
     * With both Expose flags set to false, Gson skips this field whenever it honours Expose.
     */
    @Expose(serialize = false,deserialize = false)
    private static final long serialVersionUID = -9048082338943788259L;
}

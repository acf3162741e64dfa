/*
 * A return wrapper on the raw AppReturnData type, so it carries no typed data. It declares only a
 * serialization version ID.
 */
package cn.com.talletia.zmail.lib.calendar.serverproxy.zmail.zmailnetserver.http.response;

import cn.com.talletia.lib.zm.entity.net.AppReturnData;

import com.google.gson.annotations.Expose;

/**
 * <pre>
 *     desc   : 删除占用状态回包
 * </pre>
 */
public class DelTaskupResponse extends AppReturnData
{

    @Expose(serialize = false,deserialize = false)
    private static final long serialVersionUID = -698881294561690607L;
}

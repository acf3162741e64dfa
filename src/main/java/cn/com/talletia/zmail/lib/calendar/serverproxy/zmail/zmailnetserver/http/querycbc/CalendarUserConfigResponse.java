/*
 * Typed reply holder whose data payload, through AppReturnData, is a list of CalUserConfigHolder
 * objects. Only a serial version id is declared here.
 */
package cn.com.talletia.zmail.lib.calendar.serverproxy.zmail.zmailnetserver.http.querycbc;

import cn.com.talletia.lib.zm.entity.net.AppReturnData;
import cn.com.talletia.zmail.lib.calendar.entity.netentity.CalUserConfigHolder;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * describe : 查询用户配置返回
 */
public class CalendarUserConfigResponse extends AppReturnData<List<CalUserConfigHolder>> {

    @Expose(serialize = false, deserialize = false)
    private static final long serialVersionUID = -9048082338943788259L;

}

/*
 * Reply to the time zone call. It binds AppReturnData's type parameter to a list of T_ZM_TimeZone
 * and adds no fields beyond serialVersionUID.
 */
package cn.com.talletia.lib.zm.module.basedata.http;

import cn.com.talletia.lib.zm.entity.net.AppReturnData;
import cn.com.talletia.lib.zm.module.account.entity.data.shared.T_ZM_TimeZone;

import com.google.gson.annotations.Expose;

import java.util.List;

public class GetSysDicTimeZoneResponse extends AppReturnData<List<T_ZM_TimeZone>> {
    @Expose(serialize = false, deserialize = false)
    private static final long serialVersionUID = 1706141271522658145L;
}

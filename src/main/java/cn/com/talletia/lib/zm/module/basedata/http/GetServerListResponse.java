/*
 * Reply to the server list call. It binds AppReturnData's type parameter to a list of
 * SysServerDataInfo and adds no fields beyond serialVersionUID.
 */
package cn.com.talletia.lib.zm.module.basedata.http;

import cn.com.talletia.lib.zm.entity.net.AppReturnData;
import cn.com.talletia.lib.zm.module.basedata.entity.shared.SysServerDataInfo;

import com.google.gson.annotations.Expose;

import java.util.List;

public class GetServerListResponse extends AppReturnData<List<SysServerDataInfo>> {
    @Expose(serialize = false, deserialize = false)
    private static final long serialVersionUID = 1706141271522658141L;
}

/*
 * Reply to the system dictionary update call. It binds AppReturnData's type parameter to a list of
 * SysDicInfo and adds no fields beyond serialVersionUID.
 */
package cn.com.talletia.lib.zm.module.basedata.http;

import cn.com.talletia.lib.zm.entity.net.AppReturnData;
import cn.com.talletia.lib.zm.module.basedata.entity.shared.SysDicInfo;

import com.google.gson.annotations.Expose;

import java.util.List;

public class GetSysDICUpdateResponse extends AppReturnData<List<SysDicInfo>> {
    @Expose(serialize = false, deserialize = false)
    private static final long serialVersionUID = 1706141271522658141L;
}

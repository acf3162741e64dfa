/*
 * Asks for user dictionary updates under command GetUDUDicData. The defaults come from the base
 * class, then the version filters are appended and the caller's page is applied.
 */
package cn.com.talletia.lib.zm.module.basedata.http;

import android.content.Context;

import cn.com.talletia.lib.zm.commonutils.FixedConfig;
import cn.com.talletia.lib.zm.entity.net.FilterInfo;
import cn.com.talletia.lib.zm.entity.net.PageInput;
import cn.com.talletia.lib.zm.module.basedata.entity.ServerInfo2;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class GetUserDICUpdateRequest extends BaseBaseDataHttpRequest {
    @Expose(serialize = false, deserialize = false)
    private static final long serialVersionUID = 1056878607687130274L;

    public GetUserDICUpdateRequest(Context context,PageInput pageInput,ServerInfo2 serverInfo){
        super(context,serverInfo);
        this.setupUserDicUpdate(context,pageInput);
    }

    /**
     * Because the base constructor ran first, the filter list reads SUBS=1, VER (config source
     * type), OldVER (config version code). The default page is dropped in favour of pageInput, and
     * a null pageInput leaves P null.
     */
    private void setupUserDicUpdate(Context context,PageInput pageInput){
        setCommand("GetUDUDicData");
        List<FilterInfo> filterInfos = new ArrayList<>();
        filterInfos.add(new FilterInfo("VER",new FixedConfig(context).getSourceType()));
        filterInfos.add(new FilterInfo("OldVER",new FixedConfig(context).getVersionCode()));
        addFilters(filterInfos);
        setPageInput(pageInput);
    }
}

/*
 * Request for time zone data under command GetTimeZoneData. Unlike the update requests, it keeps
 * the base default page of 50 rows and only the SUBS=1 filter.
 */
package cn.com.talletia.lib.zm.module.basedata.http;

import android.content.Context;

import cn.com.talletia.lib.zm.module.basedata.entity.ServerInfo2;

import com.google.gson.annotations.Expose;

public class GetSysDicTimeZoneRequest extends BaseBaseDataHttpRequest {
    @Expose(serialize = false, deserialize = false)
    private static final long serialVersionUID = 1056878607687130274L;
    
    public GetSysDicTimeZoneRequest(Context context,ServerInfo2 serverInfo){
        super(context,serverInfo);
        this.setupTimeZone(context);
    }

    private void setupTimeZone(Context context){
        setCommand("GetTimeZoneData");
    }

}

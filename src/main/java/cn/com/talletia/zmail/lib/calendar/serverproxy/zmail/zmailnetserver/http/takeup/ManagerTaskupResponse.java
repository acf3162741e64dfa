/*
 * Fixes the generic type of the app return envelope to TakeupResult, so Gson knows which class to
 * build for a takeup reply's data.
 */
package cn.com.talletia.zmail.lib.calendar.serverproxy.zmail.zmailnetserver.http.takeup;

import cn.com.talletia.lib.zm.entity.net.AppReturnData;

import com.google.gson.annotations.Expose;

public class ManagerTaskupResponse extends AppReturnData<TakeupResult> {
    @Expose(serialize = false, deserialize = false)
    private static final long serialVersionUID = -698881294561690607L;

}

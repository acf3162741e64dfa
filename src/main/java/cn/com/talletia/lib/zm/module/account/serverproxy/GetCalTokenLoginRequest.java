/*
 * Builds the MobileOutTokenLogin call to the calendar base-data endpoint of a given server,
 * carrying the token and ticket as filters. It uses a connect time of 5000 and no retries, and
 * fixes the reported client version.
 */
package cn.com.talletia.lib.zm.module.account.serverproxy;

import android.content.Context;

import cn.com.talletia.lib.zm.base.http.AppBaseHttpRequest;
import cn.com.talletia.lib.zm.entity.ZMailServerInfo;
import cn.com.talletia.lib.zm.entity.net.FilterInfo;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 *  token 登录请求
 *
 */
public class GetCalTokenLoginRequest extends AppBaseHttpRequest {
    @Expose(deserialize = false, serialize = false)
    private static final long serialVersionUID = 1056878607683240274L;

    public GetCalTokenLoginRequest(Context context, ZMailServerInfo serverInfo, String token, String ticket) {
        super(context, serverInfo);
        setFuncId("MobileOutTokenLogin");
        setUrl(serverInfo.getMailServerUrl("Calendar/calbasedata"));
        List<FilterInfo> fList = new ArrayList<FilterInfo>();
        // UDS, SNO and IP are sent with empty values; only TK and LT carry data.
        fList.add(new FilterInfo("UDS", ""));
        fList.add(new FilterInfo("SNO", ""));
        fList.add(new FilterInfo("IP", ""));
        fList.add(new FilterInfo("TK", token));//moa_token
        fList.add(new FilterInfo("LT", ticket));
        addFilters(fList);
        setClientVersion("3.2.9");
    }

        /**
         * 5000 is longer than the 2000 the network probe uses, giving the login more time once a
         * server is known to answer.
         */
        public int getConnectTime() {
        return 5000;
    }
        /**
         * With 0 retries a failed attempt goes straight to the failure callback, where the caller
         * decides whether to try another server.
         */
        public int getRetryCount() {
        return 0;
    }
}

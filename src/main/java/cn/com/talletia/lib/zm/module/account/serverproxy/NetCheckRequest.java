/*
 * Builds the GetSDT probe against a server's calendar mbasedata endpoint. It uses a connect time
 * of 2000 and no retries, so an unreachable server is given up on quickly.
 */
package cn.com.talletia.lib.zm.module.account.serverproxy;

import android.content.Context;

import cn.com.talletia.lib.zm.base.http.AppBaseHttpRequest;
import cn.com.talletia.lib.zm.entity.ZMailServerInfo;

import com.google.gson.annotations.Expose;

/**
 * 网络检查请求
 *
 */
public class NetCheckRequest extends AppBaseHttpRequest {
    @Expose(deserialize = false, serialize = false)
    private static final long serialVersionUID = 1056845607687120274L;

    public NetCheckRequest(Context context, ZMailServerInfo serverInfo) {
        super(context, serverInfo);
        setFuncId("GetSDT");
        setUrl(serverInfo.getMailServerUrl("Calendar/mbasedata"));
    }

        /**
         * Kept lower than the token login's 5000, so probing several servers in turn stays short.
         */
        public int getConnectTime() {
        return 2000;
    }
        public int getRetryCount() {
        return 0;
    }
}

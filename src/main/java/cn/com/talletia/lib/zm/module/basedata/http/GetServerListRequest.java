/*
 * Request for the server list, sent under command GetRList. After the base constructor it sets
 * most body fields again, replaces the user number and token with fixed values and sets the
 * caller's page. It then appends EMailHeaderBuilder.emptyHeaders() after any headers the base
 * added.
 */
package cn.com.talletia.lib.zm.module.basedata.http;

import android.content.Context;

import cn.com.talletia.app.base.commonutils.DateFormatUtil;
import cn.com.talletia.lib.zm.commonutils.EMailHeaderBuilder;
import cn.com.talletia.lib.zm.commonutils.FixedConfig;
import cn.com.talletia.lib.zm.entity.net.PageInput;
import cn.com.talletia.lib.zm.module.basedata.entity.ServerInfo2;

import com.google.gson.annotations.Expose;

public class GetServerListRequest extends BaseBaseDataHttpRequest {

    @Expose(serialize = false, deserialize = false)
    private static final long serialVersionUID = 1056878607457130274L;

    public GetServerListRequest(Context context,PageInput pageInput,ServerInfo2 serverInfo){
        super(context,serverInfo);
        setUrl(serverInfo.getServerName());
        setLanguage("2052");
        setVersion(new FixedConfig(context).getSourceType());
        setDateTime(DateFormatUtil.getCurrentDate());
        // These fixed values replace the signed-in user's number and the empty token that the base
        // constructor set.
        setUserNo("00000000");
        setToken("YOUR_SERVER_LIST_TOKEN");
        setData("");
        setPageInput(pageInput);
        this.setupServerList(context,pageInput);
        headers.addAll(EMailHeaderBuilder.emptyHeaders());
    }

    private void setupServerList(Context context,PageInput pageInput){
        setCommand("GetRList");
        setPageInput(pageInput);
    }

        /**
         * Fixed connect time of 3000 and zero retries; no other request class here defines these
         * values.
         */
        public int getConnectTime() {
        return 3000;
    }

        public int getRetryCount() {
        return 0;
    }
}

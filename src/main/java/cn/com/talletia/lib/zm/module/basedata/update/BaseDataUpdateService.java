/*
 * Issues the base-data HTTP requests for one server: each method builds a request object from the
 * shared context and the current server config, then sends it with the caller's response handler.
 * The config is the state shared by all calls and can be swapped with setServerInfo, so a request
 * built afterwards targets the new server. The domain-list call is the exception, building its
 * request from the current account instead of the config.
 */
package cn.com.talletia.lib.zm.module.basedata.update;

import android.content.Context;

import cn.com.talletia.android.http.handler.BaseAsyncHttpResponseHandler;
import cn.com.talletia.lib.zm.entity.net.PageInput;
import cn.com.talletia.lib.zm.module.account.CurrentUserManager;
import cn.com.talletia.lib.zm.module.basedata.base.BaseDataParams;
import cn.com.talletia.lib.zm.module.basedata.entity.ServerInfo2;
import cn.com.talletia.lib.zm.module.basedata.http.GetBaseDataUpdateRequest;
import cn.com.talletia.lib.zm.module.basedata.http.GetServerListRequest;
import cn.com.talletia.lib.zm.module.basedata.http.GetSysDICUpdateRequest;
import cn.com.talletia.lib.zm.module.basedata.http.GetSysDicTimeZoneRequest;
import cn.com.talletia.lib.zm.module.basedata.http.GetUserDICUpdateRequest;
import cn.com.talletia.lib.zm.module.basedata.http.domain.GetDomainListRequest;
import cn.com.talletia.lib.log.Logger2;

public class BaseDataUpdateService extends BaseDataParams {

    public BaseDataUpdateService(Context context, ServerInfo2 info) {
        super(context, info);
    }

    /**
     * The paged requests (base data, system dictionary, user dictionary and server list) take a
     * PageInput; the time-zone and domain calls take none.
     */
    public void getBaseDataUpdate(BaseAsyncHttpResponseHandler<?> responseHandler, PageInput pageInput) {
        GetBaseDataUpdateRequest request = new GetBaseDataUpdateRequest(context, pageInput, config);
        request.send(context, responseHandler);
    }

    public void getSysDicUpdate(BaseAsyncHttpResponseHandler<?> responseHandler, PageInput pageInput) {
        GetSysDICUpdateRequest request = new GetSysDICUpdateRequest(context, pageInput, config);
        request.send(context, responseHandler);
    }
    
    /**
     * 获取时区列表
     */
    public void getSysDicTimeZone(BaseAsyncHttpResponseHandler<?> responseHandler) {
        GetSysDicTimeZoneRequest request = new GetSysDicTimeZoneRequest(context, config);
        request.send(context, responseHandler);
    }

    /**
     * 获取域名接口
     */
    public void getDomainList(BaseAsyncHttpResponseHandler<?> responseHandler) {
        // Depends on the account held by CurrentUserManager rather than on config, so
        // setServerInfo has no effect on this request.
        GetDomainListRequest request = GetDomainListRequest.create(context, CurrentUserManager.getInstance().getCurrentAccount());
        request.send(context, responseHandler);
    }

    public void getUserDicUpdate(BaseAsyncHttpResponseHandler<?> responseHandler, PageInput pageInput) {
        GetUserDICUpdateRequest request = new GetUserDICUpdateRequest(context, pageInput, config);
        request.send(context, responseHandler);
    }

    public void getServerListUpdate(BaseAsyncHttpResponseHandler<?> responseHandler, PageInput pageInput) {
        GetServerListRequest request = new GetServerListRequest(context, pageInput, config);
        // Builds the URL once for the log line before sending; the log shows the server name, or
        // None when config is null.
        Logger2.debug("BaseDataUpdateSrv", "getServerListUpdate: " + describeServer(config) + " :: " + request.genRequestUrl());
        request.send(context, responseHandler);
    }

    public void setServerInfo(ServerInfo2 config) {
        // Logs the old and new names before assigning, e.g. moving from no config to one named A
        // logs setServerInfo: None => A.
        Logger2.debug("BaseDataUpdateSrv", "setServerInfo: " + describeServer(this.config) + " => " + describeServer(config));
        this.config = config;
    }

    /**
     * Package-private helper for log text; a non-null config without a name returns null, which
     * string concatenation then prints as null.
     */
    String describeServer(ServerInfo2 config) {
        return null != config ?
                config.getServerName() : "None";
    }
}

/*
 * Builds the request that fetches a corporation's domain list. The constructor takes the URL from
 * the account's basic calendar configuration and sets the function id. It adds a single CID filter
 * and sets no paging, then logs the generated request URL.
 */
package cn.com.talletia.lib.zm.module.basedata.http.domain;

import android.content.Context;

import cn.com.talletia.lib.log.core.LogFacade;
import cn.com.talletia.lib.zm.base.http.AppEMailAccountHttpRequest;
import cn.com.talletia.lib.zm.entity.config.CalendarConfig;
import cn.com.talletia.lib.zm.entity.net.FilterInfo;
import cn.com.talletia.lib.zm.entity.net.PageInput;
import cn.com.talletia.lib.zm.module.account.entity.EMailAccountInfo;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

/**
 * 描述：获取企业域名更新请求
 */
public class GetDomainListRequest extends AppEMailAccountHttpRequest {

    @Expose(serialize = false,deserialize = false)
    private static final long serialVersionUID = 1056878607687130274L;

    public GetDomainListRequest(Context context, String corporationId, EMailAccountInfo accountInfo) {
        super(context, accountInfo);
        String baseUrl = CalendarConfig.getBasic(accountInfo);
        this.setUrl(baseUrl);
        this.setFuncId("GetDomainList");

        // The list holds exactly one filter, which matches records whose CID equals corporationId.
        ArrayList<FilterInfo> filters = new ArrayList<>(1);
        FilterInfo cidFilter = new FilterInfo("CID", corporationId);
        filters.add(cidFilter);
        this.addFilters(filters);

        // The cast on null fixes which setPageInput signature the compiler picks.
        this.setPageInput((PageInput) null);
        LogFacade.info("GetDomainListRequest", "execute: "+genRequestUrl());
    }

    /**
     * Builds the request with corporation id "0" for the given account.
     */
    public static GetDomainListRequest create(Context context, EMailAccountInfo accountInfo) {
        return new GetDomainListRequest(context, "0", accountInfo);
    }

}

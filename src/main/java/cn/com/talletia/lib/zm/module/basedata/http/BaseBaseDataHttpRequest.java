/*
 * Builds the common JSON body and headers for the base-data service calls and posts them. The
 * constructor fills most body fields from the server info and the app config, installs a default
 * page of 50 rows and a SUBS=1 filter, then adds mail-account headers. Subclasses then set the
 * command C, and usually replace the page and append filters. send checks connectivity, logs, and
 * hands the request to HttpSender, which posts it to the address genRequestUrl picks.
 */
package cn.com.talletia.lib.zm.module.basedata.http;

import android.content.Context;
import android.text.TextUtils;

import cn.com.talletia.android.http.handler.BaseAsyncHttpResponseHandler;
import cn.com.talletia.android.http.model.BaseHttpRequest;
import cn.com.talletia.app.base.commonutils.DateFormatUtil;
import cn.com.talletia.app.base.commonutils.soft.NetworkUtils;
import cn.com.talletia.lib.zm.commonutils.EMailHeaderBuilder;
import cn.com.talletia.lib.zm.commonutils.FixedConfig;
import cn.com.talletia.lib.zm.entity.net.FilterInfo;
import cn.com.talletia.lib.zm.entity.net.PageInput;
import cn.com.talletia.lib.zm.module.basedata.entity.ServerInfo2;
import cn.com.talletia.lib.zm.base.http.HttpSender;
import cn.com.talletia.lib.log.Logger2;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class BaseBaseDataHttpRequest extends BaseHttpRequest {
    @Expose(serialize = false, deserialize = false)
    private static final long serialVersionUID = -3930447532311431616L;

    // Field names are the JSON keys of the request body
    private String L;
    private String UNO;
    private String D;
    private String VER;
    private String DT;
    private String T;
    private String C;
    private String UID;
    private String DATA;

    private PageInput P;
    private List<FilterInfo> F;

    /**
     * Target address. Its Expose settings are false both ways, so a Gson instance set to honour
     * Expose annotations leaves it out of the body.
     */
    @Expose(serialize = false, deserialize = false)
    private String url = "";

    /**
     * serverInfo and its user info must be non-null, because the server name, user number and user
     * id are read from them directly. The token and DATA start out empty.
     */
    protected  BaseBaseDataHttpRequest(Context context,ServerInfo2 serverInfo){
        super(false, "", "");
        setUrl(serverInfo.getServerName());
        setLanguage("2052");
        setUserNo(serverInfo.getUserInfo().getUserNo());
        setVersion(new FixedConfig(context).getSourceType());
        setDateTime(DateFormatUtil.getCurrentDate());
        setData("");
        setToken("");
        setUserId(serverInfo.getUserInfo().getUserId());

        // Default paging: first page, 50 rows, no ordering and MaxCount 100, all sent as strings.
        // Subclasses that take a PageInput replace it.
        PageInput pageInput = new PageInput();
        pageInput.setPageIndex("1");
        pageInput.setPageSize(String.valueOf(50));
        pageInput.setOrderBy("");
        pageInput.setMaxCount("100");
        setPageInput(pageInput);

        addHeaders(serverInfo);

        // Every request starts with filter SUBS=1, and subclass filters are appended after it.
        List<FilterInfo> filterInfos = new ArrayList<>();
        filterInfos.add(new FilterInfo("SUBS","1"));
        addFilters(filterInfos);
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setToken(String token) {
        this.T = token;
    }

    public void setLanguage(String language) {
        this.L = language;
    }

    public void setUserNo(String userNo) {
        this.UNO = userNo;
    }

    public void setUserId(String userId){
        this.UID = userId;
    }

    public void setVersion(String version) {
        this.VER = version;
    }

    public void setDateTime(String dateTime) {
        this.DT = dateTime;
    }

    public void setData(String data){
        this.DATA = data;
    }

    public void setCommand(String command) {
        this.C = command;
    }


    public void setPageInput(PageInput pageInput) {
        this.P = pageInput;
    }

    /**
     * Appends to the existing list. When F is still null it takes the caller's list object itself,
     * so later calls add into that same list; a null argument while F is null leaves F null.
     * Example: after the constructor and an update subclass, F is [SUBS=1, VER, OldVER].
     */
    public void addFilters(List<FilterInfo> filters){
        if(this.F != null){
            if(filters != null){
                this.F.addAll(filters);
            }
        }else{
            this.F = filters;
        }
    }

    /**
     * Uses the url set from the server name when it is non-empty; an empty or null url falls back
     * to the inherited address.
     */
    @Override
    public String genRequestUrl() {
        String command = this.url;
        if(TextUtils.isEmpty(command)){
            return super.genRequestUrl();
        }
        return command;
    }

    /**
     * Adds headers to the inherited headers list only when an email account is present; otherwise
     * the headers are left unchanged.
     */
    private void addHeaders(ServerInfo2 serverInfo){
        if (serverInfo!=null && serverInfo.getEMailAccount()!=null){
            headers.addAll(EMailHeaderBuilder.buildHeaders(serverInfo.getEMailAccount()));
        }
    }


    /**
     * With no network, the handler's error-dialog hook gets empty strings and nothing is posted.
     * Otherwise the url and the full request are logged first, and then HttpSender's shared
     * instance posts the request with the handler.
     */
    public void send(Context context,BaseAsyncHttpResponseHandler<?> responser){
        if (!NetworkUtils.isNetworkAvailableForApp(context)){
            responser.onPopUpHttpErrorDialogPre("","","");
            return;
        }
        Logger2.logDebug(this.getClass().getSimpleName(),"request url: %s",this.genRequestUrl());
        Logger2.info(this.getClass().getSimpleName(),"request params :",this);
        HttpSender.getInstance().post(context,this,responser);
    }
}

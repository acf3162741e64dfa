/*
 * Models an account-bound request whose plain fields are named after the request parameters. The
 * constructor reads the account's user info and token, and initParams fills in the language code,
 * user number and id, client version, DT, empty DATA, the token in T, default paging, a request id
 * carrying the app version, and an initial SUBS filter. The app version is looked up once and
 * cached in static state shared by all instances. send checks the network and posts through the
 * sender held by the account, reporting exceptions to the handler.
 */
package cn.com.talletia.lib.zm.base.http;

import android.content.Context;
import android.text.TextUtils;

import cn.com.talletia.android.common.util.NetworkUtil;
import cn.com.talletia.android.http.handler.BaseAsyncHttpResponseHandler;
import cn.com.talletia.android.http.model.BaseHttpRequest;
import cn.com.talletia.app.base.commonutils.DateFormatUtil;
import cn.com.talletia.app.base.commonutils.soft.SystemUtils2;
import cn.com.talletia.framework.base.AppContext;
import cn.com.talletia.lib.log.Logger2;
import cn.com.talletia.lib.zm.commonutils.FixedConfig;
import cn.com.talletia.lib.zm.commonutils.LocaleConfig;
import cn.com.talletia.lib.zm.commonutils.enums.LanguageType;
import cn.com.talletia.lib.zm.entity.net.FilterInfo;
import cn.com.talletia.lib.zm.entity.net.PageInput;
import cn.com.talletia.lib.zm.module.account.entity.EMailAccountInfo;
import cn.com.talletia.lib.zm.module.account.entity.data.T_ZM_UserInfo;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.locks.ReentrantLock;

/**
 * http请求实体
 */
public class AppHttpRequest extends BaseHttpRequest {
    @Expose(serialize = false, deserialize = false)
    private static final long serialVersionUID = -2746671583409220809L;
    // 以下字段名即请求报文中的参数名
    /** 功能id */
    private String C;
    /** 扩展数据 */
    private String D;
    /** 请求数据 */
    private String DATA;
    /** 设备类型 */
    private String DT;
    /** 过滤条件 */
    private List<FilterInfo> F;
    private List<FilterInfo> FD;
    /** 请求id */
    private String ID;
    /** 语言编码 */
    private String L;
    /** 分页参数 */
    private PageInput P;
    /**
     * Carries the account token: the constructor passes getToken() as the mailServer argument of
     * initParams.
     */
    private String T;
    /** 用户id */
    private String UID;
    /** 用户工号 */
    private String UNO;
    /** 客户端版本 */
    private String VER;

    @Expose(serialize = false, deserialize = false)
    private final String TAG = getClass().getSimpleName();

    /**
     * While true, send returns silently without posting or calling the handler.
     */
    @Expose(serialize = false, deserialize = false)
    private boolean isCleaningCache = false;


    /**
     * Cached for the whole process and shared by every instance and subclass.
     */
    private static String appVersion;
    private static ReentrantLock versionLock = new ReentrantLock();
    private static String fetchAppVersion() {
        // The emptiness check runs before the lock is taken, so the lookup normally happens once
        // and later calls return the cached string directly.
        if (TextUtils.isEmpty(appVersion)) {
            versionLock.lock();
            appVersion = SystemUtils2.getVersionName(AppContext.getApplication());
            if (TextUtils.isEmpty(appVersion)) {
                // The fallback keeps the cache non-empty, so a missing version name is not looked
                // up again and the request id still has a version segment.
                appVersion = "V-None";
            }
            versionLock.unlock();
        }
        return appVersion;
    }

    /**
     * 构造函数
     */
    protected AppHttpRequest(Context context, EMailAccountInfo eMailAccountInfo) {
        super(false, "", "");
        String userno = "";
        // The account must be non-null; when it has no user info, both the user number and the uid
        // become "".
        T_ZM_UserInfo userInfo = eMailAccountInfo.getUserInfo();
        String uid;
        if (userInfo != null) {
            userno = userInfo.getUserNO();
            uid = userInfo.getUID();
        } else {
            uid = "";
        }
        initParams(context, eMailAccountInfo.getToken(), userno, uid);
        // Set after initParams; send relies on it for the account's sender.
        this.accInfo = eMailAccountInfo;

    }

    /**
     * 设置默认参数
     */
    private void initParams(Context context, String mailServer, String userno, String uid) {
        LanguageType languageType = LocaleConfig.getLanguageType();
        setLangCode(LanguageType.ENGLISH == languageType ? "1033" : "2052");

        setUserNo(userno);
        setUserId(uid);

        // VER gets the source type from FixedConfig, while the app version name goes into the
        // request id instead.
        setClientVersion(new FixedConfig(context).getSourceType());
        setDeviceType(DateFormatUtil.getCurrentDate());
        setRequestData("");
        setMailServer(mailServer);

        // Default paging: page "1", size "50", max count "100", and an empty order, all as
        // strings.
        PageInput pageInput = new PageInput();
        pageInput.setPageNo("1");
        pageInput.setPageSize("50");
        pageInput.setOrderBy("");
        pageInput.setMaxCount("100");
        setPageInput(pageInput);
        // Gives ids such as "AppEMailAccountHttpRequest-V-None-<uuid>" when no version name is
        // found.
        setRequestId(TAG + "-" + fetchAppVersion() + "-" + UUID.randomUUID());

        // F is still null here, so addFilters adopts this new list, and F starts as [SUBS=1].
        List<FilterInfo> list = new ArrayList<>();
        list.add(new FilterInfo("SUBS", "1"));
        addFilters(list);
    }

    public void setMailServer(String mailServer) {
        this.T = mailServer;
    }

    public void setLangCode(String langCode) {
        this.L = langCode;
    }

    public String getUserNo() {
        return UNO;
    }

    public void setUserNo(String userNo) {
        this.UNO = userNo;
    }

    public void setUserId(String userId) {
        this.UID = userId;
    }

    public void setClientVersion(String clientVersion) {
        this.VER = clientVersion;
    }

    public void setDeviceType(String deviceType) {
        this.DT = deviceType;
    }

    public void setRequestData(String requestData) {
        this.DATA = requestData;
    }

    public void setExtraData(String extraData) {
        this.D = extraData;
    }

    public void setRequestId(String requestId) {
        this.ID = requestId;
    }

    public String getFuncId() {
        return C;
    }

    public void setFuncId(String funcId) {
        this.C = funcId;
    }

    public PageInput getPageInput() {
        return P;
    }

    public void setPageInput(PageInput pageInput) {
        this.P = pageInput;
    }

    public Object getExtraData() {
        return D;
    }

    public void addFilter(FilterInfo filter) {
        // Creates the list on first use, so filters can be added even when F was never set.
        if (F == null) {
            F = new ArrayList<>();
        }
        F.add(filter);
    }

    public void addFilters(List<FilterInfo> filters) {
        // When F is null, the passed list object itself becomes F, and later additions change the
        // caller's list too.
        if (this.F != null) {
            if (filters != null) {
                this.F.addAll(filters);
            }
        } else {
            this.F = filters;
        }
    }

    @Expose(serialize = false, deserialize = false)
    EMailAccountInfo accInfo;

    /**
     * The context is passed on every call, not stored, and is used for both the network check and
     * the post.
     */
    public void send(Context context, BaseAsyncHttpResponseHandler<?> responseHandler) {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            responseHandler.onPopUpHttpErrorDialogPre("", "", "");
            return;
        }
        if (isCleaningCache) {
            return;
        }

        Logger2.logDebug(TAG, "request url: %s", genRequestUrl());
        try {
            Logger2.logInfo(TAG, "request params :", this);
            // Posts through the account's own sender rather than the HttpSender singleton.
            accInfo.getHttpSender().post(context, this, responseHandler);
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.logDebug(TAG, "onPopUpErrorDialog--" + e.getMessage());
            responseHandler.onPopUpErrorDialog(e.getMessage(), "-1", e.getMessage());
        }
    }

    /**
     * The tag is the runtime class's simple name, so each subclass gets a distinct tag.
     */
    @Override
    public String getRequestTag() {
        return getClass().getSimpleName();
    }

    @Override
    public boolean isNeedCrypto() {
        return true;
    }
}

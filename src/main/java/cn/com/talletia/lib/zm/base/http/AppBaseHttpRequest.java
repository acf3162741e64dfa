/*
 * Models a request whose plain fields (C, D, DATA, DT, F, FD, ID, L, VER, APP_VER) are named after
 * the parameters in the request body, per the comment below. The constructor stores the server
 * info and context, then initParams fills in the language code, DT, a request id and a default
 * filter list. setFuncId stores the function id and, if an explicit URL was set beforehand,
 * appends a reqId query parameter built from that id. So setUrl must be called before setFuncId
 * for the reqId to appear. send checks the network, logs, posts through the HttpSender singleton,
 * and reports any exception to the handler.
 */
package cn.com.talletia.lib.zm.base.http;

import android.content.Context;
import android.text.TextUtils;

import cn.com.talletia.android.common.util.NetworkUtil;
import cn.com.talletia.android.http.handler.BaseAsyncHttpResponseHandler;
import cn.com.talletia.android.http.model.BaseHttpRequest;
import cn.com.talletia.lib.log.Logger2;
import cn.com.talletia.lib.log.core.LogFacade;
import cn.com.talletia.lib.zm.commonutils.constants.GlobalConfig;
import cn.com.talletia.lib.zm.commonutils.enums.LanguageType;
import cn.com.talletia.lib.zm.entity.ZMailServerInfo;
import cn.com.talletia.lib.zm.entity.net.FilterInfo;

import com.google.gson.annotations.Expose;
import com.talletia.itp.ssb.framework.commonutil.DateUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class AppBaseHttpRequest extends BaseHttpRequest {

	@Expose(serialize = false,deserialize = false)
	private static final long serialVersionUID = -2746671583409220809L;
	// 以下字段名即请求报文中的参数名
	private String APP_VER;
	/** 功能id */
	private String C;
	private String D;
	private String DATA;
	/** 设备类型 */
	private String DT;
	/** 过滤条件 */
	private List<FilterInfo> F;
	/** 默认过滤条件 */
	private List<FilterInfo> FD;
	/** 请求id */
	private String ID;
	/** 语言编码 */
	private String L;
	/** 客户端版本 */
	private String VER;

	/**
	 * Holds the simple name of the runtime class, so subclasses get their own log tag and
	 * request-id prefix.
	 */
	@Expose(serialize = false,deserialize = false)
	private final String TAG = getClass().getSimpleName();

	@Expose(serialize = false,deserialize = false)
	protected final String BASE_URL = "Calendar/mbasedata";

	@Expose(serialize = false,deserialize = false)
	protected final String LOGIN_BASE_URL = "Calendar/calbasedata";

	/**
	 * While true, send returns without posting and without calling any handler method.
	 */
	@Expose(serialize = false,deserialize = false)
	private boolean isCleaningCache = false;
    /**
     * 指定接口地址
     */
	@Expose(serialize = false, deserialize = false)
	private String url = "";
	@Expose(serialize = false, deserialize = false)
	ZMailServerInfo serverInfo;
	/**
	 * Used by send for both the network check and the post.
	 */
	@Expose(serialize = false, deserialize = false)
	private Context mContext;

	/**
	 * 构造函数
	 */
	public AppBaseHttpRequest(Context context ,ZMailServerInfo serverInfo) {
		super(false, "", "");
		this.serverInfo = serverInfo;
		mContext = context;
		// Instance field initializers such as TAG have already run by this point, so initParams
		// can use them.
		initParams();
	}

    /**
     * 获取请求地址
     *
     * @return
     */
    public String getUrl() {
        return url;
    }

    /**
     * 设置请求地址
     *
     * @param url
     */
    public void setUrl(String url) {
        // Only replaces the URL. The reqId is added later by setFuncId, so a URL set after
        // setFuncId stays without a reqId.
        this.url = url;
    }

	/** 设置默认参数 */
	private void initParams() {
		LanguageType languageType = GlobalConfig.getLanguageType();
		// Only ENGLISH maps to "1033"; every other language type, and null, maps to "2052".
		setLangCode(LanguageType.ENGLISH == languageType ? "1033" : "2052");
		// DT is filled with the current date-time string from DateUtil.
		setDeviceType(DateUtil.getCurrentDateTime());
		// Gives ids such as "AppBaseHttpRequest-<uuid>", with the subclass name when a subclass is
		// built.
		setRequestId(TAG + "-" + UUID.randomUUID());

		// FD starts as a new mutable list holding one filter ("F", "0"), so later
		// addDefaultFilters calls append to it.
		List<FilterInfo> list = new ArrayList<>();
		list.add(new FilterInfo("F", "0"));
		addDefaultFilters(list);
	}

	public void setLangCode(String langCode) {
		this.L = langCode;
	}

	public void setDeviceType(String deviceType) {
		this.DT = deviceType;
	}

	public String getFuncId() {
		return C;
	}

	public void setFuncId(String funcId) {
		this.C = funcId;
		// Runs after C is stored, so the reqId contains the new function id.
		appendReqId();
	}

    public void setClientVersion(String clientVersion) {
        this.VER = clientVersion;
    }

    public void setRequestId(String requestId) {
		this.ID = requestId;
	}

	public void addFilters(List<FilterInfo> filters) {
		// When F is still null, the caller's list object itself becomes F, so later additions also
		// change that list. A null argument then leaves F null.
		if (this.F != null) {
			if (filters != null) {
				this.F.addAll(filters);
			}
		} else {
			this.F = filters;

		}
	}

	public void addDefaultFilters(List<FilterInfo> filters) {
		// Once FD exists, filters must not be null, because addAll on null throws
		// NullPointerException.
		if (this.FD != null) {
			this.FD.addAll(filters);
		} else {
			this.FD = filters;

		}
	}

    @Override
    public String genRequestUrl() {
        // A null or empty url falls back to the base class's URL generation.
        if (TextUtils.isEmpty(url)) {
            return super.genRequestUrl();
        } else {
            return url;
        }
    }

    /**
     * 接口请求增加reqID参数。
     */
    private void appendReqId() {
        // The contains check means only the first setFuncId call on a given URL adds a reqId;
        // later function ids do not change it.
        if (TextUtils.isEmpty(url) || url.contains("reqId")) {
            return;
        }
        // With url "a/b" and funcId "X" the result is "a/b?reqId=A-X-<uuid>"; with "a/b?k=1" it is
        // "a/b?k=1&reqId=A-X-<uuid>".
        if (url.contains("?")) {
            url += "&reqId=" + buildReqId();
        } else {
            url += ("?reqId=" + buildReqId());
        }
    }

    /**
     * reqId的格式 A-{funcid}-{temp}
     * -A：代表app固定标识。
     * -{funcid}：功能id
     * -temp: 随机字符。
     *
     * @return
     */
    private String buildReqId() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("A")
                .append("-")
                .append(getFuncId())
                .append("-")
                .append(UUID.randomUUID());
        return buffer.toString();
    }

	public void send(BaseAsyncHttpResponseHandler<?> responseHandler) {
		// Without a network, the handler gets the pre-dialog callback with empty strings, and
		// nothing is sent.
		if (!NetworkUtil.isNetworkAvailable(mContext)) {
			responseHandler.onPopUpHttpErrorDialogPre("", "", "");
			return;
		}
		if (isCleaningCache) {
			return;
		}

		Logger2.logDebug(TAG, "request url: %s", genRequestUrl());
		try {
			Logger2.logInfo(TAG, "request params :", this);
            HttpSender.getInstance().post(mContext, this, responseHandler);
		} catch (Exception e) {
			e.printStackTrace();
			LogFacade.debug(TAG, "onPopUpErrorDialog--" + e.getMessage());
			responseHandler.onPopUpErrorDialog(e.getMessage(), "-1", e.getMessage());
		}
	}

	@Override
	public String getRequestTag() {
		return getClass().getSimpleName();
	}

	/**
	 * Tells the base request class that every request of this type needs crypto.
	 */
	@Override
	public boolean isNeedCrypto() {
		return true;
	}
}

/*
 * Describes the token-renewal call. It uses the shared single sign-on path with the renew method
 * and has the same shape as the login request, but reads the configured renew URL.
 */
package cn.com.talletia.android.securityauth.http.request;

import android.content.Context;

import cn.com.talletia.android.common.log.Log;
import cn.com.talletia.android.common.util.StringUtil;
import cn.com.talletia.android.securityauth.config.SSOAuthConfig;
import cn.com.talletia.android.securityauth.constants.SecurityConstants;
import cn.com.talletia.android.securityauth.http.base.SSOHttpRequest;

public class SSORenewHttpRequest extends SSOHttpRequest {
	private static final long serialVersionUID = -8775146291542706978L;
	private static final String TAG = "SSORenewHttpRequest";

	private String etoken;

	public SSORenewHttpRequest() {
		super();
		// Assigned after super(), so the renew path and method replace whatever the base
		// constructor set. Both constructors do this, so either way of creating the request
		// targets renew.
		this.webServicePath = SecurityConstants.SSO_HTTP_PATH_RENEW;
		this.webServiceMethod = SecurityConstants.SSO_HTTP_METHOD_RENEW;
	}

	public SSORenewHttpRequest(Context context, boolean isMoaHttps, String userName, String appID, String domainIP) {
		super(context, isMoaHttps, userName, appID, domainIP);
		this.webServicePath = SecurityConstants.SSO_HTTP_PATH_RENEW;
		this.webServiceMethod = SecurityConstants.SSO_HTTP_METHOD_RENEW;
	}
	
	/**
	 * This reads the configured full renew URL. When it is non-empty, renew requests go there, and
	 * the renew path and method are not used.
	 */
	@Override
	public String genRequestUrl() {
		// An empty renew URL passes control to the base class URL, and the log line shows which of
		// the two branches ran.
		String fullUrl = SSOAuthConfig.getApiServerFullURLRenew();
		if (StringUtil.isNotEmpty(fullUrl)) {
			Log.i(TAG, "Use Full Url");
			return fullUrl;
		} else {
			Log.i(TAG, "Use genRequestUrl");
			return super.genRequestUrl();
		}
	}
	
	/**
	 * 获取Etoken
	 * @return
	 */
	public String getEtoken() {
		return etoken;
	}

	/**
	 * 设置Etoken
	 * @param etoken
	 */
	public void setEtoken(String etoken) {
		this.etoken = etoken;
	}
}

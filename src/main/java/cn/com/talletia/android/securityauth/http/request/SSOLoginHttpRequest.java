/*
 * Describes the basic-login call. It fixes the login path and method, and when a full login URL is
 * configured it sends the request there instead of to the URL the base class builds.
 */
package cn.com.talletia.android.securityauth.http.request;

import android.content.Context;

import cn.com.talletia.android.common.log.Log;
import cn.com.talletia.android.common.util.StringUtil;
import cn.com.talletia.android.securityauth.config.SSOAuthConfig;
import cn.com.talletia.android.securityauth.constants.SecurityConstants;
import cn.com.talletia.android.securityauth.http.base.SSOHttpRequest;

public class SSOLoginHttpRequest extends SSOHttpRequest {
	private static final long serialVersionUID = 689852894183295107L;
	private static final String TAG = "SSOLoginHttpRequest";

	/**
	 * Has a getter and setter, but nothing in this class reads it.
	 */
	private String etoken;

	public SSOLoginHttpRequest() {
		super();
		// Assigned after super(), so these values replace whatever the base constructor set.
		this.webServicePath = SecurityConstants.SSO_HTTP_PATH_LOGIN;
		this.webServiceMethod = SecurityConstants.SSO_HTTP_METHOD_LOGIN;
	}

	public SSOLoginHttpRequest(Context context, boolean isMoaHttps, String userName, String appID, String domainIP) {
		super(context, isMoaHttps, userName, appID, domainIP);
		this.webServicePath = SecurityConstants.SSO_HTTP_PATH_LOGIN;
		this.webServiceMethod = SecurityConstants.SSO_HTTP_METHOD_LOGIN;
	}
	
	@Override
	public String genRequestUrl() {
		// An empty configured login URL falls back to the base class URL, and the log line records
		// which branch was taken.
		String fullUrl = SSOAuthConfig.getApiServerFullURLLogin();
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

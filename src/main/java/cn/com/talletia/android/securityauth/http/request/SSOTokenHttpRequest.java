/*
 * Describes the client-token call. It sets the token path and method and uses a configured full
 * token URL instead of the base class URL when that URL is non-empty.
 */
package cn.com.talletia.android.securityauth.http.request;

import android.content.Context;

import cn.com.talletia.android.common.log.Log;
import cn.com.talletia.android.common.util.StringUtil;
import cn.com.talletia.android.securityauth.config.SSOAuthConfig;
import cn.com.talletia.android.securityauth.constants.SecurityConstants;
import cn.com.talletia.android.securityauth.http.base.SSOHttpRequest;

public class SSOTokenHttpRequest extends SSOHttpRequest {
	private static final long serialVersionUID = -2057328379322236199L;
	private static final String TAG = "SSOTokenHttpRequest";
	
	private String token;
	/**
	 * Starts at 1 and has a getter but no setter, so within this class every instance reports 1.
	 */
	private Integer ret_user_info = 1;

	public SSOTokenHttpRequest() {
		super();
		// Assigned after super(), so these replace any path and method the base constructor set.
		this.webServicePath = SecurityConstants.SSO_HTTP_PATH_TOKEN;
		this.webServiceMethod = SecurityConstants.SSO_HTTP_METHOD_TOKEN;
	}

	public SSOTokenHttpRequest(Context context, boolean isMoaHttps, String userName, String appID, String domainIP) {
		super(context, isMoaHttps, userName, appID, domainIP);
		this.webServicePath = SecurityConstants.SSO_HTTP_PATH_TOKEN;
		this.webServiceMethod = SecurityConstants.SSO_HTTP_METHOD_TOKEN;
	}
	
	@Override
	public String genRequestUrl() {
		String fullUrl = SSOAuthConfig.getApiServerFullURLToken();
		// Falls back to the base class URL when the configured token URL is empty.
		if (StringUtil.isNotEmpty(fullUrl)) {
			Log.i(TAG, "Use Full Url");
			return fullUrl;
		} else {
			Log.i(TAG, "Use genRequest Url");
			return super.genRequestUrl();
		}
	}

    public Integer getRet_user_info() {
        return ret_user_info;
    }

    public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
}

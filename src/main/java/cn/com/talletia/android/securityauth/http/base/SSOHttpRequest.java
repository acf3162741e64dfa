/*
 * Extends the shared http request model with the SSO user name and app id. The full constructor
 * passes the https flag and host to the base class and picks the SSO port from the same flag, so
 * the scheme and port it sets match.
 */
package cn.com.talletia.android.securityauth.http.base;

import android.content.Context;

import cn.com.talletia.android.http.model.BaseHttpRequest;
import cn.com.talletia.android.securityauth.constants.SecurityConstants;

import com.google.gson.annotations.Expose;

/**
 * A request to the SSO server at domainIP (https on port 443, else http on port 80) for the user
 * and the app.
 */
public class SSOHttpRequest extends BaseHttpRequest {

    private static final long serialVersionUID = 1L;

    /**
     * Being transient and excluded in both directions for Gson keeps the context out of Java
     * serialization and JSON, so a copy read back has no context.
     */
    @Expose(serialize = false, deserialize = false)
    protected transient Context context;

    protected String userName;

    protected String appID;

    public SSOHttpRequest() {
        super();
    }

    public SSOHttpRequest(Context context, boolean isMoaHttps, String userName, String appID, String domainIP) {
        super(isMoaHttps, domainIP,
                isMoaHttps ? SecurityConstants.SSO_PORT_PRO_HTTPS : SecurityConstants.SSO_PORT_PRO_HTTP);
        this.context = context;
        this.userName = userName;
        this.appID = appID;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAppID() {
        return appID;
    }

    public void setAppID(String appID) {
        this.appID = appID;
    }
}

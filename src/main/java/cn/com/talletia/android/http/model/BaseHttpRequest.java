/*
 * A JSON service request that builds its own address from a scheme flag, host, optional port, path
 * and method. It serialises itself with JsonUtil and carries headers that BaseAsyncHttpClient adds
 * to the call. isNeedCrypto returns false here, so the crypto step leaves its bodies unchanged
 * unless a subclass returns true.
 */
package cn.com.talletia.android.http.model;

import cn.com.talletia.android.common.util.JsonUtil;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A service request posted as JSON. Its own fields (those not marked @Expose(serialize = false))
 * are the request body; the address is http(s)://serverIPAddr[:serverPort]/webServicePath/webServiceMethod,
 * and headers go with the request.
 */
public class BaseHttpRequest implements IBaseCryptoHttpRequest, Serializable {

    private static final long serialVersionUID = 1L;

    @Expose(serialize = false, deserialize = false)
    protected boolean isSecurityConnect;

    @Expose(serialize = false, deserialize = false)
    protected String serverIPAddr;

    @Expose(serialize = false, deserialize = false)
    protected String serverPort;

    @Expose(serialize = false, deserialize = false)
    protected String webServicePath;

    @Expose(serialize = false, deserialize = false)
    protected String webServiceMethod;

    /**
     * addHeader appends without checking names, so the same header name can appear more than once.
     */
    @Expose(serialize = false, deserialize = false)
    protected List<BaseHeader> headers = new ArrayList<BaseHeader>();

    /** The device id the request carries. */
    protected String DId;

    public BaseHttpRequest() {
    }

    public BaseHttpRequest(boolean isSecurityConnect, String serverIPAddr, String serverPort) {
        this.isSecurityConnect = isSecurityConnect;
        this.serverIPAddr = serverIPAddr;
        this.serverPort = serverPort;
    }

    /**
     * The address of the service, or "" while no server is set.
     */
    public String genRequestUrl() {
        // With no host there is no address, so callers get "" instead of a partial URL.
        if (serverIPAddr == null || serverIPAddr.length() == 0) {
            return "";
        }
        // For example, with secure on and port 8443, a path of svc and a method of /login both end
        // up as :8443/svc/login after the host, under https.
        StringBuilder url = new StringBuilder(isSecurityConnect ? "https://" : "http://").append(serverIPAddr);
        if (serverPort != null && serverPort.length() > 0) {
            url.append(':').append(serverPort);
        }
        appendPart(url, webServicePath);
        appendPart(url, webServiceMethod);
        return url.toString();
    }

    private static void appendPart(StringBuilder url, String part) {
        if (part == null || part.length() == 0) {
            return;
        }
        // A part that already starts with a slash is appended as is; otherwise one slash is added
        // before it.
        if (part.startsWith("/")) {
            url.append(part);
        } else {
            url.append('/').append(part);
        }
    }

    public String toJson() {
        return JsonUtil.toJson(this);
    }

    @Override
    public String getRequestTag() {
        // The simple class name is used, so each subclass gets its own tag for cancelling and for
        // the crypto step.
        return getClass().getSimpleName();
    }

    @Override
    public boolean isNeedCrypto() {
        return false;
    }

    public List<BaseHeader> getHeaders() {
        return headers;
    }

    public void addHeader(BaseHeader header) {
        headers.add(header);
    }

    public String getDId() {
        return DId;
    }

    public void setDId(String dId) {
        DId = dId;
    }

    public boolean isSecurityConnect() {
        return isSecurityConnect;
    }

    public String getServerIPAddr() {
        return serverIPAddr;
    }

    public String getServerPort() {
        return serverPort;
    }
}

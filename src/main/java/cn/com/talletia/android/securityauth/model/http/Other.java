package cn.com.talletia.android.securityauth.model.http;

import java.io.Serializable;

/**
 * The "other" part of an SSO response: the server's message and its time.
 */
public class Other implements Serializable {

    private static final long serialVersionUID = 1L;

    private String msg;

    private String serverTime;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getServerTime() {
        return serverTime;
    }

    public void setServerTime(String serverTime) {
        this.serverTime = serverTime;
    }
}

package cn.com.talletia.android.securityauth.model.http;

import java.io.Serializable;

/**
 * The "code" part of an SSO response: the result code and its message.
 */
public class Code implements Serializable {

    private static final long serialVersionUID = 1L;

    private String code;

    private String msg;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}

package cn.com.talletia.android.sign.entity;

/**
 * The result handed to the host application: a SignConstant code and a message, sent as JSON.
 */
public class CallBackEntity {
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}

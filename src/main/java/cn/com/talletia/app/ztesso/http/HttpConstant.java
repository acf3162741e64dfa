package cn.com.talletia.app.ztesso.http;

/**
 * Constants of the SMS-code sign-in: its server and the name of the file (and MMKV store) that keeps the session.
 */
public class HttpConstant {

    public static final String MSG_CODE_BASE_SERVER_PROD = "https://api.example/";

    public static final String sSOFileName = "msg_sso_data";

    public static String getSSOFileName() {
        return sSOFileName;
    }
}

package cn.com.talletia.android.http.constants;

/**
 * Result codes ("RC") of the app's HTTP services.
 */
public final class ResultCodeConstants {

    /** The request was handled. */
    public static final String CODE_COMMON_SUCCESS = "0";

    private ResultCodeConstants() {
    }
}

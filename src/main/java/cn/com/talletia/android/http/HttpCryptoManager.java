package cn.com.talletia.android.http;

import android.content.Context;

import cn.com.talletia.android.http.crypto.CryptoManager;
import cn.com.talletia.android.http.model.BaseHeader;
import cn.com.talletia.android.http.model.IBaseCryptoHttpRequest;
import cn.com.talletia.android.http.util.LogTag;

import javax.net.ssl.SSLSocketFactory;

/**
 * The crypto step of the HTTP layer: the bodies of requests that need crypto go through the
 * configured Icrypto (HttpManager.configCrypto) on the way out and on the way back. With no
 * crypto configured, or when it gives nothing back, the body passes unchanged. Plain and coded
 * bodies are logged only outside production and with crypto logging on.
 */
public class HttpCryptoManager {

    private static final String TAG = "HttpCryptoManager";

    /** Production builds never log bodies. */
    public static boolean IS_PRODUCTION = true;

    /** Switches the HTTP layer's log (LogTag) on. */
    public static boolean DEBUG_FLAG = false;

    /** Logs bodies before and after the crypto step (outside production). */
    public static boolean CRYPTO_SHOW = false;

    public static void setDebug(boolean debug) {
        DEBUG_FLAG = debug;
    }

    public static void setCryptoShow(boolean cryptoShow) {
        CRYPTO_SHOW = cryptoShow;
    }

    /**
     * HTTPS requests use the system's default TLS socket factory.
     */
    public static void setDefaultSSLSocketFactory() {
        HttpManager.setSSLSocketFactory((SSLSocketFactory) SSLSocketFactory.getDefault());
    }

    private static boolean needCrypto(IBaseCryptoHttpRequest request) {
        return request != null && request.isNeedCrypto() && CryptoManager.getInstance().getCrypto() != null;
    }

    public static String checkAndEncJson(Context context, IBaseCryptoHttpRequest request, String url, String json) {
        if (!needCrypto(request)) {
            return json;
        }
        String encoded = CryptoManager.getInstance().encodeJson(url, request.getRequestTag(), json, true);
        logCrypto("encode " + request.getRequestTag(), json, encoded);
        return encoded != null ? encoded : json;
    }

    public static String checkAndDecJson(Context context, IBaseCryptoHttpRequest request, BaseHeader[] headers,
            String url, String body) {
        if (!needCrypto(request)) {
            return body;
        }
        String decoded = CryptoManager.getInstance().decodeJson(request.getRequestTag(), url, body, true);
        logCrypto("decode " + request.getRequestTag(), body, decoded);
        return decoded != null ? decoded : body;
    }

    private static void logCrypto(String what, String before, String after) {
        if (!IS_PRODUCTION && CRYPTO_SHOW) {
            LogTag.d(TAG, what + "\n" + before + "\n=> " + after);
        }
    }
}

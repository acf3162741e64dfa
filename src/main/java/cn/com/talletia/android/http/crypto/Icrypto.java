package cn.com.talletia.android.http.crypto;

/**
 * Encrypts request bodies and decrypts response bodies of the requests that need it.
 */
public interface Icrypto {

    /**
     * @return the body to send for json
     */
    String encodeJson(String url, String requestTag, String json, boolean isNeedCrypto);

    /**
     * @return the plain body of the response json
     */
    String decodeJson(String requestTag, String url, String json, boolean isNeedCrypto);
}

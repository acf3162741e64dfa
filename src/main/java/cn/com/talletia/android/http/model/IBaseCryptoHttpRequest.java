package cn.com.talletia.android.http.model;

/**
 * What the crypto step needs to know of a request: its tag and whether its bodies are encrypted.
 */
public interface IBaseCryptoHttpRequest {

    String getRequestTag();

    boolean isNeedCrypto();
}

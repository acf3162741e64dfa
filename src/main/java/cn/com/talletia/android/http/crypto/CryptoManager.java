/*
 * Process-wide singleton that forwards JSON encode and decode calls to an Icrypto delegate set
 * through configCrypto. Until a delegate is set, both calls return null.
 */
package cn.com.talletia.android.http.crypto;

public class CryptoManager implements Icrypto {

	private static CryptoManager mInstance;

	private Icrypto iCrypto;

	public synchronized Icrypto getCrypto() {
		return iCrypto;
	}

	public void configCrypto(Icrypto iCrypto) {
		this.iCrypto = iCrypto;
	}

	@Override
	public synchronized String encodeJson(String json, String url, String method, boolean appkey) {
		if (getCrypto() != null) {
			return getCrypto().encodeJson(json, url, method, appkey);
		}
		return null;
	}

	@Override
	public synchronized String decodeJson(String json, String url, String method, boolean appkey) {
		if (getCrypto() != null) {
			return getCrypto().decodeJson(json, url, method, appkey);
		}
		return null;
	}

	public static synchronized CryptoManager getInstance() {
		if (mInstance == null) {
			synchronized (CryptoManager.class) {
				if (mInstance == null) {
					mInstance = new CryptoManager();
				}
			}
		}
		return mInstance;
	}
}

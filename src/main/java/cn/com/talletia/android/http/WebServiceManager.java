package cn.com.talletia.android.http;

/**
 * 
 * WebService 调用方法集合 实现wsdl2java 生成的port或属性对接部分SSN认证的Web Serivce际中
 * 
 * @deprecated
 * 
 */
@Deprecated
public class WebServiceManager extends HttpCryptoManager {

	/**
	 * TAG
	 */
	private static final String TAG = "WebServiceManager";

	/**
	 * Empty body: calling this has no effect.
	 */
	public static void allowAllSSL() {
	}

}

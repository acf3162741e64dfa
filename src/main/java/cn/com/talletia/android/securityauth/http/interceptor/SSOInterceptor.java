/*
 * Adds identifying headers to each outgoing OkHttp request and logs the URL, method, response code
 * and elapsed time. One shared instance, created on the first getInstance call, reads the user ID
 * and language through SecurityAuthUtils and device details through MobileInfoUtil on every
 * request. The headers therefore follow whatever is stored when each request is sent.
 */
package cn.com.talletia.android.securityauth.http.interceptor;

import android.content.Context;

import cn.com.talletia.android.common.log.Log;
import cn.com.talletia.android.common.util.MobileInfoUtil;
import cn.com.talletia.android.securityauth.util.SecurityAuthUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class SSOInterceptor implements Interceptor {

	private Context mContext;

	// 构造方法
	private SSOInterceptor(Context context) {
		// Only the application context is kept, so the long-lived singleton does not hold an
		// activity.
		this.mContext = context.getApplicationContext();
	}

	private static final String X_HOST = "Host";
	private static final String X_EMP_NO = "X-Emp-No";
	private static final String X_ITP_VALUE = "X-Itp-Value";
	private static final String X_LANG_ID = "X-Lang-Id";

	private static volatile SSOInterceptor interceptor;

	/**
	 * 获取单例工具类
	 */
	public static SSOInterceptor getInstance(Context context) {
		// Double-checked locking on the volatile field creates a single instance, and the context
		// passed on any later call is ignored.
		if (interceptor == null) {
			synchronized (SSOInterceptor.class) {
				if (interceptor == null) {
					interceptor = new SSOInterceptor(context);
				}
			}
		}

		return interceptor;
	}

	@Override
	public Response intercept(Chain chain) throws IOException {
		Request originalRequest = chain.request();
		Request.Builder builder = originalRequest.newBuilder();
		String headHost = getHeadHost(originalRequest);
		// Each header is added only when its value is non-null and non-empty. addHeader appends a
		// value, so a header already on the request is kept alongside the new one.
		if (headHost != null && !"".equals(headHost)) {
			builder.addHeader(X_HOST, headHost);
		}
		String headEmpNo = getHeadEmpNo(mContext);
		if (headEmpNo != null && !"".equals(headEmpNo)) {
			builder.addHeader(X_EMP_NO, headEmpNo);
		}
		String headItpValue = getHeadItpValue(mContext);
		if (headItpValue != null && !"".equals(headItpValue)) {
			builder.addHeader(X_ITP_VALUE, headItpValue);
		}

		String headLanguage = getHeadLanguage(mContext);
		if (headLanguage != null && !"".equals(headLanguage)) {
			builder.addHeader(X_LANG_ID, headLanguage);
		}
		// Rebuilding with the original method and body keeps the verb and payload unchanged while
		// the added headers apply.
		Request request = builder.method(originalRequest.method(), originalRequest.body()).build();

        long requestStartMs = System.nanoTime();
        Log.i("SSO", String.format(
                "Request %n ----->url  %s%n ----->method %s", request == null ? "" :  request.url(),
                request == null ? "" : request.method()));
        Request newRequest = builder.build();
        Response response = chain.proceed(newRequest);
        long responseStartMs = System.nanoTime();
        // The elapsed time is the nanoTime difference divided by one million, so 2,500,000 ns is
        // logged as 2.5ms.
        Log.i("SSO", String.format("Response: [%s] %n" + "Code:【%d】 %.1fms", response.request().url(), response.code(),
                (responseStartMs - requestStartMs) / 1e6d));

        return response;
    }

	// 获取Host
	private String getHeadHost(Request request) {
		return request.url().host();
	}

	// 获取X-Emp-No
	private String getHeadEmpNo(Context context) {
		return SecurityAuthUtils.readUserId(context);
	}

	// 获取X-Itp-Value
	private String getHeadItpValue(Context context) {
		// The result always starts with "appVersion=", so it is never empty and has the form
		// appVersion=A;deviceType=B;systemVersion=C.
		String appVersion = "appVersion=" + MobileInfoUtil.getAppCurrentVersion(context);
		String deviceType = ";deviceType=" + MobileInfoUtil.getDeviceType();
		String sysVersion = ";systemVersion=" + MobileInfoUtil.getOSVersion();
		return appVersion + deviceType + sysVersion;
	}

	// 获取X-Lang-Id
	private String getHeadLanguage(Context context) {
		return SecurityAuthUtils.readLanguage(context);
	}
}

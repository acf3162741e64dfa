/*
 * Static facade over BaseAsyncHttpClient for JSON posts, form or attachment posts, gets and file
 * downloads. Each request method wraps its work in a Runnable handed to ThreadUtil.runInAsync.
 * That work builds a new client from the shared static HttpClientConfig.Builder with the caller's
 * socket timeout, fills the response handler with context, URL and request, and then sends.
 * Setters such as setTimeout, initProxy and setSSLSocketFactory change that shared builder, which
 * every request reads from. Cancellation goes through OkHttpUtils by context, request object, URL
 * or all at once. An empty URL is reported to the user by the toast in common_communication_fail.
 */
package cn.com.talletia.android.http;

import android.content.Context;
import android.net.Proxy;

import cn.com.talletia.android.common.util.DeviceUtil;
import cn.com.talletia.android.common.util.StringUtil;
import cn.com.talletia.android.http.config.HttpClientConfig;
import cn.com.talletia.android.http.crypto.CryptoManager;
import cn.com.talletia.android.http.crypto.Icrypto;
import cn.com.talletia.android.http.handler.BaseAsyncHttpResponseHandler;
import cn.com.talletia.android.http.handler.BaseFileHttpResponseHandler;
import cn.com.talletia.android.http.handler.BaseRequestParams;
import cn.com.talletia.android.http.model.BaseHeader;
import cn.com.talletia.android.http.model.BaseHttpRequest;
import cn.com.talletia.android.http.model.BaseHttpResponse;
import cn.com.talletia.android.http.model.IAttachment;
import cn.com.talletia.android.http.okhttp.OkHttpUtils;
import cn.com.talletia.android.http.util.LogTag;
import cn.com.talletia.android.http.util.ThreadUtil;
import cn.com.talletia.android.resource.util.ResourceUtil;
import cn.com.talletia.android.widget.dialog.DialogManager;

import java.util.List;

import javax.net.ssl.SSLSocketFactory;

import okhttp3.OkHttpClient;

/**
 * 
 * Http 方法集合
 * 
 */
public class HttpManager extends HttpCryptoManager {

	/**
	 * Current manager of the Http
	 */
	private static volatile HttpManager manager;
	
	/**
	 * tag of the Http
	 */
	public static final String TAG_HTTP = HttpManager.class.getSimpleName();
	/**
	 * Device id cached for the whole process by initUdid; it stays null until the first JSON post
	 * computes it.
	 */
	private static String udid;

	/**
	 * 最大连接数
	 */
	final static int MAX_CONNECTIONS = 20;
	final static int DEFAULT_MAX_CONNECTIONS = 20;

	/**
	 * 缺省的链接主机的超时时间
	 */
	public static int CONNECT_TIME_OUT = 10 * 1000;
	
	/**
	 * 缺省连接超时
	 */
	final static int DEFAULT_CONNECT_TIMEOUT = 10 * 1000;
	/**
	 * 缺省Socket超时的时间,默认是20s
	 */
	public static int SOCKET_TIME_OUT = 20 * 1000;
	
	final static int DEFAULT_SOCKET_TIMEOUT = 20 * 1000;

	/**
	 * 缺省的失败重试次数
	 */
	public static int MAX_RETRIES = 5;
	final static int DEFAULT_MAX_RETRIES = 5;
	public static final String HTTP_USER_AGENT = "AndroidHttpClient|1.0";
	
	/**
	 * Socket 接收数据大小
	 */
	final static int DEFAULT_SOCKET_BUFFER_SIZE = 8192;
	
	/**
	 *  Socket 接收数据大小
	 */
	public static int SOCKET_BUFFER_SIZE = DEFAULT_SOCKET_BUFFER_SIZE;
	
	/**
	 * UserAgent
	 */
	public static final String USER_AGENT = "User-Agent";
	/**
	 * DEFAULT_ENCODE
	 */
	public static final String DEFAULT_ENCODE = "UTF-8";
	
	/**
	 * DEFAULT_LOCALE
	 */
	public static final String DEFAULT_LOCALE = "zh_CN";
	
	/**
	 * HTTP_PORT
	 */
	public static int HTTP_PORT = 80;
	
	/**
	 * HTTPS_PORT
	 */
	public static final int HTTPS_PORT = 443;
	
	/**
	 * HTTP_METHOD_GET
	 */
	public static final String HTTP_METHOD_GET = "get";
	
	/**
	 * HTTP_METHOD_POST
	 */
	public static final String HTTP_METHOD_POST = "post";
	
	/**
	 * HTTP
	 */
	public static final String HTTP = "http";
	
	/**
	 * HTTPS
	 */
	public static final String HTTPS = "https";
	
	/**
	 * Fully qualified class name that getFile compares with the handler's runtime class name; only
	 * a handler of exactly that class gets the main looper, the dialog flag and the non-cancelable
	 * setting.
	 */
	private static final String VERSION_ = "cn.com.talletia.android.appupdate.http.LatestVersionHttpResponseHandler$1";

	/**
	 * Max total Connection numbers.
	 */
	public static int MAX_TOTAL_CONNECTIONS = DEFAULT_MAX_CONNECTIONS;
	/**
	 * Single builder that getMachedHttpClient starts from for every request; the static setters
	 * below change it for the whole process.
	 */
	private static final HttpClientConfig.Builder builder = new HttpClientConfig.Builder();

	/**
	 * MIME_TYPE_BIN
	 */
	private static final String MIME_TYPE_BIN = "application/octet-stream";
	
	/**
	 * MIME_TYPE_JSON
	 */
	public static final String MIME_TYPE_JSON = "application/json";
	  
	/**
	 * Get instance of HTTPManager
	 * @return
	 */
	public static HttpManager getInstance(){
		// Double-checked locking: the volatile field lets the unlocked first check see a fully
		// built instance, and the second check inside the lock stops two threads that both saw
		// null from each creating a manager.
		if (manager == null) {
			synchronized (HttpManager.class) {
				if (manager == null) {
					manager = new HttpManager();
				}
			}
		}
		return manager;
	}

	/**
	 * 
	 * @param crypto
	 *            void
	 */
	public static void configCrypto(Icrypto crypto) {
		CryptoManager.getInstance().configCrypto(crypto);
	}

	/**
	 * Post请求
	 * 
	 * @param context
	 * @param requestVO
	 * @param responseHandler
	 *            void
	 */
	public static void post(final Context context, final BaseHttpRequest requestVO,
			final BaseAsyncHttpResponseHandler<? extends BaseHttpResponse> responseHandler ){
		
		// SOCKET_TIME_OUT is read at call time, so a value set earlier through setSoTimeout
		// becomes the default here.
		post(context,requestVO,responseHandler,HttpManager.SOCKET_TIME_OUT);
		
	}
	
	/**
	 * 带有超时参数（单位毫秒），指定请求的超时时间，默认是20s（SOCKET_TIME_OUT）
	 * 
	 * @param context
	 * @param requestVO
	 * @param responseHandler
	 *            BaseAsyncHttpResponseHandler
	 * @param timeOut
	 */
	public static void post(final Context context, final BaseHttpRequest requestVO,
			final BaseAsyncHttpResponseHandler<? extends BaseHttpResponse> responseHandler , final int timeOut) {	 				 
		// Any exception inside the try is only logged, and this method then makes no further call
		// on the handler.
		ThreadUtil.runInAsync(new Runnable() {
			@Override
			public void run() {
				try{	
					responseHandler.setNativeContext(context);				
					// 初始化Udid
					initUdid(context, requestVO);
					// The URL comes from the request object; a null or empty result means a toast
					// and an early return before any client is built.
					String url = requestVO.genRequestUrl();
					if (StringUtil.isEmpty(url)){
						LogTag.w(TAG_HTTP, "strUrl is empty, please check it");
						common_communication_fail(context);
						return;
					}
					// Built only after the URL check, so an empty URL never creates a client.
					BaseAsyncHttpClient client = getMachedHttpClient(timeOut);
					// The handler gets the URL and the request before the body is sent.
					responseHandler.setUrl(url);
					responseHandler.setBaseHttpRequest(requestVO);
					responseHandler.setHttpRequest(requestVO);
					// Serializes and logs before encryption, so the logger sees the plain JSON,
					// not the string actually sent.
					String json = toJson(client ,url,requestVO);
					
					// 加密请求串
					json = checkAndEncJson(context, requestVO, url, json);
					// Sends the JSON returned by checkAndEncJson with content type
					// application/json.
					client.postJson(context, url, json, MIME_TYPE_JSON , responseHandler);
					
				}catch(Exception e){
					LogTag.e(TAG_HTTP, "http post error",e);
				}				
			}
		});
	}
  
	/**
	 * Shared by the JSON post and postFile: serializes through request.toJson and, when the
	 * client's config has a logger, logs the URL with that unencrypted JSON.
	 */
	static String toJson(BaseAsyncHttpClient client,String url,BaseHttpRequest request){		
		String json = request.toJson();
		if (null != client.config.logger) {
			client.config.logger.logRequest(url,json);
		}
		return  json ;
	}
	
	/**
	 * post
	 * @param context
	 * @param url
	 * @param params
	 * @param responseHandler
	 */
	public static void post(final Context context, final String url, final BaseRequestParams params,
			final BaseAsyncHttpResponseHandler<?> responseHandler){
		// Default chain: this overload adds SOCKET_TIME_OUT, the private overload adds a null file
		// list, and the six-argument post does the work.
		post(context,url,params,responseHandler,HttpManager.SOCKET_TIME_OUT);
	}

	/**
	 * 带有超时参数（单位毫秒），指定请求的超时时间，默认是20s（SOCKET_TIME_OUT）
	 * 
	 * @param context
	 * @param strUrl
	 * @param params
	 * @param responseHandler
	 * @param timeOut void
	 */
	private static void post(final Context context, final String strUrl, final BaseRequestParams params,
			final BaseAsyncHttpResponseHandler<?> responseHandler , final int timeOut ) {	
		// A null file list turns this into a post of the params alone.
		post(context,strUrl,params,null,responseHandler,timeOut);
	}
	
	/**
	 * 
	 * 带有超时参数（单位毫秒），指定请求的超时时间，默认是20s（SOCKET_TIME_OUT）
	 * 带有文件list参数，指定Post文件到服务端
	 *  
	 * @param context
	 * @param strUrl
	 * @param params
	 * @param files
	 * @param responseHandler
	 * @param timeOut void
	 */
	public static void post(final Context context, final String strUrl, 
					final BaseRequestParams params, final List<IAttachment>files,
					final BaseAsyncHttpResponseHandler<?> responseHandler,
					final int timeOut){
		ThreadUtil.runInAsync(new Runnable() {
			@Override
			public void run() {
				responseHandler.setNativeContext(context);
				BaseAsyncHttpClient client = getMachedHttpClient(timeOut);
				// Logs the URL and params before the client call; no empty-URL check happens on
				// this path.
				logRequest(client.config,strUrl, params);	
				client.post(context,strUrl, null ,params,files,responseHandler);
			}
		});		
	}
	
	/**
	 * get
	 * @param context
	 * @param strUrl
	 * @param params
	 * @param fileResponseHandler
	 */
	public static void get(final Context context, final String strUrl, final BaseRequestParams params,
			final BaseAsyncHttpResponseHandler<?> fileResponseHandler){
		get(context,strUrl,params,fileResponseHandler,HttpManager.SOCKET_TIME_OUT);
	}
	
	/**
	 * get 超时时间
	 * @param context
	 * @param strUrl
	 * @param params
	 * @param responseHandler
	 * @param timeOut void
	 */
	public static void get(final Context context, final String strUrl, final BaseRequestParams params,
			final BaseAsyncHttpResponseHandler<?> responseHandler ,final int timeOut){
		// Same pattern as the other gets: set the context, build a client for this timeout, log,
		// then send.
		ThreadUtil.runInAsync(new Runnable() {
			@Override
			public void run() {
				responseHandler.setNativeContext(context);
				BaseAsyncHttpClient client = getMachedHttpClient(timeOut);
				logRequest(client.config,strUrl, params);
				client.get(context,strUrl, params,responseHandler);
			}
		});		
	}
	
	/**
	 * Get 请求
	 * @param context
	 * @param strUrl
	 * @param headers
	 * @param params
	 * @param responseHandler
	 */
	public static void get(final Context context ,final String strUrl,final BaseHeader[] headers, final BaseRequestParams params,
			final BaseAsyncHttpResponseHandler<?> responseHandler){
		get(context,strUrl,headers,params,responseHandler,HttpManager.SOCKET_TIME_OUT);
	}
	
	/**
	 * headers
	 * @param context
	 * @param strUrl
	 * @param headers
	 * @param params
	 * @param responseHandler
	 * @param timeOut void
	 */
	public static void get(final Context context ,final String strUrl,final BaseHeader[] headers,final  BaseRequestParams params,
			final BaseAsyncHttpResponseHandler<?> responseHandler , final int timeOut) {
		ThreadUtil.runInAsync(new Runnable() {
			@Override
			public void run() {
				responseHandler.setNativeContext(context);
				// Headers are merged into params before logging and sending, so params must be
				// non-null here.
				params.addHeader(headers);
				BaseAsyncHttpClient client = getMachedHttpClient(timeOut);
				logRequest(client.config,strUrl, params);
				client.get(context,strUrl, params,responseHandler);
			}
		});	
	}

	
	/**
	 * get
	 * @param context
	 * @param strUrl
	 * @param params
	 * @param fileResponseHandler
	 */
	public static void get(final Context context, final String strUrl, final BaseRequestParams params,
			final BaseFileHttpResponseHandler fileResponseHandler ){
		get(context,strUrl,params,fileResponseHandler,HttpManager.SOCKET_TIME_OUT);
	}
	
	/**
	 * get
	 * @param context
	 * @param strUrl
	 * @param params
	 * @param fileHttpResponseHandler
	 * @param timeOut void
	 */
	public static void get(final Context context, final String strUrl, final BaseRequestParams params,
							final BaseFileHttpResponseHandler fileHttpResponseHandler ,final int timeOut ){
		
		ThreadUtil.runInAsync(new Runnable() {
			@Override
			public void run() {	
				
				// The file handler may be null; then context and URL are not set on it, yet
				// client.get is still called with it.
				if(null!=fileHttpResponseHandler){
					fileHttpResponseHandler.setNativeContext(context);
					fileHttpResponseHandler.setUrl(strUrl);
				}
				
				BaseAsyncHttpClient client = getMachedHttpClient(timeOut);
				logRequest(client.config,strUrl, params);
				client.get(context,strUrl, params,fileHttpResponseHandler);
			}
		});
		
	}
	
	/**
	 * getFile
	 * @param context
	 * @param strUrl
	 * @param params
	 * @param fileHttpResponseHandler void
	 */
	public static void getFile(Context context, String strUrl, BaseRequestParams params, 
										BaseFileHttpResponseHandler fileHttpResponseHandler) {
		
		// Getting the class name needs a non-null handler, so the null check comes first.
		if(null!=fileHttpResponseHandler && fileHttpResponseHandler.getClass().getName().equals(VERSION_))
		{
			// The main looper comes from the given context, which must therefore be non-null on
			// this branch.
			fileHttpResponseHandler.setLooper(context.getMainLooper());
			fileHttpResponseHandler.setShowDialogFlag(true);
			fileHttpResponseHandler.setCancelable(false);
		}
		
		// Runs after the handler setup; an empty or null URL shows the toast and sends nothing.
		if (StringUtil.isEmpty(strUrl)){
			LogTag.w(TAG_HTTP, "strUrl is empty, please check it");
			common_communication_fail(context);
			return;
		}	
		
		get(context,strUrl, params,fileHttpResponseHandler);			
	}

	/**
	 * GET请求方式获取文件
	 * @param context
	 * @param requestVO
	 * @param params
	 * @param responseHandler void
	 */
	public static void getFile(final Context context, final BaseHttpRequest requestVO, 
			final BaseRequestParams params, final BaseFileHttpResponseHandler responseHandler) {
		ThreadUtil.runInAsync(new Runnable() {
			@Override
			public void run() {
				// The URL is generated inside the Runnable, and get then hands the send to
				// ThreadUtil.runInAsync again, so the request passes through two async hops.
				String strUrl = requestVO.genRequestUrl();
				responseHandler.setNativeContext(context);
				if (StringUtil.isEmpty(strUrl)){
					LogTag.w(TAG_HTTP, "strUrl is empty, please check it");
					common_communication_fail(context);
					return;
				}
				
				responseHandler.setUrl(strUrl);
				get(context,strUrl, params,responseHandler);
			}
		});		
		
	}

	/**
	 * 以Post的方式请求文件下载，大部分适用于需要提交加密串，用户token参数，或者Vo参数比较复杂，Get不符合项目组要求的场景
	 * @param context
	 * @param requestVO
	 * @param responseHandler void
	 */
	public static void postFile(final Context context, final BaseHttpRequest requestVO,
			final BaseFileHttpResponseHandler responseHandler) {
		ThreadUtil.runInAsync(new Runnable() {
			@Override
			public void run() {
				// Uses the default socket timeout, SOCKET_TIME_OUT.
				BaseAsyncHttpClient client = getMachedHttpClient();
				// The client is built before the URL check and is discarded when the URL is empty.
				String strUrl = requestVO.genRequestUrl();
				responseHandler.setNativeContext(context);
				if (StringUtil.isEmpty(strUrl)){
					LogTag.w(TAG_HTTP, "strUrl is empty, please check it");
					common_communication_fail(context);
					return;
				}
				
				responseHandler.setUrl(strUrl);
				String json = toJson(client, strUrl, requestVO);
				// The body is the plain JSON from toJson; unlike the JSON post it does not pass
				// through checkAndEncJson, and no device id is set.
				client.post(context,strUrl, null ,json, responseHandler);
			}
		});		
		
	}

	/**
	 * 根据超时参数获取匹配的http client
	 * @param timeOut
	 * @return BaseAsyncHttpClient
	 */
	private static BaseAsyncHttpClient getMachedHttpClient(int timeOut) {
		 // Each call calls copy() on the shared builder, sets the requested socket timeout on the
		 // result, builds a config and wraps it in a new client. For example,
		 // getMachedHttpClient(5000) yields a client whose config has a socket timeout of 5000 ms.
		 HttpClientConfig config =getBuilder().copy()
									.socketTimeOut(timeOut)
									.Build();
		return new BaseAsyncHttpClient(config);
	}

	/**
	 * 使用缺省超时时间获取http client
	 * @return BaseAsyncHttpClient
	 */
	private static BaseAsyncHttpClient getMachedHttpClient(){
		// Reads SOCKET_TIME_OUT at call time, so it follows the latest setSoTimeout.
		return getMachedHttpClient(SOCKET_TIME_OUT);
	}

	public static void initProxy(Context context){
		// When Proxy.getDefaultHost returns a host, the builder gets proxy(true); when it returns
		// null or the context is null, it gets proxy(false).
		boolean needProxy = checkIifNeedProxy(context);
		LogTag.i(TAG_HTTP,"initProxy needProxy:"+needProxy);		
		getBuilder().proxy(needProxy);
	}
	
	/**
	 * Example: setTimeout(15000) sets SOCKET_TIME_OUT to 15000 and sets both socket and connect
	 * timeouts on the builder to 15000, so a later post without a timeout builds its client with
	 * 15000.
	 */
	public static void setTimeout(int timeout){
		setSoTimeout(timeout);
		setConnectionTimeout(timeout);
	}
	
	public static void setSoTimeout(int timeout) {
		// Every request method passes its own timeout to socketTimeOut on the copy; the default
		// ones pass SOCKET_TIME_OUT, so it is kept in step with the builder here.
		SOCKET_TIME_OUT = timeout;
		getBuilder().socketTimeOut(timeout);
	}

	/**
	 * Only the builder changes; CONNECT_TIME_OUT keeps its value.
	 */
	public static void setConnectionTimeout(int timeout) {
		getBuilder().connectTimeOut(timeout);
	}
	
	/**
	 * The factory and the port are stored together on the shared builder; the one-argument
	 * overload passes HTTPS_PORT, 443.
	 */
	public static void setSSLSocketFactory(SSLSocketFactory sslSocketFactory,int port){
		getBuilder().sslSocketFactory(sslSocketFactory, port);
	}
	
	/**
	 * 使用 HTTPS 缺省端口
	 * @param sslSocketFactory
	 */
	public static void setSSLSocketFactory(SSLSocketFactory sslSocketFactory) {
		setSSLSocketFactory(sslSocketFactory, HTTPS_PORT);
	}

	/**
	 * 提示通讯故障，这里设置了默认提示语常量
	 * @param context void
	 */
	public static void common_communication_fail(Context context){	
		// The application context resolves the string named common_communication_fail, and the
		// caller's context shows the toast.
		ResourceUtil resourceUtil = new ResourceUtil(context.getApplicationContext());			
		DialogManager.showToast(context, resourceUtil.getResourceString("common_communication_fail"));
	}
	
	/**
	 * 是否需要设置代理
	 * @param context
	 * @return 需要代理标识
	 */
	public static boolean checkIifNeedProxy(Context context){
		// A null context gives false without asking the platform about a proxy.
		boolean flag = false;
		if(null == context){
			return flag;
		}				
		// android.net.Proxy.getDefaultHost returns the system proxy host, or null when none is
		// set.
		String host = Proxy.getDefaultHost();
		return host != null;
	}

	/**
	 * 取消Context注册的所有的请求线程
	 * @param context void
	 */
	public static void destroyRequests(Context context){
		// Cancels through OkHttpUtils with the context as the tag.
		OkHttpUtils.getInstance().cancelContextTag(context);
	}
	
	/**
	 * 取消所有的请求
	 */
	public static void destroyRequests(){
		// Cancels every request known to OkHttpUtils, whatever its tag.
		OkHttpUtils.getInstance().cancelAll();
	}
	
	/**
	 * cancel
	 * @param vo void
	 */
	public static void destroyRequests(BaseHttpRequest vo){
		 // Uses the request object itself as the cancel tag.
		 OkHttpUtils.getInstance().cancelTag(vo);
	}
	
	/**
	 * cancel
	 * @param strUrl void
	 */
	public static void destroyRequests(String strUrl){
		 // Uses the URL string as the cancel tag.
		 OkHttpUtils.getInstance().cancelTag(strUrl);
	}
	
	/**
	 * 输出调试信息
	 * @param config
	 * @param url
	 * @param params void
	 */
	public static void logRequest(final HttpClientConfig config,final String url , final BaseRequestParams params) {
			
		// The URL is always logged at debug level; params are logged only when both params and a
		// logger exist, and that call is handed to ThreadUtil.runInAsync.
		LogTag.d(TAG_HTTP,"url: "+ url);
		
		if(null!=params && null!=config.logger){
			ThreadUtil.runInAsync(new Runnable() {
				@Override
				public void run() {
					config.logger.logRequest(url, params);		
				}
			});	
		}
	}
	
	/**
	 * 初始化 Udid
	 * @param context
	 * @param requestVO void
	 */
	private static void initUdid(Context context,BaseHttpRequest requestVO) {
		// 初始化Udid
		if (udid == null) {
			// Reached only while udid is null; a non-null id is kept for all later requests, while
			// a null one leads to another lookup on the next post.
			DeviceUtil deviceUtil = new DeviceUtil(context);
			udid = deviceUtil.getDeviceUniqueId(context);
		}
		requestVO.setDId(udid);
	}

	/**
	 * Returns the same shared instance on every call, so changes made through it apply to every
	 * client built afterwards.
	 */
	public static HttpClientConfig.Builder getBuilder() {
		return builder;
	}

	/**
	 * Initialize the HttpManager with an OkHttpClient
	 */
	public static void initHttpManager(OkHttpClient.Builder builder) {
	    // Builds the given OkHttp builder and passes the resulting client to
	    // OkHttpUtils.initClient.
	    OkHttpUtils.initClient(builder.build());
	}

	/**
	 * Get the OkHttpClient.Builder
	 */
	public static OkHttpClient.Builder defaultBuilder() {
	    // Returns a new OkHttp builder on each call, separate from the shared HttpClientConfig
	    // builder.
	    return new OkHttpClient.Builder();
	}

}

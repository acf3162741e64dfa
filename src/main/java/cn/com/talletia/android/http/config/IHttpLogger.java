/*
 * Declares two ways to log an outgoing request: one takes a structured params object and the other
 * a preformatted string. A Default implementation writes both at debug level under
 * HttpManager.TAG_HTTP.
 */
package cn.com.talletia.android.http.config;

import cn.com.talletia.android.common.util.JsonUtil;
import cn.com.talletia.android.http.HttpManager;
import cn.com.talletia.android.http.handler.BaseRequestParams;
import cn.com.talletia.android.http.util.LogTag;

public interface IHttpLogger {

    public void logRequest(final String url, final BaseRequestParams requestParams);

    public void logRequest(final String url, final String requestParams);

    static class Default implements IHttpLogger{

        @Override
        public void logRequest(String url, BaseRequestParams requestParams) {
            StringBuilder requestInfo = new StringBuilder();
            // With null params the builder stays empty, so an empty debug line is logged. If JSON
            // conversion throws, the class name and the list's toString go on a separate line
            // first.
            if (requestParams != null){
                requestInfo.append(requestParams.getClass().getSimpleName() + ": " + url);
                try {
                    requestInfo.append(JsonUtil.toJson(requestParams.getParamsList()));
                }catch (Throwable e){
                    LogTag.d(HttpManager.TAG_HTTP , requestParams.getClass().getSimpleName() + ": " + requestParams.getParamsList());
                }
            }
            LogTag.d(HttpManager.TAG_HTTP , requestInfo.toString());
        }

        @Override
        public void logRequest(String url, String requestParams) {
            LogTag.d(HttpManager.TAG_HTTP , requestParams);
        }
    }
}

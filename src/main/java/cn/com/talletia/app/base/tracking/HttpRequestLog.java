/*
 * JSON-serialized holder for a request's URL and the request object.
 */
package cn.com.talletia.app.base.tracking;

public class HttpRequestLog {

    public String url;

    public Object request;
}

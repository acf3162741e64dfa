/*
 * JSON-serialized holder for either a response object or a custom code, message and detail.
 */
package cn.com.talletia.app.base.tracking;

public class HttpResponseLog {

    public String code;

    public String message;

    public String detail;

    public Object response;
}

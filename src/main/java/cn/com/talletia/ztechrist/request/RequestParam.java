/*
 * Holds the URL, a method code where 1 means GET, and the request parameters.
 */
package cn.com.talletia.ztechrist.request;

import java.util.HashMap;

public class RequestParam {
    private String url;
    private int method;
    private HashMap<String, String> params;

    public String getUrl() {
        return url;
    }

    public int getMethod() {
        return method;
    }

    public HashMap<String, String> getParams() {
        return params;
    }
}

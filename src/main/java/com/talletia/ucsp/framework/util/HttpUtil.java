package com.talletia.ucsp.framework.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class HttpUtil
{
    /**
     * Form-encodes the parameters as "k1=v1&k2=v2" in the map's order, each key and value
     * URL-encoded with the given charset. A null or empty map gives "", and a null value an empty
     * one.
     */
    public static CharSequence getParameters(Map<String, String> parameters, String encoding)
            throws UnsupportedEncodingException
    {
        StringBuilder result = new StringBuilder();
        if (parameters == null)
        {
            return result;
        }
        for (Map.Entry<String, String> entry : parameters.entrySet())
        {
            if (result.length() > 0)
            {
                result.append('&');
            }
            String value = entry.getValue() == null ? "" : entry.getValue();
            result.append(URLEncoder.encode(entry.getKey(), encoding));
            result.append('=');
            result.append(URLEncoder.encode(value, encoding));
        }
        return result;
    }
}

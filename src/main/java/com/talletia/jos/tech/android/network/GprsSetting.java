package com.talletia.jos.tech.android.network;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;

/**
 * Opens HTTP connections, through the given proxy (a mobile network's) or directly.
 */
public final class GprsSetting {

    /**
     * @param proxy null for a direct connection
     * @return the unconnected connection, or null if the url cannot be opened
     */
    public static HttpURLConnection getHttpURLConnection(String url, Proxy proxy) {
        try {
            URL target = new URL(url);
            return (HttpURLConnection) (proxy == null ? target.openConnection() : target.openConnection(proxy));
        } catch (IOException | ClassCastException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Sends the request.
     *
     * @return 0 for HTTP 200, otherwise the response code, or -1 if there was no response
     */
    public static int checkHttpConnection(HttpURLConnection conn) {
        try {
            int code = conn.getResponseCode();
            return code == HttpURLConnection.HTTP_OK ? 0 : code;
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
    }
}

/*
 * Runs one HTTP request on an AsyncTask worker thread and hands the response text to onResponse on
 * the UI thread. doRequest installs a TLS socket factory and a hostname verifier as process-wide
 * defaults. It encodes the parameters, sending them in the URL for GET or as the body otherwise,
 * and reads the body of a 200 response. onPostExecute passes the text through handleResponse to
 * onResponse, an empty hook for subclasses.
 */
package cn.com.talletia.ztechrist.request;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;

import cn.com.talletia.ssl.TrustAllManager;

/**
 * 网络请求
 */
public class RequestTask extends AsyncTask<RequestParam, Void, String> {
    /**
     * 员工工号
     */
    private String empNo;
    /**
     * Auth Header
     */
    private String authValue;
    /**
     * Language id
     */
    private String langId;
    /**
     * Platform hostname verifier
     */
    private static final HostnameVerifier DEFAULT_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();


    @Override
    protected String doInBackground(RequestParam... params) {
        return doRequest(params);
    }

    /**
     * 是一个运行在 ui 线程中的方法，result 为 后台返回的数据
     */
    @Override
    protected void onPostExecute(String result) {
        handleResponse(result);
    }

    protected String doRequest(RequestParam... params) {
        // Only the first parameter object is used.
        RequestParam param = params[0];
        StringBuilder result = new StringBuilder();
        HttpURLConnection urlConnection = null;
        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            // Null key and trust managers make the context use the platform defaults.
            sc.init(null, null, new SecureRandom());

            // These defaults are static, so they apply to every HttpsURLConnection opened later in
            // the process.
            HttpsURLConnection.setDefaultHostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    // DEFAULT_VERIFIER was captured when the class loaded, before this
                    // replacement, so the wrapper delegates to the platform verifier and not to
                    // itself; a mismatch is printed and still rejected.
                    boolean matched = DEFAULT_VERIFIER.verify(hostname, session);
                    if (!matched) {
                        System.out.println("WARNING: Hostname is not matched for cert.");
                    }
                    return matched;
                }
            });
            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
            String query = buildQuery(param.getParams(), param.getMethod());

            // method 为 1 表示 GET 请求
            URL url = new URL(param.getMethod() == 1 ?
                    param.getUrl() + query : param.getUrl());
            urlConnection = (HttpURLConnection)url.openConnection();
            urlConnection.setRequestMethod(param.getMethod() == 1
                    ? "GET" : "POST");
            // Read timeout is 10 seconds, connect timeout 15 seconds.
            urlConnection.setReadTimeout(10000);
            urlConnection.setConnectTimeout(15000);
            urlConnection.setRequestProperty("Content-Type", "application/json; charset=" + 
                    "UTF-8");

            urlConnection.setRequestProperty("X-Emp-No", empNo);
            urlConnection.setRequestProperty("X-Lang-Id", langId);
            urlConnection.setRequestProperty("X-Auth-Value", authValue);

            urlConnection.setRequestProperty("X-Origin-ServiceName", "");
            urlConnection.setRequestProperty("Accept", "application/json,text/plain,*/*");
            urlConnection.addRequestProperty("Connection", "Keep-Alive");

            // For POST the same encoded query, without the leading question mark, becomes the
            // request body.
            if (param.getMethod() != 1) {
                urlConnection.setDoOutput(true);
                OutputStream os = urlConnection.getOutputStream();
                os.write(query.getBytes("UTF-8"));
                os.close();
            }

            // Any other status, or any of the caught exceptions, leaves the result empty, so
            // callers get an empty string, not null.
            if (urlConnection.getResponseCode() == 200) { //请求成功
                BufferedReader in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));

                String inputLine;
                while ((inputLine = in.readLine()) != null) {
                    result.append(inputLine);
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        } finally {
            if (urlConnection != null) {
                // Runs on success and on failure to release the connection.
                urlConnection.disconnect();
            }
        }

        return result.toString();
    }

    protected void handleResponse(String response) {
        super.onPostExecute(response);
        onResponse(response);
    }

    /**
     * 将参数编码为 URL 查询字符串（GET 请求时以 ? 开头）
     */
    private String buildQuery(HashMap<String, String> params, int method) throws UnsupportedEncodingException {
        StringBuilder query = new StringBuilder();
        boolean first = true;

        // Entries come from a HashMap, so their order is not fixed; for GET, {a=1, b=x y} could
        // give "?a=1&b=x+y", since URLEncoder turns spaces into plus signs.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (first) {
                first = false;
                if (method == 1) {
                    query.append("?");
                }
            }else {
                query.append("&");
            }
            query.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
            query.append("=");
            query.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        return query.toString();
    }

    /**
     * Gets the response text on the UI thread, empty when the request failed; subclasses override
     * it to use the result.
     */
    public void onResponse(String response) {
    }
}

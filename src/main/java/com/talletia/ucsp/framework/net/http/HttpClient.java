/*
 * Builds plain http URLs from a host, a port and a relative path, then sends a GET with a query
 * string or a form-encoded POST through HttpURLConnection. Each call returns the response body as
 * a String, or null on a non-200 status or any caught exception, which is printed. The async
 * variants run the same call on a new thread and report the result, with the caller's tag, to a
 * delegate.
 */
package com.talletia.ucsp.framework.net.http;

import com.talletia.ucsp.framework.util.HttpUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.Map;

public class HttpClient {

	public static interface HttpClientDelegate {

		public void onHttpClientGetResponse(HttpClient client, String response, int tag);

		public void onHttpClientPostResponse(HttpClient client, String response, int tag);

	}

	private final String	__host;
	private final int		__port;
	private String			__defaultEncoding		= "UTF-8";
	/**
	 * Passed to HttpURLConnection.setReadTimeout, which takes milliseconds.
	 */
	private int				__defaultReadTimeout	= 10;
	/**
	 * The async methods pass their own tag parameter to the delegate, not this field.
	 */
	public int				tag						= -1;

	public HttpClient(String host) {
		this(host, 80);
	}

	public HttpClient(String host, int port) {
		__host = host;
		__port = port;
	}

	protected String _urlRquestPath(String path) {
		String result = "http://" + __host;
		if (__port > 0 && 80 != __port) {
			result += ":" + __port + "/" + path;
		} else {
			result += "/" + path;
		}
		return result;
	}

	public String get(String url, Map<String, String> parameters) {
		String result = null;
		HttpURLConnection connection = null;
		try {
			url = _urlRquestPath(url);
			// The parameters are encoded by HttpUtil with the current encoding and appended after
			// "?".
			connection = getUrlConnection(url + "?" + HttpUtil.getParameters(parameters, getEncoding()));
			if (connection == null) {
				return null;
			}
			connection.connect();
			result = getResponseString(connection);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// The connection is released on every path, including failure.
			if (connection != null) {
				connection.disconnect();
			}
		}
		return result;
	}

	public void getAsync(final String url, final Map<String, String> parameters, final HttpClientDelegate delegate,
			final int tag) {
		final HttpClient client = this;
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				String response = get(url, parameters);
				if (delegate != null) {
					delegate.onHttpClientGetResponse(client, response, tag);
				}
			}

		});
		thread.start();
	}

	public String getEncoding() {
		return __defaultEncoding;
	}

	public int getReadTimeout() {
		return __defaultReadTimeout;
	}

	/**
	 * Reads the body only on HTTP 200; any other status returns null without reading. A "\n"
	 * follows every line, so "a\r\nb" becomes "a\nb\n". With no charset given, InputStreamReader
	 * decodes with the platform default, not with the encoding setting.
	 */
	public String getResponseString(HttpURLConnection connection) throws IOException {
		String result = null;
		InputStreamReader inputStreamReader = null;
		try {
			int status = connection.getResponseCode();
			if (HttpURLConnection.HTTP_OK == status) {
				inputStreamReader = new InputStreamReader(connection.getInputStream());
				BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
				result = "";
				String line;
				while ((line = bufferedReader.readLine()) != null) {
					result += line + "\n";
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			result = null;
		} finally {
			if (inputStreamReader != null) {
				inputStreamReader.close();
			}
		}
		return result;
	}

	/**
	 * Only the read timeout is set here; the connect timeout stays at the connection's default.
	 */
	public HttpURLConnection getUrlConnection(String url) {
		HttpURLConnection result = null;
		try {
			result = (HttpURLConnection) new URL(url).openConnection();
			result.setReadTimeout(__defaultReadTimeout);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		return result;
	}

	public String post(String url, Map<String, String> parameters) {
		String result = null;
		HttpURLConnection connection = null;
		OutputStream outputStream = null;
		try {
			url = _urlRquestPath(url);
			connection = getUrlConnection(url);
			if (connection == null) {
				return null;
			}
			CharSequence contentString = HttpUtil.getParameters(parameters, __defaultEncoding);
			// The byte count, not the character count, goes into Content-Length, so it matches
			// what write sends.
			byte[] contentData = contentString.toString().getBytes();
			int contentLength = contentData.length;
			// Request properties must be set before getOutputStream, which opens the connection.
			setupPostConnection(connection, "application/x-www-form-urlencoded", contentLength);
			outputStream = connection.getOutputStream();
			outputStream.write(contentData);
			// The response is read after the whole body has been written.
			result = getResponseString(connection);
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (null != outputStream) {
				try {
					outputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (null != connection) {
				connection.disconnect();
			}
		}
		return result;
	}

	public void postAsync(final String url, final Map<String, String> parameters, final HttpClientDelegate delegate,
			final int tag) {
		final HttpClient client = this;
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				String response = post(url, parameters);
				if (delegate != null) {
					delegate.onHttpClientPostResponse(client, response, tag);
				}
			}

		});
		thread.start();
	}

	public void setEncoding(String encoding) {
		this.__defaultEncoding = encoding;
	}

	public void setReadTimeout(int defaultReadTimeout) {
		this.__defaultReadTimeout = defaultReadTimeout;
	}

	/**
	 * setDoOutput(true) is needed before getOutputStream can be called. Redirects are not
	 * followed, so a 3xx reply leads getResponseString to return null. A null connection is a
	 * no-op.
	 */
	public void setupPostConnection(HttpURLConnection connection, String contentType, int contentLength)
			throws ProtocolException {
		if (connection != null) {
			connection.setDoInput(true);
			connection.setDoOutput(true);
			connection.setUseCaches(false);
			connection.setInstanceFollowRedirects(false);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", contentType);
			connection.setRequestProperty("Content-Length", String.valueOf(contentLength));
		}
	}

}

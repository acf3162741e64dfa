package com.talletia.modp.util.upload;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

/**
 * Singleton that uploads one file to a server on a background thread and can pause and resume.
 * State moves UNKNOWN to READY (init), READY to UPLOADING (upload), UPLOADING to and from PAUSE,
 * back to READY on failure and to UNKNOWN on success or stop.
 */
public final class HttpUpload implements Runnable {
	private HttpUploadState state;

	public static final String STATE_UNKNOWN = "UNKNOWN";

	public static final String STATE_READY = "READY";

	public static final String STATE_UPLOADING = "UPLOADING";

	public static final String STATE_PAUSE = "PAUSE";

	private static final String UPLOAD_FILE_STATE_HEAD = "uploadfilestate";

	private static final String UPLOAD_FILE_STATE_HEAD_BEGINUPLOAD = "beginupload";

	private static final String UPLOAD_FILE_STATE_HEAD_CONTINUEUPLOAD = "continueupload";

	private static final String UPLOAD_FILE_STATE_HEAD_GETFILELEN = "getuploadfilesize";

	private static final String GET_UPLOADED_FILE_LENGTH_HEAD = "uploadedfilesize";

	private static final String UPLOAD_FILE_NAME = "uploadfilename";

	private static final int CONNECT_TIME_OUT = 2 * 1000;

	private String uploadFile;

	private String serverUrl;

	private static HttpUpload instance;

	/**
	 * Start offset set through setUploadedSize. It is kept after a failed run so a retry starts
	 * from it, and cleared after a successful one.
	 */
	private long beginUploadSize = 0;

	private String oldState;

	private static final String TAG = "HttpUpload";

    /**
     * private constructor method
     */
    private HttpUpload() {
		state = new HttpUploadState();
		state.setUploadState(STATE_UNKNOWN);
	}

	public HttpUploadState getHttpUploadState() {
		return this.state;
	}

    /**
     * get the single instance
     * @return HttpUpload
     */
	public static HttpUpload getInstance() {
		// Creation is locked so two threads calling at once still get one instance.
		synchronized (GET_UPLOADED_FILE_LENGTH_HEAD) {
			if (null == instance) {
				instance = new HttpUpload();
			}
		}
		return instance;
	}

    /**
     * set listener to listener upload result and end
     * @param listener HttpUploadListener
     */
	public void setHttpUploadListener(HttpUploadListener listener) {
		this.state.setUploadListener(listener);
	}

    /**
     *
     * @param fileUrl file upload url
     * @param serUrl the server url
     * @return if the file path and server url is right return true,otherwise return false.
     */
	public boolean init(String fileUrl, String serUrl) {
		// Only allowed from UNKNOWN; after an earlier init, stop() must be called before init
		// works again.
		if (!STATE_UNKNOWN.equalsIgnoreCase(state.getUploadState())) {
			return false;
		}
		return checkParameter(fileUrl, serUrl);
	}

    /**
     * @return true if the upload was running and is now paused, or was already paused,
     * otherwise false.
     */
	public boolean pause() {
		// The upload thread checks this state before each chunk and stops writing once it is no
		// longer UPLOADING.
		if (STATE_UPLOADING.equalsIgnoreCase(state.getUploadState())) {
			state.setUploadState(STATE_PAUSE);
			return true;
		}

       return STATE_PAUSE.equalsIgnoreCase(state.getUploadState()) ? true : false;
    }

    public boolean continueUpload() {
        if (STATE_PAUSE.equalsIgnoreCase(state.getUploadState())) {
            // Remembering PAUSE makes the next run ask the server how many bytes it already holds
            // instead of using beginUploadSize.
            oldState = state.getUploadState();
            state.setUploadState(STATE_UPLOADING);
            new Thread(this).start();
            return true;
        }
        return STATE_UPLOADING.equalsIgnoreCase(state.getUploadState()) ? true : false;
    }

    /**
     * Stop uploading files and restore the initial state
     */
	public void stop() {
		if (!STATE_UNKNOWN.equalsIgnoreCase(state.getUploadState())) {
			// The running entity still holds this object, so marking it UNKNOWN first makes that
			// thread stop writing. A listener set earlier stays on the replaced object.
			state.setUploadState(STATE_UNKNOWN);
			state = new HttpUploadState();
			beginUploadSize = 0;
			oldState = null;
		}
	}

    /**
     * Start uploading files
     *
     * @return true if the upload was started or is already running, otherwise false
     */
	public boolean upload() {
		String curState = state.getUploadState();
		if (STATE_READY.equalsIgnoreCase(curState)) {
			state.setUploadState(STATE_UPLOADING);
			new Thread(this).start();
			return true;
		}
		// Already uploading counts as success; no second thread is started.
		return STATE_UPLOADING.equalsIgnoreCase(curState) ? true : false;
	}

    /**
     * upload the file, executed on a new thread
     */
	public void run() {
		BasicHttpParams params = new BasicHttpParams();
		/*
		 * Set the timeout in milliseconds until a connection is established.
		 * The default value is zero, that means the timeout is not used.
		 */
		int timeoutConnection = CONNECT_TIME_OUT;
		HttpConnectionParams.setConnectionTimeout(params, timeoutConnection);

		HttpClient httpClient = new DefaultHttpClient(params);

		HttpPost post = new HttpPost(serverUrl);

		// May block on a HEAD request when resuming from pause, so it runs here on the worker
		// thread.
		final long fileStartPos = doSetHeader(post);
		File file = new File(uploadFile);
		FileInputStream fileInputStream = null;
		try {
			fileInputStream = new FileInputStream(file);
		} catch (FileNotFoundException e) {
			doException(e.getMessage());
			return ;
		}

		// The entity skips the first fileStartPos bytes of the file and reports progress into
		// state.
		InputStreamEntity reqEntity = new ModpInputStreamEntity(fileInputStream, file.length(), fileStartPos, state);

		post.setEntity(reqEntity);

		try {
			// 0: no result yet
			state.setResult(0);
			httpClient.execute(post);
			// 1: upload finished successfully
			if (1 == state.getResult()) {
				// Only a complete upload clears the offset; a paused or failed run keeps it for
				// the next attempt.
				beginUploadSize = 0;
			}
		} catch (ClientProtocolException e) {
			doException(e.getMessage());
		} catch (ConnectTimeoutException e) {
			doException("ConnectTimeoutException");
		} catch (IOException e) {
			doException(e.getMessage());
		} finally {
			// Runs on every path so each run's connections are released.
			httpClient.getConnectionManager().shutdown();
			if (null != fileInputStream) {
				try {
					fileInputStream.close();
				} catch (IOException e) {
					Log.d(TAG, String.valueOf(e.getMessage()));
				}
			}
		}
	}

    /**
     * set the http request headers
     * @param post http request connection
     * @return the file start position
     */
	private long doSetHeader(HttpPost post) {
		long fileStartPos = 0;
		// Cleared right away so only the first run after continueUpload queries the server.
		if (STATE_PAUSE.equals(oldState)) {
			oldState = null;
			fileStartPos = getUploadedFileSize();
		} else {
			fileStartPos = (beginUploadSize == 0) ? 0 :beginUploadSize;
		}
		// An offset of 0 sends the begin value in the uploadfilestate header, any other offset the
		// continue value.
		if (fileStartPos == 0) {
			post.setHeader(UPLOAD_FILE_STATE_HEAD, UPLOAD_FILE_STATE_HEAD_BEGINUPLOAD);
		} else {
			post.setHeader(UPLOAD_FILE_STATE_HEAD, UPLOAD_FILE_STATE_HEAD_CONTINUEUPLOAD);
		}
		post.setHeader(UPLOAD_FILE_NAME, getFileName());
		return fileStartPos;
	}

    public void setUploadedSize(long uploadedSize) {
        // Ignored unless READY and 0 <= uploadedSize < file length, e.g. for a 5000-byte file 4999
        // is kept and 5000 is dropped.
        if (STATE_READY.equals(state.getUploadState()) && uploadedSize >= 0) {
            if (uploadFile != null && !"".equals(uploadFile)) {
                File file = new File(uploadFile);
                if (file.isFile() && file.exists()) {
                    if (uploadedSize >= file.length()) {
                        return ;
                    }
                } else {
                    return ;
                }
            } else {
                return ;
            }
            beginUploadSize = uploadedSize;
        }
    }

	/**
	 * get upload Size
     * @return current upload size
	 */
	public long getUploadSize(){
		// -1 marks that no upload has been set up.
		if(STATE_UNKNOWN.equals(state.getUploadState())){
            return -1;
        }
		return state.getUploadedSize();
	}

    /**
     * set the upload exception result
     * @param message info describe the exception result
     */
	private void doException(String message) {
		// -1: upload failed
		state.setResult(-1);
		// READY lets upload() be called again for a retry. The listener runs on the upload thread.
		state.setUploadState(STATE_READY);
		state.setMessage(message);
		Log.e(TAG, String.valueOf(message));
		if (null != state.getUploadListener()) {
			state.getUploadListener().onUpload(state);
		}
	}

    /**
     * check the file path and ser url
     *
     * @param fileUrl    file path
     * @param serUrl     the server address
     * @return if the file path and server url is right return true,otherwise return false.
     */
	private boolean checkParameter(String fileUrl, String serUrl) {
		// check the file path and ser url
		if (null == fileUrl || "".equals(fileUrl.trim())
				|| null == serUrl || "".equals(serUrl.trim())) {
			Log.e(TAG, "The parameters is not correct!");
			return false;
		}

		File fup = new File(fileUrl);
		if (!fup.isFile()) {
			Log.e(TAG, "The parameter fileUrl is not correct!");
			return false;
		}
		String urlPrefix = "http://";
		String urlPrefixS = "https://";
		if (!(serUrl.startsWith(urlPrefix) || serUrl
				.startsWith(urlPrefixS))) {
			Log.e(TAG, "The parameter serUrl is not correct!");
			return false;
		}
		this.uploadFile = fileUrl;
		this.serverUrl = serUrl;
		// Only a successful check moves to READY, which upload() requires.
		state.setUploadState(STATE_READY);
		state.setUploadedSize(0);
		return true;
	}

    /**
     * get the upload file name
     *
     * @return file name
     */
	private String getFileName() {
		// Falls back to a backslash; with neither, idx stays -1 and the whole string is returned.
		// For "a/b/c.txt" the result is "c.txt".
		int idx = this.uploadFile.lastIndexOf("/");
		if (idx == -1) {
			idx = this.uploadFile.lastIndexOf("\\");
		}
		return this.uploadFile.substring(idx + 1);
	}

    /**
     * get the uploaded file length
     *
     * @return file size
     */
	private long getUploadedFileSize() {
		HttpClient httpClient = new DefaultHttpClient();
		HttpHead head = new HttpHead(serverUrl);
		head.setHeader(UPLOAD_FILE_STATE_HEAD, UPLOAD_FILE_STATE_HEAD_GETFILELEN);
		head.setHeader(UPLOAD_FILE_NAME, getFileName());
		// Any parse or network failure leaves 0, so the caller restarts the upload from the
		// beginning.
		long fileLen = 0;
		try {
			HttpResponse respon = httpClient.execute(head);
			Header lenHeader = respon.getFirstHeader(GET_UPLOADED_FILE_LENGTH_HEAD);
			if (null != lenHeader) {
				fileLen = Long.valueOf(lenHeader.getValue());
			}
		} catch (NumberFormatException e) {
			Log.d(TAG, e.getMessage());
		} catch (ClientProtocolException e) {
			Log.d(TAG, String.valueOf(e.getMessage()));
		} catch (IOException e) {
			Log.d(TAG, String.valueOf(e.getMessage()));
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		return fileLen;
	}

}

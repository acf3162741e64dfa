package com.talletia.modp.util.download;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.SocketException;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

/**
 * It is for downloading file with HTTP
 * 
 */
public final class HttpDownload implements Runnable {
    /**
     * Flow: init moves UNKOWN to READY, download moves READY to DOWNLOADING, and pause and
     * continueDownload switch between DOWNLOADING and PAUSE. Success and stop return to UNKOWN; a
     * failure returns to READY.
     */
    public static final String DOWNLOAD_STATE_UNKOWN = "UNKOWN";

    public static final String DOWNLOAD_STATE_READY = "READY";

    public static final String DOWNLOAD_STATE_DOWNLOADING = "DOWNLOADING";

    public static final String DOWNLOAD_STATE_PAUSE = "PAUSE";

    private final static String TAG = "HttpDownload";

    private static final int DEFAULT_CONNECT_TIME_OUT = 10000;

    private static final int DEFAULT_READ_TIME_OUT = 10000;

    private static final int BUFFER_SIZE = 1024;

    /**
     * A non-zero value makes the next run resume from it; it is reset to 0 once used.
     */
    private long beginDownSize; // down load start size, int the range head

    private String downUrl;

    private String saveUrl;

    /**
     * PAUSE makes the next run resume from the stored downloaded size; it is cleared once read.
     */
    private String oldState = null; // the last state

    private HttpDownLoadState state;

    private volatile Thread worker; // the thread that currently owns the download

    private HttpDownloadListener downloadListener; // the listener for download

    private int connectTimeout = -1; // connect timeout, unit is millisecond

    private int readTimeout = -1; // read timeout, unit is millisecond

    /**
     * init
     */
    public HttpDownload() {
        state = new HttpDownLoadState();
    }

    /**
     * get the download state
     * 
     * @return the download state
     */
    public HttpDownLoadState getHttpDownloadState() {
        return state;
    }

    /**
     * set download listener, it can be null
     * 
     * @param downloadListener
     */
    public void setDownloadListener(HttpDownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    /**
     * init download
     * 
     * @param downUrl -- Url
     * @param saveUrl -- the file to save to
     * @return true or false
     */
    public boolean init(String downUrl, String saveUrl) {
        // Only a new or stopped object can be initialized; call stop first to reuse it.
        if (!DOWNLOAD_STATE_UNKOWN.equals(state.getDownloadState())) {
            return false;
        }

        return checkParameter(downUrl, saveUrl);
    }

    /**
     * Set the connect time out, the default 10000ms is used when it is not positive
     * 
     * @param connectTimeout unit is milli second
     */
    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    /**
     * set read time out, the default 10000ms is used when it is not positive
     * 
     * @param readTimeout the read time out
     */
    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    private boolean checkParameter(String downUrl, String saveUrl) {
        if (downUrl == null || "".equals(downUrl.trim()) || saveUrl == null
                || "".equals(saveUrl.trim())) {
            Log.e(TAG, "The parameter is null");
            return false;
        }

        // Only http and https prefixes are accepted, matched case-sensitively. Setting the size to
        // 0 makes getDownloadedSize report 0 instead of -1.
        if (downUrl.startsWith("http://") || downUrl.startsWith("https://")) {
            this.downUrl = downUrl;
            this.saveUrl = saveUrl;
            state.setDownloadedSize(0);
            state.setDownloadState(DOWNLOAD_STATE_READY);
            return true;
        }

        Log.e(TAG, "The parameter downUrl is not correct!");
        return false;
    }

    /**
     * start to download
     * 
     * @return true if the download was started or is already running, otherwise false
     */
    public boolean download() {
        String nowState = state.getDownloadState();

        if (DOWNLOAD_STATE_READY.equalsIgnoreCase(nowState)) {
            state.setDownloadState(DOWNLOAD_STATE_DOWNLOADING);
            // The state switches before the thread starts, so a later call sees DOWNLOADING and
            // returns true without starting another.
            worker = new Thread(this);
            worker.start();

            return true;
        } else if (DOWNLOAD_STATE_DOWNLOADING.equalsIgnoreCase(nowState)) {
            return true;
        }

        return false;
    }

    /**
     * pause to download
     * 
     * @return if download pause successful, return true. otherwise return false
     */
    public boolean pause() {
        String nowState = state.getDownloadState();

        if (DOWNLOAD_STATE_DOWNLOADING.equalsIgnoreCase(nowState)) {
            // Only flags the state. The worker returns after its next buffer write and keeps the
            // bytes written.
            state.setDownloadState(DOWNLOAD_STATE_PAUSE);
            return true;
        } else if (DOWNLOAD_STATE_PAUSE.equalsIgnoreCase(nowState)) {
            return true;
        }
        return false;
    }

    /**
     * continue to download the uncompleted file
     * 
     * @return continue to download successful, return true. otherwise return
     *         false
     */
    public boolean continueDownload() {
        String nowState = state.getDownloadState();

        if (DOWNLOAD_STATE_PAUSE.equalsIgnoreCase(nowState)) {
            // oldState becomes PAUSE here, so doSetHeader resumes from the stored downloaded size.
            oldState = state.getDownloadState();
            state.setDownloadState(DOWNLOAD_STATE_DOWNLOADING);
            worker = new Thread(this);
            worker.start();
            return true;
        } else if (DOWNLOAD_STATE_DOWNLOADING.equalsIgnoreCase(nowState)) {
            return true;
        }

        return false;
    }

    /**
     * stop to download
     */
    public void stop() {
        if (!DOWNLOAD_STATE_UNKOWN.equals(state.getDownloadState())) {
            // The old object is marked UNKOWN for anyone still holding it. The fresh one resets
            // sizes and result, and the worker stops after its next buffer because it reads state
            // anew.
            state.setDownloadState(DOWNLOAD_STATE_UNKOWN);
            worker = null;

            state = new HttpDownLoadState();
            return;
        }
    }

    /**
     * It will download the file...
     */
    @Override
    public void run() {
        BasicHttpParams params = new BasicHttpParams();
        // Non-positive timeouts fall back to the 10-second defaults.
        int timeOut = connectTimeout;

        if (timeOut <= 0) {
            timeOut = DEFAULT_CONNECT_TIME_OUT;
        }

        HttpConnectionParams.setConnectionTimeout(params, timeOut);

        timeOut = readTimeout;

        if (timeOut <= 0) {
            timeOut = DEFAULT_READ_TIME_OUT;
        }

        HttpConnectionParams.setSoTimeout(params, timeOut);

        HttpClient client = new DefaultHttpClient(params);
        HttpGet get = new HttpGet(downUrl);
        
        File saveFile = new File(saveUrl);
        // Must run before the file is opened. A fresh download deletes the existing file; a resume
        // returns the offset to seek to.
        long offSet = doSetHeader(get, saveFile);

        //down and write file to a file
        RandomAccessFile dFile = null;

        try {
            dFile = new RandomAccessFile(saveFile, "rw");
            dFile.seek(offSet);
        } catch (IOException e) {
            doFailException(e);
            // doFailException has already moved the state back to READY and notified the listener.
            if (dFile == null) {
                client.getConnectionManager().shutdown();
                return;
            }
        }

        BufferedInputStream bis = null;

        try {
            bis = downWriteFile(client, get, dFile, offSet);
        } catch (IllegalStateException e) {
            // Web service exception
            doFailException(e);
        } catch (IOException e) {
            // Web service exception
            doFailException(e);
        } catch (RuntimeException e) {
            doFailException(e);
        } finally {
            try {
                if (bis != null) {
                    bis.close();
                }
                if (dFile != null) {
                    dFile.close();
                }
            } catch (IOException e) {
                doFailException(e);
            }
            // Runs on every path, including the early returns on pause and stop.
            client.getConnectionManager().shutdown();
        }
    }

    /**
     * set range head
     * 
     * @param get
     * @param saveFile
     * @return current download index
     */
    private long doSetHeader(HttpGet get, File saveFile) {
        // An explicit setDownloadedSize value wins; otherwise, after a pause, the stored size is
        // used. Paused at 4096 bytes, the continue sends "Range: bytes=4096-" and writing starts
        // at byte 4096.
        long offSet = 0;

        // set the range
        if (DOWNLOAD_STATE_PAUSE.equals(oldState) || beginDownSize != 0) {
            offSet = beginDownSize;
            if (offSet != 0) {
                beginDownSize = 0;
            } else {
                oldState = null;

                offSet = state.getDownloadedSize();
            }

            get.setHeader("Range", "bytes=" + offSet + "-");
        } else {
            // A fresh download starts from an empty file.
            if (saveFile.exists()) {
                saveFile.delete();
            }
        }
        return offSet;
    }

    /**
     * set the download size to resume from. It only applies in the READY
     * state; negative values are ignored.
     * 
     * @param downSize the download size
     */
    public void setDownloadedSize(long downSize) {
        // Applies only before download starts, e.g. to resume a file partly fetched earlier.
        if (!DOWNLOAD_STATE_READY.equals(state.getDownloadState())) {
            return;
        }

        if (downSize < 0) {
            return;
        }

        beginDownSize = downSize;
    }

    /**
     * get the download size
     * 
     * @return the download size
     */
    public long getDownloadedSize() {
        // -1 before init and after stop or success.
        if (DOWNLOAD_STATE_UNKOWN.equals(state.getDownloadState())) {
            return -1;
        }

        return state.getDownloadedSize();
    }
    
    /**
     * download stream to file
     * @param client	http client
     * @param get		get method
     * @param dFile		random fid
     * @param offSet	current size in file
     * @return			the buffered stream
     * @throws IOException
     */
    private BufferedInputStream downWriteFile(HttpClient client, HttpGet get, RandomAccessFile dFile, long offSet) throws IOException {
        String serverCode;
        HttpResponse response;
        response = client.execute(get);
        StatusLine sl = response.getStatusLine();
        if (sl != null) {
            serverCode = String.valueOf(sl.getStatusCode());
            // Any 2xx code is accepted; any other fails the download.
            if (!serverCode.startsWith("2")) {
                throw new IOException("The service status code is " + serverCode);
            }
        } else {
            throw new IOException("The service status line is empty!");
        }

        if (offSet != 0 && sl.getStatusCode() != HttpStatus.SC_PARTIAL_CONTENT) {
            // The range was not honoured and the whole file is sent, so it is written from the start.
            dFile.setLength(0);
            dFile.seek(0);
            offSet = 0;
        }

        Header[] headers = response.getHeaders("Content-Length");

        if (headers != null && headers.length > 0) {
            // Content-Length covers only the requested range, so the offset is added: resuming at
            // 4096 with 6000 gives 10096. A non-numeric value throws NumberFormatException, which
            // fails the download.
            long totalLen = Long.valueOf(headers[0].getValue());
            long fileLen = state.getTotalSize();
            totalLen = totalLen + offSet;
            if (fileLen < totalLen) {
                state.setTotalSize(totalLen);
            }
        }

        //read http response
        BufferedInputStream bis = new BufferedInputStream(response.getEntity().getContent());
        byte[] buffer = new byte[BUFFER_SIZE];
        int readSize = 0;
        while ((readSize = bis.read(buffer)) != -1) {
            // A worker replaced by a later run or released by stop leaves the file alone.
            if (worker != Thread.currentThread()) {
                return bis;
            }
            dFile.write(buffer, 0, readSize);
            offSet = offSet + readSize;

            // State is re-read after every buffer, so pause and stop take effect within one
            // BUFFER_SIZE chunk.
            state.setDownloadedSize(offSet);

            //judge whether is paused or stoped
            if (!DOWNLOAD_STATE_DOWNLOADING.equals(state.getDownloadState())) {
                if (worker == Thread.currentThread()
                        && DOWNLOAD_STATE_UNKOWN.equals(state.getDownloadState())) {
                    state = new HttpDownLoadState();
                }
                // Returning here skips doSuccessed, leaving result unchanged and the partial file
                // in place for a resume.
                return bis;
            }
            HttpDownloadListener listener = downloadListener;
            //if listener is set, callback it
            if (listener != null) {
                // Runs on the download thread, once per buffer, with the live state object.
                listener.onDownLoad(state);
            }
        }
        doSuccessed();
        return bis;
    }

    /**
     * Success requires the downloaded size to equal the total; a shorter stream reaches
     * doFailException as a SocketException.
     */
    private void doSuccessed() throws SocketException {
        if (worker != Thread.currentThread()) {
            return;
        }
        //judge whether the http service is shutdown by exception
        if (state.getDownloadedSize() != state.getTotalSize())
            throw new SocketException("The service is shutdown.");
        state.setResult(1);
        // Back to UNKOWN, so init must be called again before another download.
        state.setDownloadState(DOWNLOAD_STATE_UNKOWN);

        HttpDownloadListener listener = downloadListener;
        if (listener != null) {
            listener.onDownLoad(state);
        }
    }

    private void doFailException(Exception e) {
        if (worker != Thread.currentThread()) {
            return;
        }
        if (e.getMessage() != null) {
            Log.d(TAG, e.getMessage());
            state.setMessage(e.getMessage());
        } else {
            state.setMessage("unknown reason");
        }
        state.setResult(-1);
        // Back to READY with the size kept so download() can retry. Without a pause or
        // setDownloadedSize, the retry deletes the file and starts at byte 0.
        state.setDownloadState(DOWNLOAD_STATE_READY);
        HttpDownloadListener listener = downloadListener;
        if (listener != null) {
            listener.onDownLoad(state);
        }
    }
}

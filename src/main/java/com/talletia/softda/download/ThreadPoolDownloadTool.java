/*
 * Runs each file download as its own task on a shared thread pool, created once with the
 * singleton. Each task streams an HTTP response to a local path and reports a numeric result
 * through DownloadListener2.onFinished. download2 wraps the request in a DownloadThread and hands
 * it to the executor. On the pool thread the task checks its inputs, prepares the path, connects,
 * copies the body and compares its length, then calls back with the result code and file size.
 * download2 returns nothing, so the callback is the only way to learn the outcome.
 */
package com.talletia.softda.download;

import com.talletia.softda.service.NamedThreadFactory;
import com.talletia.softda.util.FileUtil;
import com.talletia.softda.util.ImUtil;
import com.talletia.softda.util.UcsLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * <p>
 * 用线程池方式下载文件
 * </p>
 */
public class ThreadPoolDownloadTool {
    private static final String TAG = "ThreadPoolDownloadTool";

    /**
     * volatile lets the double-checked getInstance publish a fully built instance to other
     * threads.
     */
    private static volatile ThreadPoolDownloadTool instance;
    private ExecutorService executor = null;

    private ThreadPoolDownloadTool() {
        if (executor == null) {
            // Core size 0 with a SynchronousQueue means tasks are never queued: each one is handed
            // to an idle worker or starts a new thread, with no upper bound, and idle threads end
            // after 60 seconds.
            executor = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS, new SynchronousQueue<Runnable>(), new NamedThreadFactory("ThreadPoolDownloadTool"));
        }
    }

    public static ThreadPoolDownloadTool getInstance() {
        if (instance == null) {
            synchronized (ThreadPoolDownloadTool.class) {
                if (instance == null) {
                    instance = new ThreadPoolDownloadTool();
                }
            }
        }
        return instance;
    }

    /**
     * 用线程池方式下载文件
     */
    public void download2(String msgId, String downloadUrl, String localFilePath, DownloadListener2 callback) {
        DownloadThread dt = new DownloadThread(msgId, downloadUrl, localFilePath, callback);
        // execute returns at once; the download and the callback run later on a pool thread.
        executor.execute(dt);
    }

    /**
     * 供线程池使用的下载文件辅助内部类
     */
    private class DownloadThread extends Thread {
        private String msgId;
        private String downloadUrl;
        private String localFilePath;
        private DownloadListener2 callback;
        /**
         * Stays null unless download3 succeeds, so onFinished receives null as the length on every
         * failure.
         */
        private Integer fileSize;//下载后的文件大小

        public DownloadThread(String mid, String durl, String lfp, DownloadListener2 cb) {
            this.msgId = mid;
            this.downloadUrl = durl;
            this.localFilePath = lfp;
            this.callback = cb;
        }

        /**
         * Although DownloadThread extends Thread, the executor runs it as a Runnable, so run
         * executes on a pool thread and start is never called.
         */
        @Override
        public void run() {
            // Starts at 9 so that an exception escaping download3 still reports the generic
            // failure code.
            int result = 9;
            try {
                UcsLogger.logDebug(TAG, "Enter into DownloadThread run(), msgId=" + this.msgId + ", downloadUrl=" + this.downloadUrl + ", localFilePath=" + this.localFilePath);
                result = download3();
                UcsLogger.logDebug(TAG, "msgId=" + this.msgId + ", download resultCode=" + result);
            } catch (Exception e) {
                UcsLogger.logError(TAG, "Method DownloadThread run() occurred Exception: " + e.getMessage());
                e.printStackTrace();
            }

            // With a null callback the result is only logged. Exceptions thrown by the callback
            // are logged and kept from reaching the executor.
            if (callback != null) {
                try {
                    this.callback.onFinished(this.msgId, result, this.fileSize);
                } catch (Exception e) {
                    UcsLogger.logError(TAG, "DownloadThread onPostExecute occurred Exception: " + e.getMessage());
                    e.printStackTrace();
                }
            }
        }

        /**
         * Returns 0 on success, 2 for a null or blank URL, 3 for a blank local path or failed path
         * preparation, and 9 for any exception, a non-2xx status or an incomplete transfer.
         */
        private int download3() {
            UcsLogger.logDebug(TAG, "Enter into DownloadThread download()... ");
            int result = 0;
            HttpURLConnection conn = null;
            FileOutputStream fis = null;
            InputStream is = null;
            File imgFile = null;
            boolean complete = false;

            try {
                if (downloadUrl == null || "".equals(downloadUrl.trim())) {
                    return 2;
                }

                if (localFilePath == null || "".equals(localFilePath.trim())) {
                    return 3;//本地路径为空时表示本地文件操作失败
                }

                //校验传入的本地文件路径，校验失败则返回本地文件操作失败(3)
                if (!FileUtil.prepareFilePath(localFilePath)) {
                    return 3;
                }

                // The path is checked and prepared before any network call, so an unusable path
                // fails without opening a connection.
                URL imgUrl = new URL(downloadUrl);
                conn = (HttpURLConnection) imgUrl.openConnection();
                ImUtil.setRequestHeaders(conn, downloadUrl);
                conn.connect();

                int code = conn.getResponseCode();
                // Only 2xx codes pass. For example, 404 or 304 returns 9 here, before the output
                // file is opened, so this method neither truncates nor deletes a file at
                // localFilePath.
                if (code < HttpURLConnection.HTTP_OK || code >= HttpURLConnection.HTTP_MULT_CHOICE) {
                    UcsLogger.logError(TAG, "DownloadThread download() unexpected response code: " + code);
                    return 9;
                }

                imgFile = new File(localFilePath);
                // The output file is created before the response is read. If reading fails, 9 is
                // returned and the partly written file is deleted.
                fis = new FileOutputStream(imgFile);

                byte[] buf = new byte[1024];

                is = conn.getInputStream();//这里可能抛出异常， 如无网络等
                int len = 0;
                long total = 0;
                // read returns -1 at end of stream; bytes are copied through a 1024-byte buffer
                // and counted in a long.
                while ((len = is.read(buf)) > 0) {
                    fis.write(buf, 0, len);
                    total += len;
                }

                // getContentLength is -1 when the server sends no length, which skips the check.
                // With expected 2048 and total 1500, the method returns 9 and the finally block
                // deletes the partial file.
                int expected = conn.getContentLength();
                if (expected >= 0 && total != expected) {
                    UcsLogger.logError(TAG, "DownloadThread download() incomplete: " + total + "/" + expected);
                    return 9;
                }

                this.fileSize = (int) imgFile.length();

                // complete is set only on this path; every other exit after the file was created
                // leaves it false, so finally deletes the file.
                complete = true;
                return result;
            } catch (Exception e) {
                UcsLogger.logError(TAG, "DownloadThread download() occurred Exception: " + e.getMessage());
                e.printStackTrace();
                return 9;
            } finally {
                try {
                    if (fis != null) {
                        fis.close();
                    }
                } catch (Exception e) {
                    UcsLogger.logError(TAG, "close FileOutputStream fis occurred Exception: " + e.getMessage());
                }

                // The output stream is already closed above, so the file is no longer held open
                // when it is deleted; early returns taken before imgFile was assigned skip the
                // delete.
                if (!complete && imgFile != null && imgFile.exists() && !imgFile.delete()) {
                    UcsLogger.logError(TAG, "delete incomplete file failed: " + localFilePath);
                }

                // Each close and the disconnect have their own try, so a failure in one still lets
                // the later cleanup steps run.
                try {
                    if (is != null) {
                        is.close();
                    }
                } catch (Exception e) {
                    UcsLogger.logError(TAG, "close InputStream is occurred Exception: " + e.getMessage());
                }

                try {
                    if (conn != null) {
                        conn.disconnect();
                    }
                } catch (Exception e) {
                    UcsLogger.logError(TAG, "disconnect HttpURLConnection conn occurred Exception: " + e.getMessage());
                }
            }

        }

    }

}

/*
 * Collects the plain files of a log folder into a zip archive inside that same folder, then posts
 * that archive to a server as a multipart form upload, showing both phases on an optional
 * ProgressBar. uploadLogs and uploadFile2 are the public entry points; each delegates to a private
 * worker and reports 3 instead whenever the shared userCanceled flag is set. Both workers return
 * the integer codes listed on the public methods. During the upload a ProgressThread moves the bar
 * forward while the server answers, and closeAll releases the connection and streams on each exit
 * path of the upload.
 */
package com.talletia.softda.util;

import android.widget.ProgressBar;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class LogUploader {
    private final static String TAG = "UploadLogTool";

    /**
     * Snapshot of one file to archive: its name relative to logDir, possibly with a subfolder
     * prefix, and its length at listing time, which later caps how many bytes are copied and feeds
     * the progress total.
     */
    private class LogInfo2 {
        private String name;
        private long length;

        public String getName() {
            return name;
        }

        public void setName(String name2) {
            this.name = name2;
        }

        public long getLength() {
            return length;
        }

        public void setLength(long length2) {
            this.length = length2;
        }

        @Override
        public String toString() {
            return "LogInfo{"
                    + "name='" + name + '\''
                    + ", len=" + length
                    + '}';
        }
    }

    /**
     * Shared cancel flag read by the zip copy loop, the upload loop and ProgressThread; once it is
     * true, the public methods report 3 whatever the workers returned.
     */
    private boolean userCanceled = false;

    // file names to leave out of the zip
    private List<String> excludedFiles;

    /**
     * Writes readmeDesc to readme.txt in logDir and returns false only if creating or writing the
     * file throws; a null readmeDesc skips the file and counts as success. logDir must already end
     * with a separator because the name is appended directly. Because this runs before the folder
     * is listed, the readme ends up in the archive unless its name is in excludedFiles.
     */
    private boolean writeReadme(String logDir, String readmeDesc) {
        boolean result = true;

        if (readmeDesc == null) {
            return true;
        }

        File f = new File(logDir + "readme.txt");
        FileWriter fw = null;
        try {
            // An existing readme is deleted and recreated first; the outcomes are only logged, so
            // a failed delete does not stop the write.
            if (f.exists()) {
                boolean isDelOk = f.delete();
                LogUtil.debug(TAG, "isDelOk=" + isDelOk);
                boolean isCreateOk = f.createNewFile();
                LogUtil.debug(TAG, "isCreateOk=" + isCreateOk);
            }

            fw = new FileWriter(f);
            fw.write(readmeDesc);
        } catch (Exception e) {
            result = false;
            UcsLogger.logError(TAG, "Exception: " + e.getMessage());
        } finally {
            // The writer is closed in finally so it is released even when write throws; a close
            // failure is logged but does not change result.
            if (fw!= null) {
                try {
                    fw.close();
                } catch (Exception e) {
                    UcsLogger.logError(TAG, "Exception: " + e.getMessage());
                }
            }
        }

        return result;
    }

    /**
     * Names are matched exactly, case included, against bare entry names of logDir; null turns
     * exclusion off. The list is kept by reference, not copied.
     */
    public void setExcludedFiles(List<String> excludedFiles) {
        this.excludedFiles = excludedFiles;
    }

    /**
     * zip the files of the logs folder
     * @param logDir the target directory
     * @param zipFileName the zip file name of logs folder
     * @param progress the progress bar for zipping
     * @param readmeDesc readme.txt description
     * @return {@code 1} for fail, {@code 2} for exception , {@code 3}  user canceled, {@code 4} writing readme.txt failed, {@code 999}  success.
     */
    public int uploadLogs(String logDir, final String zipFileName, final ProgressBar progress,
                          final String readmeDesc) {
        // isAddVtCoreLog is passed as false, so the VTCoreSDK/logs subfolder is never added on
        // this path.
        int isSuccess = zipLogs(logDir, zipFileName, progress, readmeDesc, false);
        return userCanceled ? 3 : isSuccess;
    }

    /**
     * Builds the list of files first, summing their lengths for the progress total, then streams
     * each one into zipFileName under logDir. Returns 1 for an empty logDir or an empty or
     * unreadable folder, 4 if the readme cannot be written, 3 on cancel during copying, 2 on any
     * exception, and 999 otherwise.
     */
    private int zipLogs(String logDir, final String zipFileName, final ProgressBar progress,
                        final String readmeDesc, boolean isAddVtCoreLog) {
        // The path of logs folder
        if (logDir == null || "".equals(logDir)) {
            return 1;  // Failed.
        }

        /** Make sure path end with '/' */
        if (!logDir.endsWith("/") && !logDir.endsWith("\\")) {
            // For example "/sdcard/logs" becomes "/sdcard/logs/"; a trailing backslash is accepted
            // as a separator too.
            logDir = logDir + "/";
        }

        if (!writeReadme(logDir, readmeDesc)) {
            return 4;  // writing readme.txt failed
        }

        File dir = new File(logDir);
        String[] children = dir.list();
        // dir.list() yields null when logDir is not a readable directory; that and an empty folder
        // both give failure 1.
        if (children == null || children.length <= 0) {
            return 1;
        }
        String child;
        long fileTotalSize = 0l;
        List<LogInfo2> fileList = new ArrayList<LogInfo2>();
        for (int i = 0; i < children.length; i++) {
            child = children[i];
            // Any name ending in .zip, in any letter case, is skipped, which keeps earlier
            // archives, and the output archive itself when its name ends in .zip, out of the new
            // one.
            if (child.toLowerCase().endsWith(".zip")) {
                continue;
            }
            if (excludedFiles != null && excludedFiles.contains(child)) {
                continue;
            }

            // Subdirectories are skipped; only plain files at this level are listed.
            File file = new File(logDir + child);
            if (file.isDirectory()) {
                continue;
            }
            // The length is read now; the copy loop later writes at most this many bytes of the
            // file.
            long fileLen = file.length();
            fileTotalSize += fileLen;
            // populate save to list
            LogInfo2 logInfo2 = new LogInfo2();
            logInfo2.setName(child);
            logInfo2.setLength(fileLen);
            fileList.add(logInfo2);
        }

        // add vt core logs
        if (isAddVtCoreLog) {
            // Optional extra source: files in VTCoreSDK/logs/ under logDir, skipping .zip and .gz.
            // Entry names keep the VTCoreSDK/logs/ prefix, so they land in that folder inside the
            // archive and are reopened later through the same relative path.
            File vtCoreDir = new File(logDir + "VTCoreSDK/logs/");
            if (vtCoreDir.isDirectory()) {
                String[] vtCoreChildren = vtCoreDir.list();
                if (vtCoreChildren != null) {
                    for (String vtCoreChild : vtCoreChildren) {
                        if (vtCoreChild.toLowerCase().endsWith(".zip")
                                || vtCoreChild.toLowerCase().endsWith(".gz")) {
                            continue;
                        }
                        File vtCoreFile = new File(logDir + "VTCoreSDK/logs/" + vtCoreChild);
                        long vtCoreFileLen = vtCoreFile.length();
                        fileTotalSize += vtCoreFileLen;
                        // populate save to list
                        LogInfo2 logInfo = new LogInfo2();
                        logInfo.setName("VTCoreSDK/logs/" + vtCoreChild);
                        logInfo.setLength(vtCoreFileLen);
                        fileList.add(logInfo);
                    }
                }
            }
        }
        LogUtil.debug(TAG, "fileList=" + fileList);

        // the target zip file of logs folder
        File zipFile = new File(PathUtils.normalizePath(logDir + zipFileName));
        ZipOutputStream zipOutputStream = null;
        BufferedInputStream bis = null;
        // The archive is created in logDir itself; FileOutputStream overwrites any existing file
        // of that name.
        try {
            // prepare ZipOutputStream for zipped target file and store to
            // input stream of file for compress
            zipOutputStream = new ZipOutputStream(new BufferedOutputStream(
                    new FileOutputStream(zipFile)));

            int count;
            byte[] data = new byte[1024];
            // write counts bytes copied across all files and old holds the last percentage pushed
            // to the bar, so the bar is only updated when the whole-number percent changes.
            long write = 0;
            int old = 0;
            for (int i = 0; i < fileList.size(); i++) {
                bis = new BufferedInputStream(new FileInputStream(new File(logDir
                        + fileList.get(i).getName())), 1024);

                zipOutputStream.putNextEntry(new ZipEntry(fileList.get(i).getName()));
                // Worked case: recorded length 1500 with 1024-byte reads. The first pass has rest
                // 1500 > 1024, writes 1024 and leaves rest 476; the next read has rest 476 <=
                // count, writes 476 and breaks, so bytes appended after listing are left out. A
                // file that shrank simply ends at end of stream with fewer bytes.
                long rest = fileList.get(i).getLength();
                while ((count = bis.read(data, 0, 1024)) != -1) {
                    if (userCanceled) {
                        bis.close();

                        // Only the current input is closed here; finally then closes the zip
                        // stream, and the archive written so far stays on disk.
                        return 3;
                    }

                    // write only up to the length recorded when the list was built
                    if (rest <= count) {
                        zipOutputStream.write(data, 0, (int) rest);
                        write += rest;
                        break;
                    }
                    rest -= count;
                    zipOutputStream.write(data, 0, count);
                    write += count;
                    //progress
                    if (fileTotalSize > 0) {
                        // Example: fileTotalSize 4096, after the first 1024 bytes pro =
                        // 1024*100/4096 = 25. A chunk that ends a file through the break above
                        // does not move the bar; the final setProgress(100) covers that.
                        int pro = (int) (write * 100 / fileTotalSize);
                        if (pro != old) {
                            old = pro;
                            if (progress != null) {
                                progress.setProgress(old);
                            }
                        }
                    }
                }
                // close target file's input stream
                bis.close();
                // Clearing the reference means finally only closes an input left open by an
                // exception.
                bis = null;

            }  // for

            // close target file's output stream
            zipOutputStream.close();
            // Cleared for the same reason, so finally does not close the finished archive a second
            // time.
            zipOutputStream = null;

            if (progress != null) {
                progress.setProgress(100);
            }
        } catch (Exception e) {
            UcsLogger.logError(TAG, "Exception: " + e.getMessage());

            // finally still runs and closes whichever streams are open before 2 is returned.
            return 2;
        }finally{
            if(zipOutputStream!=null){
                try {
                    zipOutputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if(bis!=null){
                try {
                    bis.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return 999;
    }

    /**
     * upload the zip file of logs folder
     * @param logDir the target directory
     * @param zipFileName the zip file name of logs folder
     * @param urlString the upload URL
     * @param progress the progress bar for uploading
     * @return {@code 1} for fail, {@code 2} for exception , {@code 3}  user canceled, {@code 999}  success.
     */
    public int uploadFile2(String logDir, final String zipFileName, final String urlString, final ProgressBar progress) {
        int isSuccess = postFile(logDir, zipFileName, urlString, progress);
        return userCanceled ? 3 : isSuccess;
    }

    /**
     * Sends the existing archive logDir + zipFileName as one multipart/form-data POST with a
     * single file part named img, then waits for the reply. Success needs status 200 and a body of
     * exactly "0". Returns 1 for an empty logDir or a missing archive, 3 if canceled while
     * sending, and 2 for another status, another body or an exception; an Error is rethrown after
     * cleanup.
     */
    private int postFile(String logDir, final String zipFileName, final String urlString, final ProgressBar progress) {
        UcsLogger.logDebug(TAG, "Enter into uploadFile(...), progress.getProgress()=" + ((progress == null) ? null : progress.getProgress())
                + ", System.currentTimeMillis()=" + System.currentTimeMillis());
        // The path of logs folder
        if (logDir == null || "".equals(logDir)) {
            return 1;
        }
        /** Make sure path end with '/' */
        if (!logDir.endsWith("/") && !logDir.endsWith("\\")) {
            logDir = logDir + "/";
        }

        File zipFile = new File(PathUtils.normalizePath(logDir + zipFileName));

        if (!zipFile.exists()) {
            return 1;
        }

        // The archive size scales the sending progress.
        long length = zipFile.length();

        // A random UUID as boundary makes it unlikely that the delimiter appears inside the zip
        // bytes.
        String BOUNDARY = UUID.randomUUID().toString();
        String PREFIX = "--";
        String LINEND = "\r\n";
        String MULTIPART_FROM_DATA = "multipart/form-data";
        String CHARSET = "utf-8";

        HttpURLConnection conn = null;
        DataOutputStream out = null;
        ProgressThread PT = null;
        InputStream is = null;
        InputStream is2 = null;
        try {
            URL url = new URL(urlString);
            conn = (HttpURLConnection) url.openConnection();
            // Timeouts are in milliseconds: 30 s to connect, 120 s for each read, which also
            // bounds the wait in getResponseCode below.
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(120000);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Charset", "utf-8");
            conn.setRequestProperty("connection", "keep-alive");
            // The boundary declared here must match the delimiters written into the body below.
            conn.setRequestProperty("Content-Type", MULTIPART_FROM_DATA + ";boundary=" + BOUNDARY);
            out = new DataOutputStream(conn.getOutputStream());

            // Part header: "--" plus boundary, CRLF, Content-Disposition, Content-Type, then an
            // empty line; the raw file bytes follow directly after it.
            StringBuilder sb = new StringBuilder();
            sb.append(PREFIX);
            sb.append(BOUNDARY);
            sb.append(LINEND);
            /**
             * filename是文件的名字，包含后缀名的 比如:abc.png
             */

            sb.append("Content-Disposition: form-data; name=\"img\"; filename=\""
                    + zipFile.getName() + "\"" + LINEND);
            sb.append("Content-Type: application/octet-stream; charset=" + CHARSET + LINEND);
            sb.append(LINEND);
			LogUtil.debug(TAG, "sb=" + sb);
            out.write(sb.toString().getBytes());

            is = new FileInputStream(zipFile);

            int count;
            byte[] data = new byte[1024];
            long write = 0;
            int old = 0;
            // File bytes fill 0 to 80 on the bar, leaving 80 to 95 for ProgressThread. Example:
            // length 2048, after 1024 bytes pro = 1.0*1024*80/2048 = 40.
            int fileProgress = 80;
            while ((count = is.read(data)) != -1) {

                if (!userCanceled) {
                    out.write(data, 0, count);
                    write += count;

                    //progress
                    if (length > 0) {
                        int pro = (int) (1.0 * write * fileProgress / length);
                        if (pro != old && pro != 100) {
                            old = pro;
                            if (progress != null) {
                                progress.setProgress(old);
                            }
                        }
                    }
                } else {
                    // On cancel the connection and streams are closed here; ProgressThread has not
                    // been started yet, so there is nothing else to stop.
                    closeAll(conn, out, is, null);
                    UcsLogger.logDebug(TAG, "finally{}, progress.getProgress()="
                            + ((progress == null) ? null : progress.getProgress())
                            + ", System.currentTimeMillis()=" + System.currentTimeMillis());
                    return 3;
                }
            }

            // move the progress bar from 80 towards 95 while waiting for the server
            PT = new ProgressThread(progress, 80, 95, conn, out, is, is2);
            // Started after the file bytes are sent but before the closing boundary. It receives
            // the file stream is as its third stream and is2, still null at this point, as its
            // fourth.
            PT.start();

            /**
             * 写入请求结束标志
             */
            out.write("\r\n".getBytes());
            // The CRLF written first ends the file part; "--" + boundary + "--" then ends the
            // multipart body.
            byte[] end_data = ("--" + BOUNDARY + "--\r\n").getBytes();
            out.write(end_data);
            out.flush();

            /** 得到服务端返回码 */
            UcsLogger.logDebug(TAG, "beore conn.getResponseCode(), progress.getProgress()="
                    + ((progress == null) ? null : progress.getProgress())
                    + ", System.currentTimeMillis()=" + System.currentTimeMillis());
            // getResponseCode blocks until the server answers or the read timeout fires; meanwhile
            // ProgressThread advances the bar.
            int res = conn.getResponseCode();
            UcsLogger.logDebug(TAG, "after conn.getResponseCode(), res=" + res + ", progress.getProgress()="
                    + ((progress == null) ? null : progress.getProgress())
                    + ", System.currentTimeMillis()=" + System.currentTimeMillis());
            if (res != 200) {
                closeAll(conn, out, is, null);
                if (PT != null) {
                    PT.setStopped(true);
                }
                UcsLogger.logDebug(TAG, "finally{}, progress.getProgress()="
                        + ((progress == null) ? null : progress.getProgress())
                        + ", System.currentTimeMillis()=" + System.currentTimeMillis());
                return 2;
            }
            is2 = conn.getInputStream();
            StringBuilder sb2 = new StringBuilder();
            int ss;
            // The body is read byte by byte with each byte taken as a char, so only single-byte
            // text compares reliably against "0".
            while ((ss = is2.read()) != -1) {
                sb2.append((char) ss);
            }
            String result = sb2.toString();
            UcsLogger.logDebug(TAG, "get response content, result=" + result + ", progress.getProgress()="
                    + ((progress == null) ? null : progress.getProgress())
                    + ", System.currentTimeMillis()=" + System.currentTimeMillis());
            // Any other body is failure 2, including "0" followed by a newline.
            if (!"0".equals(result)) {
                closeAll(conn, out, is, is2);
                if (PT != null) {
                    PT.setStopped(true);
                }
                UcsLogger.logDebug(TAG, "finally{}, progress.getProgress()="
                        + ((progress == null) ? null : progress.getProgress())
                        + ", System.currentTimeMillis()=" + System.currentTimeMillis());
                return 2;
            } else {
                closeAll(conn, out, is, is2);
                if (PT != null) {
                    PT.setStopped(true);
                }
                UcsLogger.logDebug(TAG, "finally{}, progress.getProgress()="
                        + ((progress == null) ? null : progress.getProgress())
                        + ", System.currentTimeMillis()=" + System.currentTimeMillis());
                // The bar reaches 100 only on this success path.
                if (progress != null) {
                    progress.setProgress(100);
                }
                return 999;
            }
        } catch (Exception e) {
            UcsLogger.logError(TAG, "Exception: " + e.getMessage());
            closeAll(conn, out, is, is2);
            if (PT != null) {
                PT.setStopped(true);
            }
            UcsLogger.logDebug(TAG, "finally{}, progress.getProgress()="
                    + ((progress == null) ? null : progress.getProgress())
                    + ", System.currentTimeMillis()=" + System.currentTimeMillis());
            return 2;
        } catch (Error e) {
            // Errors get the same cleanup as exceptions but are rethrown instead of mapped to a
            // code.
            closeAll(conn, out, is, is2);
            if (PT != null) {
                PT.setStopped(true);
            }
            UcsLogger.logDebug(TAG, "finally{}, progress.getProgress()="
                    + ((progress == null) ? null : progress.getProgress())
                    + ", System.currentTimeMillis()=" + System.currentTimeMillis());
            throw e;
        }
    }

    /**
     * Background ticker that raises the bar one step every four seconds from currentProgress + 1
     * up to maxProgress while postFile waits for the reply; from 80 to 95 that is 15 steps, about
     * 60 seconds. It only raises the bar: when the bar already shows the next value or more, the
     * counter still increments but neither sets nor sleeps. Past maxProgress it returns without
     * closing anything; when stopped or canceled first, it calls closeAll on the streams it was
     * given, after postFile has already closed them.
     */
    private class ProgressThread extends Thread {
        private boolean stopped;
        private ProgressBar progressBar;
        private int currentProgress;
        private int maxProgress;
        private HttpURLConnection connection;
        private DataOutputStream outputStream;
        private InputStream responseStream;
        private InputStream fileStream;

        ProgressThread(ProgressBar progressBar, int currentProgress, int maxProgress,
                       HttpURLConnection connection, DataOutputStream outputStream,
                       InputStream responseStream, InputStream fileStream) {
            this.progressBar = progressBar;
            this.currentProgress = currentProgress;
            this.maxProgress = maxProgress;
            this.connection = connection;
            this.outputStream = outputStream;
            this.responseStream = responseStream;
            this.fileStream = fileStream;
        }

        /**
         * postFile calls this on each exit after the thread started; the loop notices it at its
         * next check, possibly only after a pending four-second sleep.
         */
        void setStopped(boolean stopped) {
            this.stopped = stopped;
        }

        @Override
        public void run() {
            try {
                // With a null bar the loop never runs and the close at the end is skipped as well.
                while ((progressBar != null) && !userCanceled && !stopped) {
                    currentProgress++;
                    UcsLogger.logDebug(TAG, "ProgressBarThread currProgress=" + currentProgress);
                    if (currentProgress > maxProgress) {
                        return;
                    }

                    if (currentProgress > progressBar.getProgress()) {
                        try {
                            progressBar.setProgress(currentProgress);
                            Thread.sleep(4 * 1000);
                        } catch (Exception e) {
                            UcsLogger.logError(TAG, "Exception: " + e.getMessage());
                        }
                    }
                }

                UcsLogger.logDebug(TAG, "ProgressBarThread progressBar=" + progressBar
                        + ", isUserCanceled=" + userCanceled + ", isStopThread=" + stopped);
                if (progressBar != null) {
                    closeAll(connection, outputStream, responseStream, fileStream);
                }
            } catch (Exception e) {
                UcsLogger.logError(TAG, "Exception: " + e.getMessage());
            }
        }
    }

    /**
     * Closes the file stream, the response stream and the output stream, then disconnects, each in
     * its own try so that a failure is logged and the remaining resources are still released; null
     * arguments are skipped, and failures from closing something already closed are caught and
     * logged.
     */
    private void closeAll(HttpURLConnection connection, DataOutputStream outputStream,
                          InputStream responseStream, InputStream fileStream) {
        try {
            if (fileStream != null) {
                fileStream.close();
            }
        } catch (Exception e) {
            UcsLogger.logDebug(TAG, "Exception: " + e.getMessage());
        }

        try {
            if (responseStream != null) {
                responseStream.close();
            }
        } catch (Exception e) {
            UcsLogger.logDebug(TAG, "Exception: " + e.getMessage());
        }

        try {
            if (outputStream != null) {
                outputStream.close();
            }
        } catch (Exception e) {
            UcsLogger.logDebug(TAG, "Exception: " + e.getMessage());
        }

        try {
            if (connection != null) {
                connection.disconnect();
            }
        } catch (Exception e) {
            UcsLogger.logDebug(TAG, "Exception: " + e.getMessage());
        }
    }
}

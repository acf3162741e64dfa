/*
 * Queues remote log-upload requests, saves the queue as JSON in autoCmd.dat, and works through it
 * on one background thread. The thread checks storage and network, zips the log files a request
 * selects, posts the zip as multipart form data and reports each stage through
 * ImUtil.sendLogResponse. The queue is shared state: it is read and changed only inside
 * syncOperList, which is synchronized on the singleton. startUpload and the worker's exit check
 * take that same lock, so a request added while the worker is finishing is either picked up by a
 * restart or starts a fresh thread. Requests deferred for storage or network reasons go back on
 * the queue only when the worker cancels itself.
 */
package com.talletia.softda.util;

import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.talletia.softda.MainService;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 后台日志上传：缓存日志请求并逐个压缩、上传
 */
public class MoaLogAutoUploadTool {
    private static final String TAG = "MoaLogAutoUploadTool";
    /**
     * FIFO queue with its head at index 0; loadCommands replaces it with the saved list, and every
     * change to it goes through syncOperList.
     */
    private List<LogReqInfo> logReqInfos = new ArrayList<LogReqInfo>();
    /**
     * Current worker; startUpload replaces it only when it is null or has cancelled itself, so at
     * most one live worker is started from here.
     */
    private UploadThread uploadThread;
    private Gson gson = new Gson();
    /**
     * Eager singleton: building it runs loadCommands, so requests saved by an earlier process are
     * back in the queue, though nothing is uploaded until startUpload is called.
     */
    private static MoaLogAutoUploadTool instance = new MoaLogAutoUploadTool();

    private MoaLogAutoUploadTool() {
        loadCommands();
    }

    public static MoaLogAutoUploadTool getInstance() {
        return instance;
    }

    /**
     * Shares the singleton monitor with syncOperList and the worker's exit block in run, so the
     * check of uploadThread cannot interleave with the worker deciding to stop; with an empty
     * queue no thread is created.
     */
    public synchronized void startUpload() {
        LogReqInfo info = syncOperList(SYNC_PEEK, null);
        if (info == null) {
            LogUtil.debug(TAG, "cmd list is empty, so return.");
            return;
        }

        // A cancelled worker may still be in its finally block; a new one is created anyway, and
        // the old one's restart call then finds this live thread and does nothing.
        if (uploadThread == null || uploadThread.isCancelled()) {
            uploadThread = new UploadThread();
            uploadThread.start();
        }

        LogUtil.info(TAG, "uploadThread(" + uploadThread + ") is running");
    }

    /**
     * Action codes for syncOperList: GET removes the head, ADD appends, PEEK reads the head
     * without changing anything or writing the file.
     */
    private static final int SYNC_GET = 0;
    private static final int SYNC_ADD = 1;
    private static final int SYNC_PEEK = 2;

    /**
     * A null request is dropped without any response; an empty logName is refused with result 1
     * and never queued; otherwise the request is queued and saved, acknowledged with result 0
     * (third argument 0 is the acceptance stage), and the upload is started.
     */
    public void addLogReqInfo(LogReqInfo info) {
        LogUtil.info(TAG, "addLogReqInfo info=" + info);
        if (info == null) {
            return;
        }

        if (TextUtils.isEmpty(info.getLogName())) {
            ImUtil.sendLogResponse(info.getReceiverUri(), info.getSeqId(), 0, 1, "null");
        } else {
            // Queued before startUpload so that its peek sees a non-empty list and creates or
            // keeps the worker.
            syncOperList(SYNC_ADD, info);
            ImUtil.sendLogResponse(info.getReceiverUri(), info.getSeqId(), 0, 0, "null");
            startUpload();
        }
    }

    /**
     * 同步获取的result对象
     * @param action  动作
     * @param info    该对象存放的是新添加的对象，若非添加动作，该参数可为null
     * @return   被查询的数据
     */
    private synchronized LogReqInfo syncOperList(int action, LogReqInfo info) {
        // Stays null for ADD, for an unknown action and for GET or PEEK on an empty queue, so
        // callers treat null as an empty queue.
        LogReqInfo result = null;
        switch (action) {
        case SYNC_ADD:
            // No duplicate check: the same request added twice is uploaded and reported twice.
            logReqInfos.add(info);
            break;

        case SYNC_GET:
            if (logReqInfos.size() > 0) {
                result = logReqInfos.get(0);
                logReqInfos.remove(0);
            }
            break;

        case SYNC_PEEK:
            if (logReqInfos.size() > 0) {
                result = logReqInfos.get(0);
            }
            break;

        default:
            break;
        }

        // Every action except PEEK rewrites autoCmd.dat, including a GET on an empty list and an
        // unknown action, so the file mirrors the list after each change.
        if (SYNC_PEEK != action) {
            saveCommands();
        }

        LogUtil.info(TAG, "syncOperList operType=" + action + ", info=" + info + ", result=" + result);
        return result;
    }

    /**
     * A blank or unreadable file leaves the empty list from the field initializer; a JSON parse
     * error is only logged and the current list is kept.
     */
    private void loadCommands() {
        String data = FileUtil.readFileContent(CommonPathUtil.getLogPath() + "/autoCmd.dat");
        if (!SipDeviceUtil.isBlank(data)) {
            try {
                logReqInfos = gson.fromJson(data, new TypeToken<List<LogReqInfo>>() {}.getType());
            } catch (JsonParseException e) {
                LogUtil.error(TAG, e.getMessage());
            }
        }
    }

    /**
     * Overwrites autoCmd.dat with the whole list as a JSON array; its only caller is syncOperList,
     * so writes run under the singleton lock and never interleave, and a write failure is logged
     * while the in-memory list stays as it was.
     */
    private void saveCommands() {
        OutputStreamWriter fwriter = null;
        try {
            fwriter = new OutputStreamWriter(new FileOutputStream(CommonPathUtil.getLogPath() + "/autoCmd.dat"));
            final String jsonStr = gson.toJson(logReqInfos);
            fwriter.write(jsonStr);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.error(TAG, e.getMessage());
        } finally {
            if (null != fwriter) {
                try {
                    fwriter.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /** 依次处理队列中的日志请求：检测状态、压缩、上传并上报结果 */
    private class UploadThread extends Thread {
        /** 因存储或网络不满足条件需要延后处理的任务 */
        private List<LogReqInfo> pendingInfos = new ArrayList<LogReqInfo>();

        /**
         * Volatile because startUpload reads it from other threads without this thread's lock;
         * once set it is never cleared, so a cancelled worker is never reused.
         */
        private volatile boolean cancelled;

        @Override
        public void run() {
            // Declared outside the try so the finally block can delete a zip left behind by an
            // exception.
            File zipFile = null;
            // Set only when the loop ends normally; after an exception the worker does not restart
            // itself even if requests remain.
            boolean drained = false;
            try {
                // One name per worker run, stamped when the run starts; each request reuses the
                // same path, and the file is deleted after each request so the next zip starts
                // fresh.
                final String zipFileName = generateZipFileName();
                final String fullZipFileName = CommonPathUtil.getLogPath() + "/" + zipFileName;
                zipFile = new File(fullZipFileName);

                // 循环dealInfo直到所有任务完成
                LogReqInfo dealInfo;
                // GET removes the request from the queue and the saved file before it is
                // processed, so from here on it exists only in this loop or in pendingInfos.
                while ((dealInfo = syncOperList(SYNC_GET, null)) != null && !cancelled) {
                    // 检测存储及网络状态，必须处于SD卡可用、网络可用的状态
                    int checkResultCode = checkStorageState(dealInfo);
                    UcsLogger.logInfo(TAG, "UploadThread(" + this + ") run, current deal with " + dealInfo + ", zipFileName="
                                    + zipFileName + ", checkResultCode=" + checkResultCode);

                    // A failed check is not reported back; the request waits in pendingInfos and
                    // returns to the queue tail when cancel runs at the end of this run.
                    if (0 != checkResultCode) {
                        // 该请求的处理延迟，保存到待处理列表中
                        pendingInfos.add(dealInfo);
                        continue;
                    }

                    // 压缩文件
                    int zipResultCode = zipLogFiles(dealInfo, fullZipFileName);
                    LogUtil.info(TAG, "zipResultCode=" + zipResultCode);

                    // 如果压缩文件失败，只需上报压缩时结果；
                    if (0 != zipResultCode) {
                        ImUtil.sendLogResponse(dealInfo.getReceiverUri(), dealInfo.getSeqId(), 1, zipResultCode, "null");
                        if (zipFile.exists()) {
                            UcsLogger.logDebug(TAG, "isDelOk=" + zipFile.delete());
                        }
                        renameTxtOldFiles(CommonPathUtil.getIcenterPath() + "/IMSClientLog", false);
                        continue;
                    }

                    // 压缩文件成功，上传至服务器
                    int uploadResultCode = uploadZip(dealInfo, fullZipFileName);
                    LogUtil.info(TAG, "uploadResultCode=" + uploadResultCode);
                    // The zip name is reported only when the upload code is 0; on failure the
                    // literal "null" is sent, as in the other responses.
                    String filePath = uploadResultCode != 0 ? "null" : zipFileName;
                    ImUtil.sendLogResponse(dealInfo.getReceiverUri(), dealInfo.getSeqId(), 2, uploadResultCode, filePath);

                    // The archive is removed after every upload attempt, successful or not, and
                    // renamed IMSClientLog files are restored before the next request.
                    if (zipFile.exists()) {
                        boolean isDelOk = zipFile.delete();
                        // 恢复IMSClientLog下重命名过的文件
                        renameTxtOldFiles(CommonPathUtil.getIcenterPath() + "/IMSClientLog",
                                false);
                        UcsLogger.logDebug(TAG, "isDelOk=" + isDelOk);
                    }
                }
                drained = true;
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.error(TAG, e.getMessage());
            } finally {
                // Runs on both normal exit and exception, so a run that stopped after
                // getAllLogFiles renamed files still restores them.
                renameTxtOldFiles(CommonPathUtil.getIcenterPath() + "/IMSClientLog", false);

                boolean restart;
                // Same monitor as startUpload and addLogReqInfo's queueing: either a just-added
                // request is seen by this peek, or its startUpload runs after cancel() and creates
                // a new thread, so no request is left waiting without a worker.
                synchronized (MoaLogAutoUploadTool.this) {
                    // Computed before cancel() re-queues deferred requests, so deferred ones alone
                    // never trigger a restart; otherwise the worker would loop while storage or
                    // network stays unavailable.
                    restart = drained && syncOperList(SYNC_PEEK, null) != null;
                    cancel();
                }

                if (zipFile != null && zipFile.exists()) {
                    UcsLogger.logDebug(TAG, "isDelOk=" + zipFile.delete());
                }

                // Called outside the lock; because this worker is now cancelled, startUpload
                // creates a new thread unless another call already did.
                if (restart) {
                    startUpload();
                }
            }
        }

        /**
         * The flag makes repeat calls do nothing, so deferred requests are re-added once even
         * though pendingInfos is not cleared; run calls this while holding the singleton lock, so
         * locks are taken singleton first, then this thread.
         */
        public synchronized void cancel() {
            if (cancelled) {
                return;
            }

            cancelled = true;
            // 将未处理的待处理事务，重新添加到队列中去；
            for (LogReqInfo info : pendingInfos) {
                syncOperList(SYNC_ADD, info);
            }
        }

        public boolean isCancelled() {
            return cancelled;
        }

        /**
         * Checks run in order and the first failure wins: 1 for unmounted external storage, 2 for
         * no network, 3 when the request has networkType 0 and the link is not Wi-Fi. A request
         * with networkType 1 on mobile data passes, while networkType 0 on mobile data returns 3.
         */
        private int checkStorageState(LogReqInfo reqInfo) {
            if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                // SD卡不可读
                return 1;
            }
            if (!GlobalVarManager.isNetworkConnected()) {
                // 网络不可用
                return 2;
            }
            if (!GlobalVarManager.isWifiConnected() && reqInfo.getNetworkType() == 0) {
                // 不满足wifi原则
                return 3;
            }
            return 0;
        }

        /**
         * 压缩日志文件
         * @param reqInfo      日志请求
         * @param zipFileName  zip文件全路径
         * @return 0：成功；其他：失败
         */
        private int zipLogFiles(LogReqInfo reqInfo, String zipFileName) {
            // Returns 1 when the selection is empty or holds no regular file, 999 for an exception
            // after the first entry started, and 0 once the archive is closed; an existing file at
            // zipFileName is overwritten.
            Map<String, String> fileMap = getUploadLogFiles(reqInfo.logName);
            if (fileMap == null || fileMap.isEmpty()) {
                return 1;
            }

            FileInputStream fis = null;
            ZipOutputStream zos = null;
            // Tells an early failure (nothing written yet, reported as 1) from a failure while
            // writing entries (999).
            boolean isEntryPut = false;
            try {
                File zipFile = new File(zipFileName);
                zos = new ZipOutputStream(new FileOutputStream(zipFile));
                byte[] buffer = new byte[1024];
                for (String zipEntryName : fileMap.keySet()) {
                    String filePath = fileMap.get(zipEntryName);
                    // Missing paths and non-files, such as directories listed in the map, are
                    // skipped without failing the whole archive.
                    if (TextUtils.isEmpty(filePath)) {
                        continue;
                    }

                    File file = new File(filePath);
                    if (!file.isFile()) {
                        continue;
                    }

                    // 已开始处理文件，之后的异常按999返回
                    isEntryPut = true;
                    // Reassigned for each file and closed at the end of each pass; the finally
                    // close covers a stream left open when an exception hits mid-file.
                    fis = new FileInputStream(file);
                    zos.putNextEntry(new ZipEntry(zipEntryName));
                    int len;
                    while ((len = fis.read(buffer)) > 0) {
                        zos.write(buffer, 0, len);
                    }

                    fis.close();
                }

                if (!isEntryPut) {
                    // 没有可压缩的文件
                    return 1;
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.error(TAG, e.getMessage());
                // An exception before any entry, such as failing to create the zip file, counts as
                // "no files" (1) rather than 999.
                return isEntryPut ? 999 : 1;
            } finally {
                //关闭流
                try {
                    if (null != fis) {
                        fis.close();
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

                //解锁zip
                try {
                    if (null != zos) {
                        // Closing the ZipOutputStream writes the archive's central directory, so
                        // the zip is complete only after this close.
                        zos.close();
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
            return 0;
        }

        /**
         * 上传zip文件到服务器
         * @param zipFileName    zip全路径
         * @return               0：成功；其他，失败
         */
        private int uploadZip(LogReqInfo reqInfo, String zipFileName) {
            // Sends one multipart part named libzip holding the whole zip; returns 1 if the zip is
            // not a regular file, 0 only when the server answers HTTP 200 with a body of exactly
            // "0", and 999 for any other status, body or exception.
            DataOutputStream dos = null;
            InputStream is = null;
            HttpURLConnection connection = null;
            FileInputStream fis = null;
            UcsLogger.logDebug(TAG, "Enter into upload(info=" + reqInfo + ", zipFileName=" + zipFileName + ")... ");
            final File file = new File(zipFileName);
            if (!file.isFile()) {
                return 1;
            }

            // A random UUID serves as the multipart boundary, so it cannot collide with a fixed
            // marker inside the zip bytes.
            final String uuidSuffix = UUID.randomUUID().toString();
            try {
                URL url = new URL(AppConfig2.getUploadLogUrl());
                connection = (HttpURLConnection) url.openConnection();
                // Waits up to 10 seconds to connect and 30 seconds for each read of the response.
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(30000);
                connection.setDoInput(true);
                connection.setDoOutput(true); // Allow Outputs
                connection.setUseCaches(false); // Don't use a Cached Copy
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Charset", "utf-8");
                connection.setRequestProperty("connection", "keep-alive"); // 使用长连接

                connection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + uuidSuffix);
                dos = new DataOutputStream(connection.getOutputStream());
                StringBuilder sb = new StringBuilder();
                // Builds the part header: boundary line, disposition with the zip's file name,
                // content type, then an empty line that separates headers from the file bytes.
                sb.append("--");
                sb.append(uuidSuffix);
                sb.append("\r\n");
                sb.append("Content-Disposition: form-data; name=\"libzip\"; filename=\"");
                sb.append(file.getName());
                sb.append("\"");
                sb.append("\r\n");
                sb.append("Content-Type: application/octet-stream; charset=");
                sb.append("utf-8");
                sb.append("\r\n");
                sb.append("\r\n");
                UcsLogger.logDebug(TAG, "sb=" + sb);
                // getBytes() uses the platform default charset, so the file name in the header is
                // encoded in that charset.
                dos.write(sb.toString().getBytes());

                fis = new FileInputStream(file);
                byte[] bytes = new byte[1024];
                int len;
                while ((len = fis.read(bytes)) != -1) {
                    dos.write(bytes, 0, len);
                }
                // The CRLF ends the file data, and the boundary followed by "--" closes the
                // multipart body.
                dos.write("\r\n".getBytes());
                String end = "--" + uuidSuffix + "--\r\n";
                dos.write(end.getBytes());
                dos.flush();

                // Reading the response code is what completes the request and waits for the
                // server's status.
                int responseCode = connection.getResponseCode();
                LogUtil.debug(TAG, "responseCode=" + responseCode);
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    LogUtil.info(TAG, "request success");
                    int c;

                    StringBuilder resultBuilder = new StringBuilder();
                    is = connection.getInputStream();

                    // Bytes are read one at a time and each is treated as a character; the compare
                    // below is exact, so a body of "0" followed by a newline gives 999.
                    while ((c = is.read()) != -1) {
                        resultBuilder.append((char) c);
                    }

                    String retcode = resultBuilder.toString();
                    LogUtil.debug(TAG, "result=" + retcode);
                    if (!"0".equals(retcode)) {
                        return 999;
                    }
                } else {
                    return 999;
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.error(TAG, e.getMessage());
                return 999;
            } finally {
                //close four stream
                try {
                    // Each stream and the connection are closed in their own try, so one failing
                    // close does not skip the others.
                    if (null != dos) {
                        dos.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    if (null != fis) {
                        fis.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    if (null != is) {
                        is.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    if (null != connection) {
                        connection.disconnect();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return 0;
        }

        /**
         * 生成zip文件名称
         */
        private String generateZipFileName() {
            // Builds "moalog_" + account number + "_" + local time as yyyyMMddHHmmss + "_" +
            // device model + "_Android" + OS release + "_" + app version + "-CMD.zip"; the
            // second-level time stamp separates runs started in different seconds.
            StringBuilder zipFileName = new StringBuilder("moalog_");
            zipFileName.append(MainService.getAccountNumber());
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
            Date curDate = new Date();
            zipFileName.append("_").append(formatter.format(curDate));
            zipFileName.append("_").append(Build.MODEL);
            zipFileName.append("_Android").append(Build.VERSION.RELEASE);
            zipFileName.append("_").append(GlobalVarManager.getAppVersion());
            zipFileName.append("-CMD.zip");
            UcsLogger.logDebug(TAG, "zipFileName=" + zipFileName);
            return zipFileName.toString();
        }

        /**
         *  获取zip文件列表,包含文件名和路径
         */
        private Map<String, String> getUploadLogFiles(String logName) {
            Map<String, String> ret;
            // Three exact keywords pick a preset set; any other value is treated as a path or
            // pattern by collectLogFiles. The map keys become zip entry names and the values are
            // the files read.
            if ("all".equals(logName)) {
                //获取所有日志文件
                ret = getAllLogFiles();
            } else if ("base".equals(logName)) {
                ret = getBaseLogFiles();
            } else if ("vt100".equals(logName)) {
                ret = getVt100LogFiles();
            } else {
                ret = collectLogFiles(logName);
            }

            UcsLogger.logDebug(TAG, "Method getUploadLog(logName=" + logName + ") end, result=" + ret);
            return ret;
        }

        /**
         * 获取VTCoreSDK/logs下的日志文件名和路径
         */
        private Map<String, String> getVt100LogFiles() {
            // Both key names and the listing format come from DirectoryUtils.getFileMap for the
            // VTCoreSDK/logs folder under the log path.
            String path = CommonPathUtil.getLogPath() + "/VTCoreSDK/logs/";
            return DirectoryUtils.getFileMap(path);
        }

        /**
         * 收集日志文件，可能是通用日志、专用日志或按标记找出的日志
         * @param logName   此参数可分为几种情况：<br>
         *                  1. 带log/, 取对应文件（同时保证文件存在），.xlog文件只取最近7天的；<br>
         *                  2. 带IMSClientLog/, 直接将相应的文件作为返回值填充到map中；<br>
         *                  3. 带@，说明文件名与@符号部分相同，将对应文件作为返回值填充到map中；<br>
         *                  4. 其他情况，不处理<br>
         * @return  包含文件名以及文件对应路径的Map
         */
        private Map<String, String> collectLogFiles(String logName) {
            // Returns an empty map, never null, for an empty name or an unmatched form;
            // zipLogFiles then returns 1.
            Map<String, String> fileListMap = new HashMap<String, String>();
            if (TextUtils.isEmpty(logName)) {
                //非法
                return fileListMap;
            }

            // contains is case-sensitive, so "IMSClientLog/SipLog.txt" (with "Log/") skips this
            // branch and reaches the IMSClientLog branch below.
            if (logName.contains("log/")) {
                //主要是.log, .xlog日志文件
                String fullLogName = CommonPathUtil.getIcenterPath() + "/." + logName;
                // Formats today and each of the six days before it as yyyyMMdd; an .xlog name
                // containing none of these seven strings yields an empty map.
                if (logName.contains(".xlog")) {
                    //只上传最近7天的xlog日志
                    Date date = new Date();
                    Calendar calendar = Calendar.getInstance();

                    String lastModifyTimeTxt = new SimpleDateFormat("yyyyMMdd", Locale.US ).format(date);
                    
                    calendar.setTime(date);
                    calendar.add(Calendar.DATE, -1);
                    date = calendar.getTime();
                    String beforeYest1 = new SimpleDateFormat("yyyyMMdd", Locale.US).format(date);
                    
                    calendar.add(Calendar.DATE, -1);
                    date = calendar.getTime();
                    String beforeYest2 = new SimpleDateFormat("yyyyMMdd", Locale.US).format(date);
                    
                    calendar.add(Calendar.DATE, -1);
                    date = calendar.getTime();
                    String beforeYest3 = new SimpleDateFormat("yyyyMMdd", Locale.US).format(date);
                    
                    calendar.add(Calendar.DATE, -1);
                    date = calendar.getTime();
                    String beforeYest4 = new SimpleDateFormat("yyyyMMdd", Locale.US).format(date);
                    
                    calendar.add(Calendar.DATE, -1);
                    date = calendar.getTime();
                    String beforeYest5 = new SimpleDateFormat("yyyyMMdd", Locale.US).format(date);
                    
                    calendar.add(Calendar.DATE, -1);
                    date = calendar.getTime();
                    String beforeYest6 = new SimpleDateFormat("yyyyMMdd", Locale.US).format(date);

                    //判断日志是否属于最近7天
                    if (!logName.contains(lastModifyTimeTxt) && !logName.contains(beforeYest1) && !logName.contains(beforeYest2)
                            && !logName.contains(beforeYest3) && !logName.contains(beforeYest4) && !logName.contains(beforeYest5) && !logName.contains(beforeYest6)) {
                         return fileListMap;
                    }
                }

                // Accepted only if its canonical path lies inside the icenter folder and it
                // exists; "log/../../x" resolves above that folder and is ignored.
                if (isInFolder(CommonPathUtil.getIcenterPath(), fullLogName) && new File(fullLogName).exists()) {
                    fileListMap.put(logName, fullLogName);
                }
            } else if (logName.contains("IMSClientLog/")) {
                // The name must resolve inside IMSClientLog; every listed key that contains the
                // whole logName is mapped to that requested file, so the entries found all carry
                // the same file.
                String fullLogName = CommonPathUtil.getIcenterPath() + "/" + logName;
                if (!isInFolder(CommonPathUtil.getIcenterPath() + "/IMSClientLog", fullLogName)) {
                    return fileListMap;
                }
                Map<String, String> icenterMap = DirectoryUtils.getFileMap(
                    CommonPathUtil.getIcenterPath() + "/IMSClientLog");
                Set<String> keys = icenterMap.keySet();
                for (String key : keys) {
                    if (!key.contains(logName)) {
                        continue;
                    }
                    
                    if (new File(fullLogName).exists()) {
                        fileListMap.put(key, fullLogName);
                    }
                }
            } else if (logName.contains("@")) {
                // Every "@" is removed and the rest is matched as a substring of file names:
                // "@SipLog" selects every key containing "SipLog" in IMSClientLog and in the log
                // path, and for equal keys the log-path entry overwrites the IMSClientLog one.
                logName = logName.replace("@", "");
                Map<String, String> totalLogs = new HashMap<String, String>();
                totalLogs.putAll(DirectoryUtils.getFileMap(
                    CommonPathUtil.getIcenterPath() + "/IMSClientLog"));
                totalLogs.putAll(DirectoryUtils.getFileMap(CommonPathUtil.getLogPath()));
                Set<String> keys = totalLogs.keySet();
                for (String key : keys) {
                    String fullPath = totalLogs.get(key);
                    if (!key.contains(logName)) {
                        continue;
                    }

                    if (new File(fullPath).exists()) {
                        fileListMap.put(key, fullPath);
                    }
                }
            }
            return fileListMap;
        }

        /** 判断文件是否位于指定目录之内 */
        private boolean isInFolder(String folderPath, String filePath) {
            // Canonical paths resolve ".." and symbolic links before comparing; the trailing
            // separator stops a sibling such as "/a/logs2" from matching the base "/a/logs"; an
            // IOException counts as outside.
            try {
                String base = new File(folderPath).getCanonicalPath();
                if (!base.endsWith(File.separator)) {
                    base += File.separator;
                }
                return new File(filePath).getCanonicalPath().startsWith(base);
            } catch (IOException e) {
                LogUtil.error(TAG, e.getMessage());
                return false;
            }
        }

        /** 获取所有日志文件 */
        private Map<String, String> getAllLogFiles() {
            // Renames .txt.old files first (change=true); run restores them after each request and
            // in its finally block. Both folders are merged, with log-path entries overwriting
            // IMSClientLog entries on equal keys, and a file is kept only if its key contains one
            // of the names from getAvailableLogNames.
            Map<String, String> rltMap = new HashMap<String, String>();
            /* 上传前先将IMSClientLog下的.txt.old文件重命名，参见renameTxtOldFiles */
            renameTxtOldFiles(CommonPathUtil.getIcenterPath() + "/IMSClientLog", true);
            
            rltMap.putAll(DirectoryUtils.getFileMap(CommonPathUtil.getLogPath()));
            rltMap.putAll(DirectoryUtils.getFileMap(CommonPathUtil.getIcenterPath() + "/IMSClientLog"));
            
            //遍历Map，找出有效的日志
            UcsLogger.logDebug(TAG, "--uploadlog all files = " + rltMap);
            Set<String> allKeys = rltMap.keySet();
            Set<String> avKeys = getAvailableLogNames();
            UcsLogger.logDebug(TAG, "--uploadlog av files = " + avKeys);
            // Keys to drop are collected first and removed afterwards, because removing while
            // iterating the keySet view would throw ConcurrentModificationException.
            Set<String> rmKeys = new HashSet<String>();
            for (String key : allKeys) {
                boolean exist = false;
                for (String avKey : avKeys) {
                    if (key.contains(avKey)) {
                        exist = true;
                    }
                }
                
                if (!exist) {
                    rmKeys.add(key);
                }
            }
            
            UcsLogger.logDebug(TAG, "--uploadlog rm files = " + rmKeys);
            for (String rmKey : rmKeys) {
                rltMap.remove(rmKey);
            }
            
            return rltMap;
        }

        /** 获取有效日志预置 */
        private Set<String> getAvailableLogNames() {
            // Substring rules, not exact names: ".dmp" keeps any key containing it, today's
            // icenter xlog is kept, and "/yyyyMMdd/" for today and the two days before keeps keys
            // under those three date folders.
            Set<String> avPaths = new HashSet<String>();
            avPaths.add("IMSClientLog/MediaLog");
            avPaths.add("IMSClientLog/OcxLog");
            avPaths.add("IMSClientLog/OsLog");
            avPaths.add("IMSClientLog/SipLog");
            avPaths.add("IMSClientLog/XcapLog");
            avPaths.add("log/Logcat.log");
            avPaths.add("log/Logcat_1.log");
            avPaths.add("log/UCSError.log");
            avPaths.add(".dmp");
            SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMdd", Locale.US);
            Date date = new Date();
            String xlog = "log/icenter_" + fmt.format(date) + ".xlog";
            avPaths.add(xlog);
            Calendar calendar = Calendar.getInstance();
            String dateFmt = new SimpleDateFormat("/yyyyMMdd/", Locale.US).format(date);
            avPaths.add(dateFmt);
            calendar.setTime(date);
            calendar.add(Calendar.DATE, -1);
            date = calendar.getTime();
            dateFmt = new SimpleDateFormat("/yyyyMMdd/", Locale.US).format(date);
            avPaths.add(dateFmt);
            calendar.add(Calendar.DATE, -1);
            date = calendar.getTime();
            dateFmt = new SimpleDateFormat("/yyyyMMdd/", Locale.US).format(date);
            avPaths.add(dateFmt);
            
            return avPaths;
        }
        
        /** 重命名日志文件 */
        private void renameTxtOldFiles(String path, boolean change) {
            UcsLogger.logDebug(TAG, " dealTxtOldFile changeOrRecover=" + change);
            if (TextUtils.isEmpty(path)) {
                return;
            }
            // Backslashes become slashes and a trailing slash is added, so the folder is listed
            // the same way whatever form the caller used.
            String cfgFld = path.replace("\\", "/");
            if (!cfgFld.endsWith("/")) {
                cfgFld += "/";
            }
            List<String> files = DirectoryUtils.listFiles(cfgFld);
            if (null != files && files.size() > 0) {
                String matchStr = ".txt.old";
                String replaceStr = "_.txt.old";
                if (!change) {
                    matchStr = "_.txt.old";
                    replaceStr = ".txt.old";
                }
                for (String file : files) {
                    if (!TextUtils.isEmpty(file) && file.contains(matchStr)) {
                        String toFileName = file.replace(matchStr, replaceStr);
                        File sfile = new File(file);
                        File dfile = new File(toFileName);
                        if (sfile.exists()) {
                            UcsLogger.logDebug(TAG, " deal.txt.old file rename to " + toFileName + "   result="
                                            + sfile.renameTo(dfile));
                        }
                    }
                }
            }
        }
        
        /** 获取基本日志: SipLog, IMSClientLog, HttpLog, Logcat和ZIME_*.logTmp,  VTCoreSDK/下所有日志文件 */
        private Map<String, String> getBaseLogFiles() {
            // Looks only at direct children of the log path: names that exactly match the list,
            // plus ZIME_Log*.logTmp. It then adds every entry of VTCoreSDK/logs/ under a key
            // prefixed with that subfolder, so both folders' files get separate zip entries.
            Map<String, String> map = new HashMap<String, String>();
            List<String> shortFileList = new LinkedList<String>();
            shortFileList.add("SipLog.txt");
            shortFileList.add("IMSClientLog.txt");
            shortFileList.add("HttpLog.txt");
            shortFileList.add("Logcat.log");
            shortFileList.add("ucs.log");
            shortFileList.add("readme.txt");
            shortFileList.add("dbupdatelog.txt");
            shortFileList.add("VoipLog_ocx.logTmp");

            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.US);
            // Today's date picks the current day's icenter xlog and VoipLog file; files from
            // earlier days are not included.
            String dateStr = sdf.format(new Date());
            shortFileList.add("icenter_" + dateStr + ".xlog");
            shortFileList.add("VoipLog_" + dateStr + ".txt");

            //获取基本上传文件列表
            String folderPath = CommonPathUtil.getLogPath() + "/";
            File folder = new File(folderPath);
            if (!folder.isDirectory()) {
                return map;
            }

            String[] children = folder.list();
            if (children != null && children.length > 0) {
                for (String child : children) {
                    // Case-insensitive, so leftover upload archives in this folder (named by
                    // generateZipFileName) are never packed again.
                    if (child.toLowerCase().endsWith(".zip")) {
                        continue;
                    }

                    boolean putToMap = shortFileList.contains(child);
                    if (putToMap) {
                        map.put(child, folderPath + child);
                    } else if (child.startsWith("ZIME_Log") && child.endsWith(".logTmp")) {
                        map.put(child, folderPath + child);
                    }
                }

                String subPath = "VTCoreSDK/logs/";
                String vt100Path = folderPath + subPath;
                File vt100Folder = new File(vt100Path);
                // If the log path has no listable children this subfolder is never read, and if it
                // is missing only the top-level matches are returned.
                if (!vt100Folder.isDirectory()) {
                    return map;
                }

                children = vt100Folder.list();
                if (children != null && children.length > 0) {
                    for (String child : children) {
                        if (child.toLowerCase().endsWith(".zip")) {
                            continue;
                        }

                        // Subdirectories are added here too; zipLogFiles later skips them because
                        // they are not regular files.
                        map.put(subPath + child, vt100Path + child);
                    }
                }
            }
            return map;
        }
    }

    /**
     * Kept in the queue and saved as JSON by Gson, which reads and writes these fields directly.
     */
    public static class LogReqInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        /** 请求流水ID */
        private String seqId;
        /** 网络上传策略，0表示仅在WiFi下上传 */
        private int networkType;
        /** 要上传的日志名称或规则 */
        private String logName;
        /** 处理结果发送的目标 */
        private String receiverUri;

        public LogReqInfo(String seqId, int networkType, String logName, String receiverUri) {
            this.seqId = seqId;
            this.networkType = networkType;
            this.logName = logName;
            this.receiverUri = receiverUri;
        }

        @Override
        public String toString() {
            return "LogReqInfo [seqId=" + seqId + ", networkType=" + networkType + ", logName=" + logName + ", receiverUri=" + receiverUri + "]";
        }

        /**
         * Accessors are package-private apart from getNetworkType; the outer class and its worker
         * use them to build responses.
         */
        String getSeqId() {
            return seqId;
        }

        public int getNetworkType() {
            return networkType;
        }

        String getLogName() {
            return logName;
        }

        String getReceiverUri() {
            return receiverUri;
        }
    }
}

/*
 * Downloads a file over HTTP to a local path on an Android background task, with a shared
 * singleton that keeps at most one running task per caller-supplied id. startDownload2 registers
 * the task in the tasks map and seeds breakPoints, then the task connects once to learn the
 * content length. It reconnects with a Range header to write from the stored offset into a
 * preallocated file. Progress, completion and cancellation go back through DownloadListener2.
 * Integer result codes are 0 for success, 1 to 4 for bad input or size, 5 for cancellation and 9
 * for errors. breakPoints survives between attempts for the same id and is cleared only after a
 * successful download.
 */
package com.talletia.softda.download;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.talletia.softda.util.ImUtil;
import com.talletia.softda.util.UcsLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * @Description:负责下载文件
 */
public class DownloadTool
{
    private static final String TAG = "DownloadTool";

    /**
     * Volatile so that the unlocked null check in getInstance sees a fully constructed object
     * published by another thread.
     */
    private static volatile DownloadTool instance;

    /**
     * Maps each id to its task from startDownload2 until the task finishes, is cancelled or
     * stopDownload2 removes it; isDownloading is based on this map.
     */
    private Map<String, DownloadAsyncTask> tasks;
    /**
     * Maps each id to the number of bytes already written for it, so a later startDownload2 with
     * the same id can resume; it is synchronized because the worker thread writes it after every
     * chunk.
     */
    private Map<String, Integer> breakPoints;

    private DownloadTool()
    {
        tasks = new HashMap<>();
        breakPoints = Collections.synchronizedMap(new HashMap<String, Integer>());
    }


    /**
     * Double-checked locking: the lock is taken only while the instance is still null, and the
     * second check stops two threads that both saw null from each creating one.
     */
    public static DownloadTool getInstance()
    {
        if (instance == null)
        {
            synchronized (DownloadTool.class)
            {
                if (instance == null)
                {
                    instance = new DownloadTool();
                }
            }
        }
        return instance;
    }

    /**
     * Starts an asynchronous download unless a task for the same id is already in the tasks map.
     * Any exception while setting up is logged and swallowed, so the caller gets no failure signal
     * from this method.
     */
    public void startDownload2(String id, String downloadUrl, String localFilePath, Integer lastBreakPoint, DownloadListener2 asyncTaskListener)
    {
        try
        {
            UcsLogger.logDebug(TAG, "Enter into startDownload(id=" + id + ", downloadUrl=" + downloadUrl + ", localFilePath=" + localFilePath + ", lastBreakPoint=" + lastBreakPoint + ", asyncTaskListener=" + asyncTaskListener);

            DownloadAsyncTask task = new DownloadAsyncTask();
            task.setBreakPointResume(true);//默认开启断点续传功能
            // The check of the map and the put are done under one lock so that two concurrent
            // calls with the same id cannot both start a task.
            synchronized (DownloadTool.class)
            {
                DownloadAsyncTask downloadAsyncTask = tasks.get(id);
                // For a duplicate id only the listener is replaced; the new url, path and break
                // point are ignored, and the running task reports to the new listener from then
                // on.
                if (downloadAsyncTask != null)
                {
                    UcsLogger.logWarning(TAG, "id=" + id + " DownloadAsyncTask has already evoked, so return.");
                    downloadAsyncTask.setListener(asyncTaskListener);
                    return;
                }
                //记录该任务，供后续判断任务是否已存在
                tasks.put(id, task);
                task.setTaskId(id);
                task.setListener(asyncTaskListener);
                //如果传递的初始断点值非法(小于0)，则不塞入到map中
                if (lastBreakPoint != null && lastBreakPoint >= 0)
                {
                    // Overwrites any offset left from an earlier attempt; when the argument is
                    // null or negative, the offset already stored for this id, if any, is used
                    // instead.
                    breakPoints.put(id, lastBreakPoint);
                }
            }
            // The three strings become params[0..2] of doInBackground; execute is called outside
            // the lock.
            task.execute(id, downloadUrl, localFilePath);

        }
        catch (Exception exp)
        {
            UcsLogger.logError(TAG, "Method startDownload(...) occurred Exception: " + exp.getMessage());
            exp.printStackTrace();
        }
        UcsLogger.logDebug(TAG, "Method startDownload(...) end.");
    }

    /**
     * Requests cancellation with interruption and drops the id from the map at once. isDownloading
     * then returns false, and a new start with the same id is accepted while the old task may
     * still be unwinding.
     */
    public void stopDownload2(String id)
    {
        try
        {
            //若任务不为空
            DownloadAsyncTask task = tasks.get(id);
            if (task != null)
            {
                task.cancel(true);
                tasks.remove(id);
            }
        }
        catch (Exception ex)
        {
            UcsLogger.logError(TAG, "Method stopDownload(...) occurred Exception: " + ex.getMessage());
            ex.printStackTrace();
        }
    }

    /**
     * True from startDownload2 until the task finishes or is cancelled, or until stopDownload2 is
     * called.
     */
    public boolean isDownloading(String id)
    {
        return tasks.get(id) != null;
    }

    /**
     * One download attempt; the Integer result is the error code passed to onFinished or
     * onCancelled2.
     */
    private class DownloadAsyncTask extends AsyncTask<String, Integer, Integer>
    {

        private String downloadUrl;              //下载链接
        private String savePath;                 //文件本地存储路径
        private Integer totalLength;            //文件总长度
        private Integer progress;                //下载进度
        private String taskId;                //任务id
        private DownloadListener2 listener;                    //任务监听器
        private boolean breakPointResume;         //true：需要断点续传, false:不需要断点续传

        /**
         * 设置任务id
         */
        public void setTaskId(String taskId)
        {
            this.taskId = taskId;
        }

        /**
         * 断点续传标志的set方法
         */
        public void setBreakPointResume(boolean breakPointResume)
        {
            this.breakPointResume = breakPointResume;
        }

        /**
         * Runs on the main thread before doInBackground, so onStart is delivered before any
         * progress.
         */
        @Override
        protected void onPreExecute()
        {
            if (listener != null)
            {
                listener.onStart(taskId);
            }
        }

        /**
         * Runs on a worker thread. Returns 1 if fewer than three params, 2 for an empty url, 3 for
         * an empty path or a failed directory check, 4 for an unknown length, 5 on cancellation, 9
         * on any exception or a failed create of an empty file, and 0 on success.
         */
        @Override
        protected Integer doInBackground(String... params)
        {
            UcsLogger.logDebug(TAG, "Enter into doInBackground(params=" + params + ")... ");
            // Values 2 to 5 are stage markers published before any data arrives; percentage
            // progress from the data then starts above 5.
            progress = 2;
            publishProgress(progress);
            HttpURLConnection conn = null;
            InputStream is = null;
            FileOutputStream fis = null;
            RandomAccessFile raf = null;
            Integer breakPoint = 0;

            try
            {
                //1.构造httpConnection，并设置相关参数
                if (params != null && params.length >= 3)
                {
                    taskId = params[0];
                    downloadUrl = params[1];
                    savePath = params[2];
                    if (downloadUrl == null || "".equals(downloadUrl.trim()))
                    {
                        return 2;
                    }

                    if (savePath == null || "".equals(savePath.trim()))
                    {
                        return 3;
                    }

                    // The parent directory must exist or be created before opening the connection,
                    // otherwise the file streams below could not be created.
                    if (checkDir2())
                    {
                        conn = (HttpURLConnection) new URL(downloadUrl).openConnection();
                    }
                    else
                    {
                        return 3;
                    }
                }
                else
                {
                    return 1;
                }

                //设置请求参数，如header等
                ImUtil.setRequestHeaders(conn, downloadUrl);

                //2.1判断任务是否被取消
                if (isCancelled())
                {
                    return 5;
                }

                progress = 3;
                publishProgress(progress);
                //2.2开始尝试连接
                conn.connect();

                //2.3再次判断任务是否被取消
                if (isCancelled())
                {
                    return 5;
                }

                progress = 4;
                publishProgress(progress);

                //3.获取文件总大小、创建本地文件、创建文件输出流
                totalLength = conn.getContentLength();

                UcsLogger.logDebug(TAG, "totalFileLen=" + totalLength);

                // getContentLength gives -1 when the server sends no usable length, so such
                // downloads are refused with code 4.
                if (totalLength < 0)
                { //文件大小未知，不下载
                    return 4;
                }

                progress = 5;
                publishProgress(progress);
                File localFile = new File(savePath);  //创建本地文件
                int bufferSize = 1024;
                byte[] buffer = new byte[bufferSize];                   //创建缓冲

                // An empty remote file needs no transfer: any old file is replaced by a new empty
                // one and the result is 0 or 9 from the create.
                if (totalLength == 0)
                {
                    //文件总大小为0，不管是否可以断点续传，创建文件即可
                    localFile.delete();
                    boolean isCreateSuccess = localFile.createNewFile();
                    UcsLogger.logDebug(TAG, "isCreateSuccess=" + isCreateSuccess);
                    return isCreateSuccess ? 0 : 9;
                }

                if (isCancelled())
                {
                    return 5;
                }

                // Null when no offset was ever stored for this id; in the resume branch a null
                // counts as a failed condition.
                breakPoint = breakPoints.get(taskId);
                if (!breakPointResume)
                {  //若不支持断点续传，则去下载
                    // Opening a FileOutputStream this way truncates any existing file, so this
                    // branch always writes from the start.
                    fis = new FileOutputStream(new File(savePath));

                }
                else
                {
                    //判断是否满足可以断点续传的三个条件
                    //(1)本地文件已存在
                    //(2)本地文件的大小与文件总大小一致
                    //(3)断点值大于0且小于文件总大小
                    if (!localFile.exists() || !localFile.isFile() || localFile.length() != totalLength || breakPoint == null || breakPoint <= 0 || breakPoint >= totalLength)
                    {
                        //不是三个条件都满足，则删除文件，断点为0
                        UcsLogger.logDebug(TAG, "not fit all conditions, so do redownload.");
                        // The length test works because each resume attempt calls
                        // setLength(totalLength); for example, with a 2000-byte file and a stored
                        // 800, a local file of 2000 bytes resumes at 800, while one of 1500 bytes
                        // is deleted and the download restarts at 0.
                        localFile.delete();
                        breakPoint = 0;
                        breakPoints.put(taskId, breakPoint);
                    }
                    else
                    {
                        UcsLogger.logDebug(TAG, "fit all conditions, so do break point resume download.");
                    }

                    raf = new RandomAccessFile(savePath, "rw");
                    // Preallocating the full size makes a later attempt's length check pass even
                    // though only part of the file holds real data.
                    raf.setLength(totalLength);
                    //设置下载开始位置，即从断点处重新下载
                    raf.seek(breakPoint);

                    //关闭前一次的连接
                    try
                    {
                        // The first connection was used only to read the length; the body is read
                        // from the new one with the Range header.
                        conn.disconnect();
                    }
                    catch (Exception exp)
                    {
                        UcsLogger.logError(TAG, "disconnect conn occurred Exception: " + exp.getMessage());
                        exp.printStackTrace();
                    }

                    //重新建立连接，并重新从断点处下载
                    conn = (HttpURLConnection) new URL(downloadUrl).openConnection();
                    ImUtil.setRequestHeaders(conn, downloadUrl);
                    // For breakPoint 800 this asks for "bytes=800-", the rest of the file from
                    // offset 800.
                    conn.setRequestProperty("RANGE", "bytes=" + breakPoint + "-");
                    conn.connect();
                    // If the server ignores the range and answers with the whole body (not 206),
                    // writing restarts at offset 0; the stored offset catches up on the first
                    // chunk written.
                    if (breakPoint > 0 && conn.getResponseCode() != HttpURLConnection.HTTP_PARTIAL)
                    {
                        //服务器未返回部分内容，则从头写入
                        breakPoint = 0;
                        raf.seek(0);
                    }
                }
                long lastProgressDetailTime = System.currentTimeMillis();    //上一次通知进度的时间
                long curProgressDetailTime;                                //当前通知进度的时间
                is = conn.getInputStream();                     //获取输入流
                int len = 0;                                    //本次读取的长度
                while (true)
                {
                    // read returns -1 at end of stream, which ends the loop with success.
                    len = is.read(buffer);
                    if (len <= 0)
                    {
                        break;
                    }

                    if (!breakPointResume)
                    {
                        //无断点续传
                        fis.write(buffer, 0, len);
                        breakPoint = breakPoint + len;
                    }
                    else
                    {//支持断点续传
                        raf.write(buffer, 0, len);
                        breakPoint = breakPoint + len;
                        // Saved after every chunk so that a cancel, an error or a crash leaves the
                        // offset of the last complete write for the next attempt.
                        breakPoints.put(taskId, breakPoint);
                    }

                    //避免一直跟新，所以做个限制，若大于原来的通知进度则去更新，否则不通知
                    int newProgress = (int) (breakPoint * 95.0 / totalLength);

                    // Data progress is scaled to 0..95; for example, 1000 of 2000 bytes gives
                    // (int) 47.5 = 47. It is raised only when it grows, and progress is updated
                    // even when the one-second throttle below skips the report, so that step is
                    // never sent later.
                    if (newProgress > progress)
                    {
                        progress = newProgress;
                        curProgressDetailTime = System.currentTimeMillis();
                        if (curProgressDetailTime - lastProgressDetailTime > 1000)
                        {
                            //每隔1秒通知一次进度，避免更新太过频繁
                            reportProgress(breakPoint);
                            // reportProgress calls the listener directly on this worker thread,
                            // whereas publishProgress delivers the percentage on the main thread
                            // through onProgressUpdate.
                            publishProgress(progress);
                            lastProgressDetailTime = curProgressDetailTime;
                        }
                    }

                    // 每次读取一定字节数后判断是否被终止，及时终止下载任务
                    if (isCancelled())
                    {
                        //停止下载
                        return 5;
                    }
                }
                return 0;
            }
            catch (Exception e)
            {
                UcsLogger.logError(TAG, "doInBackground(...) occurred Exception: " + e.getMessage());
                e.printStackTrace();
                // A cancel(true) interrupt can surface here as an exception; the task is still
                // cancelled, so this 9 reaches onCancelled2 rather than onFinished.
                return 9;
            }
            finally
            {
                //释放资源
                if (raf != null)
                {
                    // Each resource is closed in its own try, so a failure closing one still lets
                    // the others be released.
                    try
                    {
                        raf.close();
                    }
                    catch (Exception exp)
                    {
                        UcsLogger.logError(TAG, "close RandomAccessFile raf occurred Exception: " + exp.getMessage());
                    }
                }

                if (fis != null)
                {
                    try
                    {
                        fis.close();
                    }
                    catch (Exception exp)
                    {
                        UcsLogger.logError(TAG, "close FileOutputStream fis occurred Exception: " + exp.getMessage());
                    }
                }

                if (is != null)
                {
                    try
                    {
                        is.close();
                    }
                    catch (Exception exp)
                    {
                        UcsLogger.logError(TAG, "close InputStream is occurred Exception: " + exp.getMessage());
                    }
                }

                if (conn != null)
                {
                    try
                    {
                        conn.disconnect();
                    }
                    catch (Exception exp)
                    {
                        UcsLogger.logError(TAG, "disconnect HttpURLConnection conn occurred Exception: " + exp.getMessage());
                    }
                }
            }
        }

        /**
         * AsyncTask calls this on the main thread instead of onPostExecute whenever the task was
         * cancelled, with whatever code doInBackground returned.
         */
        @Override
        protected void onCancelled(Integer errorCode)
        {
            notifyCancelled(errorCode);
        }

        /**
         * Called on the main thread only for tasks that were not cancelled, with the code from
         * doInBackground.
         */
        @Override
        protected void onPostExecute(Integer errorCode)
        {
            notifyFinished(errorCode);
        }

        @Override
        protected void onProgressUpdate(Integer... values)
        {
            reportStep(values);
        }

        /**
         * 通知任务结束
         */
        protected void notifyFinished(Integer errorCode)
        {
            // Removed before notifying, so isDownloading is already false inside onFinished and
            // the listener may start a new download for this id.
            tasks.remove(taskId);
            if (listener != null)
            {
                listener.onFinished(taskId, errorCode, totalLength);
            }

            // Only success drops the saved offset; on any failure it is kept, so the next start
            // with this id can resume.
            if (errorCode != null && errorCode == 0)
            {
                //如果下载成功，则清除断点记录
                breakPoints.remove(taskId);
            }
            else
            {
                dealDownloadFailFile2();
            }
        }

        /**
         * 进度更细
         */
        protected void reportStep(Integer... values)
        {
            if (listener != null)
            {
                // Only the first value is used, because each publishProgress call passes a single
                // number.
                listener.onProgress(taskId, values[0]);
            }
        }

        /**
         * 通知已下载长度
         */
        protected void reportProgress(Integer breakPoint)
        {
            if (listener != null)
            {
                // breakPoint here is the byte count written so far, paired with the full length
                // for the listener.
                listener.onProgressDetail(taskId, breakPoint, totalLength);
            }
        }

        /**
         * 通知任务被取消
         */
        protected void notifyCancelled(Integer errorCode)
        {
            // Removed only if this task still owns the id, since stopDownload2 may already have
            // removed it and a new task may have been registered under the same id.
            if (tasks.get(taskId) == this)
            {
                tasks.remove(taskId);
            }
            if (listener != null)
            {
                listener.onCancelled2(taskId, errorCode);
            }
            // Cancellation handles the local file the same way as failure, but it does not clear
            // the saved offset.
            dealDownloadFailFile2();
        }

        /**
         * 检查并创建保存文件路径的文件夹
         */
        private boolean checkDir2()
        {
            UcsLogger.logDebug(TAG, "Enter into checkDir(), saveFilePath=" + savePath);
            if (TextUtils.isEmpty(savePath))
            {
                UcsLogger.logDebug(TAG, "saveFilePath is empty, so return false.");
                return false;
            }

            String dir;
            // Backslashes are turned into slashes only to find the last separator; for "a\b\c.txt"
            // the index is 3.
            String transferSavePath = savePath.replace("\\", "/");
            //在输出路径中从后向前找到"/", 如果不是空文件夹，并且不存在，则创建之
            int sepIndex = transferSavePath.lastIndexOf("/");
            if (sepIndex >= 0)
            {
                // The cut is taken from the original path, which works because the one-character
                // replacement keeps every index the same; the example gives "a\b".
                dir = savePath.substring(0, sepIndex);
                if (!"".equals(dir))
                {
                    File file = new File(dir);
                    if (!file.exists())
                    {
                        // False if the directories could not be created, which makes
                        // doInBackground return 3.
                        return file.mkdirs();
                    }
                    else if (!file.isDirectory())
                    {
                        //如果已存在的不是文件夹,则删除已存在的非文件夹
                        if (file.delete())
                        {
                            return file.mkdirs();
                        }
                        else
                        {
                            return false;
                        }
                    }
                }
            }

            // Also reached when the path has no separator, when the separator is at index 0, or
            // when the directory already exists.
            return true;
        }

        /**
         * 下载失败或取消后处理本地文件
         */
        private void dealDownloadFailFile2()
        {
            UcsLogger.logDebug(TAG, "Enter into dealDownloadFailFile(), saveFilePath=" + savePath);
            // startDownload2 sets this flag to true for every task, so the partial file is kept
            // for resuming and the delete below runs only for tasks with the flag off.
            if (breakPointResume)
            {
                //若支持断点续传功能，则不删除断点文件
                UcsLogger.logDebug(TAG, "Because isSupportBrokenPointResume is true, so return.");
                return;
            }

            //若下载失败，则删除可能已经生成的文件
            boolean isDelSuccess = false;
            try
            {
                if (savePath != null)
                {
                    File file = new File(savePath);
                    // A failed or absent delete is only logged; the caller's result code is not
                    // affected.
                    isDelSuccess = file.delete();
                }
            }
            catch (Exception exp)
            {
                UcsLogger.logError(TAG, "Method dealDownloadFailFile() occurred Exception: " + exp.getMessage());
                exp.printStackTrace();
            }

            UcsLogger.logDebug(TAG, "Method dealDownloadFailFile() end. saveFilePath=" + savePath
                    + ", isDelSuccess=" + isDelSuccess);
        }

        public void setListener(DownloadListener2 listener)
        {
            // Also called by startDownload2 on a task that is already running, so callbacks after
            // that point go to the replacement listener.
            this.listener = listener;
        }
    }

}

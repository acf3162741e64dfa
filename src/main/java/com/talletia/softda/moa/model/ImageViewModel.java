/*
 * Process-wide singleton that prepares display paths for chat image and video messages off the
 * calling thread. loadFutureImg and updateFutureImg wrap a message in an ImgLoadFutureTask, store
 * it in loadImgTaskMap under its messageId and put its FutureTask on tryLoadDeque. A worker thread
 * started in the constructor drains that deque. Callers fetch the task with getImgLoadFutureTask
 * and read paths that wait for the run. filesMessage separately keeps message lists keyed by a
 * file type string.
 */
package com.talletia.softda.moa.model;

import android.text.TextUtils;

import com.talletia.softda.im.bean.ImMessage;
import com.talletia.softda.util.UcsLogger;

import java.util.ArrayList;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ImageViewModel
{
    private static final String TAG = "ImageViewModel";
    private static ImageViewModel imageViewModel;

    private ConcurrentHashMap<String, ImgLoadFutureTask> loadImgTaskMap;
    private BlockingDeque<FutureTask<String>> tryLoadDeque;
    private ExecutorService executorService;
    private ConcurrentHashMap<String, ArrayList<ImMessage>> filesMessage;

    public static final int ASC = 100;
    public static final int DESC = ASC - 1;

    /**
     * 单线程执行预加载任务，后加入的先执行
     */
    private ImageViewModel()
    {
        loadImgTaskMap = new ConcurrentHashMap<>();
        tryLoadDeque = new LinkedBlockingDeque<>();
        filesMessage = new ConcurrentHashMap<>();
        if (executorService == null)
        {
            // The loop posted below holds the only thread for good, and the SynchronousQueue
            // stores nothing, so further execute calls on this executor would be rejected.
            executorService = new ThreadPoolExecutor(1, 1, 0,
                    TimeUnit.MILLISECONDS, new SynchronousQueue<>(), runnable ->
                    new Thread(Thread.currentThread()
                            .getThreadGroup(), runnable, "executeSingle",
                            0));
            executorService.execute(() -> {
                while (true)
                {
                    try
                    {
                        // Blocks while the deque is empty. A task's exception is kept inside its
                        // FutureTask rather than thrown here, so the loop goes on; only an
                        // interrupt ends it.
                        FutureTask<String> task = tryLoadDeque.takeLast();
                        if (task != null)
                        {
                            task.run();
                        }
                    }
                    catch (InterruptedException e)
                    {
                        e.printStackTrace();
                        break;
                    }
                }
            });
        }
    }

    public synchronized static ImageViewModel getIns()
    {
        if (imageViewModel == null)
        {
            imageViewModel = new ImageViewModel();
        }
        return imageViewModel;
    }

    /**
     * 预加载某个message的结果
     */
    public void loadFutureImg(ImMessage message) {
        if (null == message){
            UcsLogger.logDebug(TAG, "loadFutureImg  imMessage = null return");
            return;
        }
        ImgLoadFutureTask imgLoadFutureTask = getImgLoadFutureTask(message);
        String imgOriginalDecryptUrl = message.getImgOriginalDecryptUrl();
        boolean ifORIGINALReload = (message.getOriginalImgStatus() == 3)
                && (TextUtils.isEmpty(imgOriginalDecryptUrl) || imgOriginalDecryptUrl.endsWith("enc"));
        // Reading the cached path waits for that task, so this call can block until the worker has
        // run it. A new task is queued when none is cached, when the cached path is empty or
        // contains "_s.", or when status is 3 with a decrypted URL that is empty or ends in "enc".
        // For example, a cached "/p/a_s.jpg" is reloaded.
        if (imgLoadFutureTask == null
                || TextUtils.isEmpty(imgLoadFutureTask.getDisImagePath())
                || imgLoadFutureTask.getDisImagePath().contains("_s.")
                || ifORIGINALReload){
            ImgLoadFutureTask loadFutureTask = new ImgLoadFutureTask(message);
            UcsLogger.logDebug(TAG, "loadFutureImg  imMessage = null return");
            // Replaces any older task for this id; the older FutureTask stays in the deque and can
            // still run.
            loadImgTaskMap.put(message.messageId, loadFutureTask);
            try
            {
                tryLoadDeque.put(loadFutureTask.getPrepareImageTask());
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
        }
    }

    public void updateFutureImg(ImMessage message) {
        if (null == message) {
            UcsLogger.logDebug(TAG, "updateFutureImg  imMessage = null return");
            return;
        }
        // Unlike loadFutureImg, this always queues a fresh task without looking at the cached one.
        ImgLoadFutureTask imgLoadFutureTask = new ImgLoadFutureTask(message);
        loadImgTaskMap.put(message.messageId, imgLoadFutureTask);
        UcsLogger.logDebug(TAG, "updateFutureImg  imMessage=" + message);
        try {
            tryLoadDeque.put(imgLoadFutureTask.getPrepareImageTask());
        } catch (InterruptedException e)
        {
            e.printStackTrace();
        }
    }

    public ImgLoadFutureTask getImgLoadFutureTask(ImMessage message) {
        if (null == message){
            UcsLogger.logDebug(TAG, "loadFutureImg  imMessage = null return");
            return null;
        }
        return loadImgTaskMap.get(message.messageId);
    }

    public void clearImgLoadFutureTasks()
    {
        // Only the map is cleared; tasks already in tryLoadDeque still run.
        loadImgTaskMap.clear();
    }

    public void putFilesMsgs(String fileTpye, ArrayList<ImMessage> pos) {
        if (!TextUtils.isEmpty(fileTpye) && pos != null) {
            // Stored as a copy, so later changes to the caller's list do not reach the map.
            ArrayList<ImMessage> posAll = new ArrayList<>(pos);
            filesMessage.put(fileTpye, posAll);
        }
    }

    public ArrayList<ImMessage> getFilesMsgs(String fileTpye) {
        if (!TextUtils.isEmpty(fileTpye)) {
            // Returns the stored list itself, or null when nothing is stored for this type; only
            // an empty type gets a new empty list.
            return filesMessage.get(fileTpye);
        }
        return new ArrayList<>();
    }

    public void updateFileMsg(String fileTyle, ImMessage pos, int newIndex) {
        if (!TextUtils.isEmpty(fileTyle)){
            ArrayList<ImMessage> messageList = filesMessage.get(fileTyle);
            // Edits the stored list in place, and an index at or past its size is ignored. For
            // example, with 3 messages index 1 is replaced and index 3 does nothing.
            if (messageList != null && messageList.size()>0 && messageList.size()>newIndex) {
                messageList.remove(newIndex);
                messageList.add(newIndex, pos);
            }
        }
    }

    public void clearFilesMessage(){
        if (filesMessage != null) {
            filesMessage.clear();
        }
    }
}

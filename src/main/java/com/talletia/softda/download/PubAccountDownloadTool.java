/*
 * Gives static entry points for fetching public-account attachments. It forwards Handler
 * registration to the PubAccountDownloadListener singleton and picks a download backend by message
 * type. PubAccountMsg downloads go through DownloadTool, while ImMessage downloads and web images
 * go through ThreadPoolDownloadTool. The overloads without a listener use the shared listener, so
 * their results reach the registered pages.
 */
package com.talletia.softda.download;

import android.os.Handler;
import android.text.TextUtils;

import com.talletia.softda.im.bean.ImMessage;
import com.talletia.softda.sdk.message.bean.PubAccountMsg;
import com.talletia.softda.util.UcsLogger;

/**
 * 拉取公众号消息附件工具
 */
public class PubAccountDownloadTool {
    private static final String TAG = "PubAccountDownloadTool";

    /**
     * 注册handler，需要调用unregisterHandler注销
     */
    public static void registerHandler(String key, Handler handler) {
        // Keys are stored exactly as given, but onProgress looks up only "ShowVideoActivity" and
        // "FileActivity", so a page gets progress only under one of those keys.
        PubAccountDownloadListener.getInstance().registerHandler2(key, handler);
    }

    /**
     * 注销handler
     */
    public static void unregisterHandler(String key) {
        PubAccountDownloadListener.getInstance().unregisterHandler2(key);
    }

    /**
     * 用异步任务方式拉取公众号消息原文
     */
    public static void downloadByAsyncTask(PubAccountMsg pubAccMsg) {
        if (pubAccMsg == null) {
            UcsLogger.logError(TAG, "downloadByAsyncTask param pubAccMsg is null, so return.");
            return;
        }

        downloadByAsyncTask(pubAccMsg, PubAccountDownloadListener.getInstance());
    }

    /**
     * 用异步任务方式拉取公众号消息原文
     */
    public static void downloadByAsyncTask(PubAccountMsg pubAccMsg, DownloadListener2 listener) {
        if (pubAccMsg == null) {
            UcsLogger.logError(TAG, "downloadByAsyncTask param pubAccMsg is null, so return.");
            return;
        }

        // The attachment URL comes from the img field, and msgId is the id later passed back to
        // the listener callbacks; the fourth argument is passed as null.
        DownloadTool.getInstance().startDownload2(pubAccMsg.msgId, pubAccMsg.img, pubAccMsg.filePath, null, listener);
    }

    /**
     * 用线程池方式拉取公众号消息原文
     */
    public static void downloadByThreadPool(ImMessage pubAccMsg) {
        if (pubAccMsg == null) {
            UcsLogger.logError(TAG, "downloadByThreadPool param pubAccMsg is null, so return.");
            return;
        }
        downloadByThreadPool(pubAccMsg, PubAccountDownloadListener.getInstance());
    }

    /**
     * 用线程池方式拉取公众号消息原文
     */
    public static void downloadByThreadPool(ImMessage pubAccMsg, DownloadListener2 listener) {
        if (pubAccMsg == null) {
            UcsLogger.logError(TAG, "downloadByThreadPool param pubAccMsg is null, so return.");
            return;
        }

        UcsLogger.logDebug(TAG, "downloadByThreadPool param filePath= " + pubAccMsg.filePath);
        // messageId becomes the callback id, which PubAccountDownloadListener.onFinished uses to
        // look up the cached message before removing it from the cache.
        ThreadPoolDownloadTool.getInstance().download2(pubAccMsg.messageId, pubAccMsg.serverFilePath, pubAccMsg.filePath, listener);

    }

    /**
     * 用线程池下载网络图片，下载结果通过传入的listener回调
     */
    public static void downloadWebImageByThreadPool(String url, String toFilePath, DownloadListener2 listener) {
        if (TextUtils.isEmpty(url)) {
            UcsLogger.logError(TAG, "downloadWebImageByThreadPool url is empty, so return.");
            return;
        }

        UcsLogger.logDebug(TAG, "downloadWebImageByThreadPool url= " + url);
        // All web image downloads report the fixed id "webImage" to the listener instead of a
        // message id.
        ThreadPoolDownloadTool.getInstance().download2("webImage", url, toFilePath, listener);
    }

}

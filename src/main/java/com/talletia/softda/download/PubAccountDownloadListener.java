/*
 * Acts as one process-wide download callback for public-account message attachments. It sends
 * download events to UI Handlers registered under a string key. Start and cancel events are copied
 * to every registered Handler. Progress goes to one Handler, with "ShowVideoActivity" chosen over
 * "FileActivity". The finish event updates the cached ImMessage and reaches pages only through an
 * EventBus DownLoadRealFileEvent. The Handler map is the shared state, and registering under an
 * existing key replaces the earlier Handler. When ThreadPoolDownloadTool drives the download,
 * onFinished runs on its pool thread, so the cache update and the event post happen off the main
 * thread.
 */
package com.talletia.softda.download;

import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.talletia.softda.im.bean.ImMessage;
import com.talletia.softda.modules.message.MessageHelper;
import com.talletia.softda.moa.pubaccount.event.DownLoadRealFileEvent;
import com.talletia.softda.sdk.ps.PSManager;
import com.talletia.softda.util.FileEncryptUtil;
import com.talletia.softda.util.ImUtil;
import com.talletia.softda.util.UcsLogger;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 拉取公众号消息附件回调<br/>
 * 用于统一管理各个页面Page的回调handler，既拉取公众号消息附件成功后，可以及时通知对应的Page刷新UI显示
 */
public class PubAccountDownloadListener implements DownloadListener2 {
    private static final String TAG = "PubAccountDownloadListener";

    /**
     * volatile makes the fully built instance visible to other threads that read it through the
     * double-checked getInstance below.
     */
    private static volatile PubAccountDownloadListener instance;

    //注意：key为各个页面对象的简单名类"FileActivity"、"ShowVideoActivity"，而不能是"com.talletia.softda.moa.appcenter.activity.FileActivity"
    private Map<String, Handler> handlers = new HashMap<>();

    private PubAccountDownloadListener() {
    }

    /**
     * Double-checked locking: the outer null test skips the lock once the instance exists. The
     * inner test, made under the lock, stops two threads that both saw null from creating two
     * instances.
     */
    public static PubAccountDownloadListener getInstance() {
        if (instance == null) {
            synchronized (PubAccountDownloadListener.class) {
                if (instance == null) {
                    instance = new PubAccountDownloadListener();
                }
            }
        }
        return instance;
    }

    /**
     * 注册handler，需要调用unregisterHandler2注销
     */
    public void registerHandler2(String key, Handler handler) {
        UcsLogger.logDebug(TAG, "Enter into registerHandler(key=" + key + ", handler=" + handler + ")... ");
        // put replaces any Handler already stored under the same key, so two live pages sharing
        // one simple class name leave only the later one registered.
        handlers.put(key, handler);
    }

    /**
     * 注销handler
     */
    public void unregisterHandler2(String key) {
        UcsLogger.logDebug(TAG, "Enter into unregisterHandler(key=" + key + ")... ");
        handlers.remove(key);
    }

    /**
     * Sends msg to every registered Handler. Each Handler gets its own copy from
     * Message.obtain(msg), because one Message object cannot be queued on more than one Handler;
     * msg itself serves only as a template and is never sent. A null msg or an empty map sends
     * nothing, and exceptions while sending are logged instead of reaching the download code.
     */
    private void sendAllMessage2(Message msg) {
        if (msg == null) {
            return;
        }

        try {
            Collection<Handler> hds = handlers.values();
            if (hds == null || hds.size() <= 0) {
                return;
            }

            for (Handler hd : hds) {
                if (hd != null) {
                    hd.sendMessage(Message.obtain(msg));
                }
            }
        } catch (Exception e) {
            UcsLogger.logDebug(TAG, "sendAllMessage(...) occurred Exception: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 公户消息拉取附件原文任务开始方法
     */
    @Override
    public void onStart(String id) {
        UcsLogger.logDebug(TAG, "Enter into onPreExecute(id=" + id + ")... ");

        // obj carries the download id so a receiving page can tell which message the event belongs
        // to.
        Message msg = Message.obtain();
        msg.what = 160201;
        msg.obj = id;
        sendAllMessage2(msg);
    }

    /**
     * 公户消息拉取附件原文任务取消方法
     */
    @Override
    public void onCancelled2(String id, Integer result) {
        UcsLogger.logDebug(TAG, "Enter into onCancelled(id=" + id + ", result=" + result + ")... ");
        // A null result is sent as -1 because arg1 is a primitive int and unboxing null would
        // throw.
        if (result == null) {
            result = -1;
        }

        Message msg = Message.obtain();
        msg.what = 160202;
        msg.obj = id;
        msg.arg1 = result;
        sendAllMessage2(msg);
    }

    /**
     * 拉取公众号消息文件进度更新（字节数）
     */
    @Override
    public void onProgressDetail(String id, Integer currBypes, Integer totalBytes) {
        UcsLogger.logDebug(TAG, "Enter into progressUpdateBytes(currBypes=" + currBypes + ", totalBytes=" + totalBytes + ")... ");

        int len = 0;
        if (totalBytes != null && totalBytes >= 0 && currBypes != null) {
            len = currBypes;
        }
    }

    /**
     * 拉取公众号消息文件进度更新
     */
    @Override
    public void onProgress(String id, Integer progress) {
        UcsLogger.logDebug(TAG, "Enter into onProgressUpdate(id=" + id + ", progress=" + progress + ")... ");
        if (progress == null) {
            progress = -1;
        }

        Message msg = Message.obtain();
        msg.what = 160203;
        msg.obj = id;
        msg.arg1 = progress;

        // Progress reaches only one page: the "ShowVideoActivity" Handler when registered,
        // otherwise "FileActivity"; other keys get no progress. The Message is sent without
        // copying because it goes to at most one Handler.
        Handler hd = handlers.get("ShowVideoActivity");//注意：key为各个页面对象的简单名类"FileActivity"、"ShowVideoActivity"
        if (hd != null) {
            hd.sendMessage(msg);
            return;
        }

        hd = handlers.get("FileActivity");//注意：key为各个页面对象的简单名类"FileActivity"、"ShowVideoActivity"
        if (hd != null) {
            hd.sendMessage(msg);
        }
    }

    /**
     * 公户消息拉取附件原文任务结束方法
     */
    @Override
    public void onFinished(String id, Integer result, Integer totalFileLen) {
        UcsLogger.logDebug(TAG, "Enter into onPostExecute(id=" + id + ", result=" + result + ", totalFileLen=" + totalFileLen + ")... ");
        // Any result other than exactly 0, including a null one turned into -1 here, takes the
        // failure branch below.
        if (result == null) {
            result = -1;
        }
        if (totalFileLen == null || totalFileLen < 0) {
            totalFileLen = -1;
        }

        // The cached ImMessage is looked up by the download id; when none is found the method
        // returns with no event posted and no cache entry removed.
        ImMessage pubAccMsg = MessageHelper.getPubAccMsg(id);
        if (null == pubAccMsg) {
            return;
        }
        if (result == 0) {
            UcsLogger.logDebug(TAG, "downLoadPubAccMsgfile onPostExecute: result=" + result);
            // fileState and pubAccRealFileStatus are set to 2 on this path and to 1 in both
            // failure branches; onFinished writes no other values to them.
            pubAccMsg.fileState = 2;
            //更新公众号消息文件状态，非临时字段
            pubAccMsg.pubAccRealFileStatus = 2;
            //将拉取到原文转换成PS中缓存文件，并存储到PS中
            if (PSManager.getInstance().saveResourceOfPubAccMsg(pubAccMsg.chatRoomUri, pubAccMsg.serverFilePath, pubAccMsg.filePath)) {
                // filePath moves to the PS copy only when saving succeeds. If saving fails, the
                // message is marked failed as below and an event is posted.
                pubAccMsg.filePath = PSManager.getInstance().getPathOfPubAccMsg(pubAccMsg.chatRoomUri, pubAccMsg.serverFilePath);
                //设置大图显示路径和大小
                if (pubAccMsg.isPubAccImgMsg() && !TextUtils.isEmpty(pubAccMsg.filePath)) {
                    pubAccMsg.imgBigPath = pubAccMsg.filePath;
                    // The stored file is decrypted to a separate path; imgBigPath keeps the PS
                    // copy while the decrypted path is kept through setImgBigDecryptUrl.
                    String decryptPath = FileEncryptUtil.decryptFile(pubAccMsg.imgBigPath, false);
                    if (!TextUtils.isEmpty(decryptPath)) {
                        pubAccMsg.setImgBigDecryptUrl(decryptPath);
                        BitmapFactory.Options opts = new BitmapFactory.Options();
                        // inJustDecodeBounds reads only the image header into opts, so no Bitmap
                        // is allocated; content becomes height*width, for example "480*640" for a
                        // picture 640 pixels wide and 480 high.
                        opts.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(decryptPath, opts);
                        pubAccMsg.content = opts.outHeight + "*" + opts.outWidth;
                    }
                } else if (pubAccMsg.isPubAccAudioMsg() && !TextUtils.isEmpty(pubAccMsg.filePath)) {
                    String tmpAudioFile = FileEncryptUtil.decryptFile(pubAccMsg.filePath, false);
                    if (!TextUtils.isEmpty(tmpAudioFile)) {
                        // The duration text is read from the decrypted copy, and the same
                        // decrypted path is stored through setImgBigDecryptUrl.
                        pubAccMsg.contentForShow = ImUtil.getAudioDurationString(tmpAudioFile, true);
                        pubAccMsg.setImgBigDecryptUrl(tmpAudioFile);
                    }
                }

                EventBus.getDefault().post(new DownLoadRealFileEvent(pubAccMsg.chatRoomUri, pubAccMsg));
                UcsLogger.logDebug(TAG, "downLoadPubAccMsgfile onPostExecute: message=" + pubAccMsg.testImageMsg());
            } else {
                // filePath is cleared so the posted event carries no local path when saving to PS
                // failed.
                pubAccMsg.fileState = 1;
                pubAccMsg.pubAccRealFileStatus = 1;
                pubAccMsg.filePath = "";
                EventBus.getDefault().post(new DownLoadRealFileEvent(pubAccMsg.chatRoomUri, pubAccMsg));
            }
        } else {
            pubAccMsg.fileState = 1;
            pubAccMsg.pubAccRealFileStatus = 1;
            pubAccMsg.filePath = "";
            EventBus.getDefault().post(new DownLoadRealFileEvent(pubAccMsg.chatRoomUri, pubAccMsg));
        }

        // The cache entry is dropped after the event has been posted, on both success and failure.
        MessageHelper.removePubAccMsgCache(pubAccMsg.messageId);
    }

}

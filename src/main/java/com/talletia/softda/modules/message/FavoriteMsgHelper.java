/*
 * Resolves and fetches attachments of favorite messages. Both entry points pick a server path from
 * the ImMessage by urlType. They then ask the favorite service, through requestFilePath, for the
 * local location and whether the file is already there. downLoadFavoriteFile runs on a cached
 * executor: it posts a completed FavoriteFileDownLoadEvent when the file exists, and otherwise
 * downloads https paths through HttpRequestManager and hands other paths to ResourceManager.
 * updateFavoriteFilePath runs on the caller's thread and writes the local path and display fields
 * into the message.
 */
package com.talletia.softda.modules.message;

import android.text.TextUtils;

import cn.com.talletia.router.favorite.FavoriteMsgFilePathParam;
import cn.com.talletia.router.favorite.FavoriteMsgFilePathResponse;
import cn.com.talletia.router.message.FavoriteMsgObserver;
import cn.com.talletia.router.message.bean.FavoriteAttachDownLoadResponse;

import com.talletia.softda.appservice.router.AppServices;
import com.talletia.softda.appservice.router.ObserverRegistry;
import com.talletia.softda.http.HttpRequestManager;
import com.talletia.softda.im.bean.ImMessage;
import com.talletia.softda.login.LoginUtil;
import com.talletia.softda.modules.message.event.FavoriteFileDownLoadEvent;
import com.talletia.softda.sdk.resource.ResourceManager;
import com.talletia.softda.sdk.resource.bean.DownLoadFileParam;
import com.talletia.softda.sdk.resource.bean.DownloadInfo;
import com.talletia.softda.sdk.util.StringUtils;
import com.talletia.softda.util.ExecutorUtil;
import com.talletia.softda.util.ImUtil;
import com.talletia.softda.util.UcsLogger;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

public class FavoriteMsgHelper {
    /**
     * Synchronous call into the favorite service; both callers use isExist, the path and the file
     * name of the result directly, so they rely on a non-null response.
     */
    public static FavoriteMsgFilePathResponse requestFilePath(FavoriteMsgFilePathParam request) {
        return AppServices.getFavoriteService().getFavoriteMsgFilePath(request);
    }

    /**
     * Returns at once, and the work runs on ExecutorUtil's cached pool. message is used in the log
     * line on the calling thread, so it must be non-null.
     */
    public static void downLoadFavoriteFile(final ImMessage message, final String favoriteId,
        final int urlType) {
        UcsLogger.logDebug("FavoriteMsgHelper",
            "downLoadFavoriteFile favoriteId=" + favoriteId + ",urlType=" + urlType + ",message="
                + message.testImageMsg());
        ExecutorUtil.executeCached(new Runnable() {
            @Override
            public void run() {
                // A fresh request ID per call lets the event, the observer response and the
                // resource download be matched to this request.
                String reqId = StringUtils.getUniqueStrId();
                String serverFilePath = "";
                // urlType 2 prefers bigImgServerPath and falls back to serverFilePath with its _s
                // suffix removed; 1 and 4 use serverFilePath; 3 and 5 use originalFileServerPath;
                // any other value sends an empty path.
                if (urlType == 2) {
                    serverFilePath = message.bigImgServerPath;
                    if (TextUtils.isEmpty(serverFilePath) && !TextUtils.isEmpty(
                        message.serverFilePath)) {
                        serverFilePath = removeThumbnailSuffix(message.serverFilePath);
                    }
                } else if (urlType == 1) {
                    serverFilePath = message.serverFilePath;
                } else if (urlType == 3 || urlType == 5) {
                    serverFilePath = message.originalFileServerPath;
                } else if (urlType == 4) {
                    serverFilePath = message.serverFilePath;
                }

                FavoriteMsgFilePathResponse response = requestFilePath(
                    new FavoriteMsgFilePathParam(reqId, favoriteId, LoginUtil.getUserNo(),
                        serverFilePath, urlType));
                UcsLogger.logDebug("FavoriteMsgHelper",
                    "getFavoriteMsgFilePath response=" + response);
                // When the file is already local, no download runs. A DownloadInfo at 100 percent
                // with notifyType 1 is posted on EventBus, but FavoriteMsgObserver is not called,
                // unlike on the https success path.
                if (response.isExist()) {
                    DownloadInfo downloadInfo = new DownloadInfo();
                    downloadInfo.downloadUrl = response.getUrl();
                    downloadInfo.favoriteId = response.getFavoriteId();
                    downloadInfo.downloadPercent = 100;
                    // The local path is the returned directory and file name joined, with no
                    // separator added.
                    downloadInfo.filePath = response.getFilePath() + response.getFileName();
                    downloadInfo.reqId = response.getReqId();
                    downloadInfo.msgId = message.messageId;
                    downloadInfo.urlType = urlType;
                    downloadInfo.notifyType = 1;
                    // isLongPic is computed only when a non-empty size string comes back.
                    downloadInfo.contentForShow = ImUtil.getImageThumbnailSize(downloadInfo.urlType, downloadInfo.filePath);
                    if (!TextUtils.isEmpty(downloadInfo.contentForShow)) {
                        downloadInfo.isLongPic = ImUtil.isExtremeAspectRatio(downloadInfo.contentForShow);
                    }
                    FavoriteFileDownLoadEvent downLoadEvent =
                        new FavoriteFileDownLoadEvent(downloadInfo);
                    // 上报结果
                    EventBus.getDefault().post(downLoadEvent);
                } else {
                    //下载文件
                    if (serverFilePath != null && serverFilePath.contains("https://")) {
                        downLoadHttpsFile(reqId, message.messageId, favoriteId, serverFilePath,
                            urlType, response.getFilePath(), response.getFileName());
                    } else {
                        DownLoadFileParam param = new DownLoadFileParam();
                        param.urlType = urlType;
                        param.downloadUrl = serverFilePath;
                        param.userId = LoginUtil.getUserNo();
                        param.favoriteId = favoriteId;
                        param.savePath = response.getFilePath();
                        param.fileName = response.getFileName();
                        param.msgId = message.messageId;
                        downLoadFavoriteMsgFile2(reqId, param);
                    }
                }
            }
        });
    }

    /**
     * Blocks on requestFilePath on the calling thread and changes the message only when the file
     * exists; otherwise the message is left untouched. The path is chosen the same way as in
     * downLoadFavoriteFile.
     */
    public static void updateFavoriteFilePath(ImMessage message, String favoriteId, int urlType) {
        String serverFilePath = "";
        if (urlType == 2) {
            serverFilePath = message.bigImgServerPath;
            if (TextUtils.isEmpty(serverFilePath) && !TextUtils.isEmpty(message.serverFilePath)) {
                serverFilePath = removeThumbnailSuffix(message.serverFilePath);
            }
        } else if (urlType == 1) {
            serverFilePath = message.serverFilePath;
        } else if (urlType == 3 || urlType == 5) {
            serverFilePath = message.originalFileServerPath;
        } else if (urlType == 4) {
            serverFilePath = message.serverFilePath;
        }

        String reqId = StringUtils.getUniqueStrId();
        FavoriteMsgFilePathResponse response = requestFilePath(
            new FavoriteMsgFilePathParam(reqId, favoriteId, LoginUtil.getUserNo(), serverFilePath, urlType));
        UcsLogger.logDebug("FavoriteMsgHelper", "getFavoriteMsgFilePath response=" + response);
        String favoriteFilePath = response.getFilePath() + response.getFileName();
        if (response.isExist()) {
            // urlType 2 stores the path as the small decrypted URL and sizes it with type 1.
            // urlType 1 stores it as the big decrypted URL and sizes it with type 2. Both set
            // fileState to 2.
            if (urlType == 2) {
                message.setImgSmallDecryptUrl(favoriteFilePath);
                message.fileState = 2;
                message.contentForShow = ImUtil.getImageThumbnailSize(1, favoriteFilePath);
                if (!TextUtils.isEmpty(message.contentForShow)) {
                    message.setLongPic(ImUtil.isExtremeAspectRatio(message.contentForShow));
                }
            } else if (urlType == 1) {
                message.setImgBigDecryptUrl(favoriteFilePath);
                message.fileState = 2;
                // contentForShow is replaced only when a size is found; on null it keeps its old
                // value, and isLongPic is recomputed from that.
                if (ImUtil.getImageThumbnailSize(2, favoriteFilePath) != null) {
                    message.contentForShow = ImUtil.getImageThumbnailSize(2, favoriteFilePath);
                }
                if (!TextUtils.isEmpty(message.contentForShow)) {
                    message.setLongPic(ImUtil.isExtremeAspectRatio(message.contentForShow));
                }

            } else if (urlType == 3) {
                // urlType 3 fills originalFilePath and leaves fileState alone, whereas urlType 5
                // below sets fileState 2 without touching originalFilePath.
                message.setImgOriginalDecryptUrl(favoriteFilePath);
                message.originalFilePath = favoriteFilePath;
                message.originalFilePercent = 100;
                message.hasOriginalImage = true;
            } else if (urlType == 4) {
                message.filePath = favoriteFilePath;
                message.fileState = 2;
                message.contentForShow = ImUtil.getImageThumbnailSize(
                    4, favoriteFilePath);
                // content becomes contentForShow with every double quote removed, so a quoted
                // value loses its quotes; it becomes null when no size was found.
                if(message.contentForShow != null) {
                    message.content = message.contentForShow.replace("\"", "");
                }
                else {
                    message.content = null;
                }
            } else if (urlType == 5) {
                message.setImgOriginalDecryptUrl(favoriteFilePath);
                message.fileState = 2;
                message.hasOriginalImage = true;
                message.originalFilePercent = 100;
            }
        }
    }

    /**
     * Removes the last _s only when it lies after the last slash. For example, /img/photo_s.jpg
     * gives /img/photo.jpg, while /a_s/photo.jpg has _s at index 2, before the slash at 4, and is
     * returned unchanged.
     */
    private static String removeThumbnailSuffix(String path) {
        int index = path.lastIndexOf("_s");
        if (index < 0 || index < path.lastIndexOf('/')) {
            return path;
        }
        return path.substring(0, index) + path.substring(index + 2);
    }

    /**
     * Logs and then delegates to the ResourceManager singleton; param carries the URL, the save
     * directory and the file name taken from the path response.
     */
    private static void downLoadFavoriteMsgFile2(String reqId, DownLoadFileParam param) {
        UcsLogger.logDebug("FavoriteMsgHelper",
            "downLoadFavoriteMsgFile reqId=" + reqId + ",param=" + param);
        ResourceManager.getInstance().downLoadFavoriteMsgFile(reqId, param);
    }

    private static void downLoadHttpsFile(final String reqId, final String msgId,
        final String favoriteId, final String url, final int urlType, final String savePath,
        final String fileName) {
        UcsLogger.logDebug("FavoriteMsgHelper",
            "downLoadHttpsFile reqId=" + reqId + ",msgId=" + msgId + ",favoriteId=" + favoriteId + ",url=" + url
                + ",fileName=" + fileName);
        // An empty URL or file name returns silently, so neither an event nor an observer call is
        // made.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (TextUtils.isEmpty(fileName)) {
            return;
        }
        final String tempSavePath = savePath;
        HttpRequestManager.getInstance().downloadFile(url, savePath, fileName,
            new HttpRequestManager.DownloadCallback() {

                // Progress is not reported; only a finished file produces notifications.
                @Override
                public void onProgress(int percent) {
                }

                @Override
                public void onSuccess(File file) {
                    // Acts only when the returned file exists. It posts a 100 percent event whose
                    // filePath is the directory plus the name. It also notifies
                    // FavoriteMsgObserver, whose savePath gets the directory alone.
                    if (file != null && file.exists()) {
                        //普通文件下载成功
                        DownloadInfo downloadInfo = new DownloadInfo();
                        downloadInfo.downloadUrl = url;
                        downloadInfo.favoriteId = favoriteId;
                        downloadInfo.downloadPercent = 100;
                        downloadInfo.filePath = tempSavePath + fileName;
                        downloadInfo.reqId = reqId;
                        downloadInfo.msgId = msgId;
                        downloadInfo.urlType = urlType;
                        downloadInfo.notifyType = 1;
                        if (ImUtil.getImageThumbnailSize(urlType, downloadInfo.filePath) != null) {
                            downloadInfo.contentForShow = ImUtil.getImageThumbnailSize(urlType,
                                downloadInfo.filePath);
                        }
                        if (!TextUtils.isEmpty(downloadInfo.contentForShow)) {
                            downloadInfo.isLongPic = ImUtil.isExtremeAspectRatio(downloadInfo.contentForShow);
                        }
                        FavoriteFileDownLoadEvent downLoadEvent =
                            new FavoriteFileDownLoadEvent(downloadInfo);

                        // 上报结果
                        EventBus.getDefault().post(downLoadEvent);

                        //通知收藏消息观察者
                        FavoriteAttachDownLoadResponse response =
                            new FavoriteAttachDownLoadResponse();
                        response.favoriteId = favoriteId;
                        response.msgId = msgId;
                        response.url = url;
                        response.success = true;
                        response.reqId = reqId;
                        response.savePath = savePath;
                        response.userId = LoginUtil.getUserNo();
                        response.urlType = urlType;
                        FavoriteMsgObserver favoriteMsgObserver =
                            ObserverRegistry.getInstance().getFavoriteMsgObserver();
                        if (favoriteMsgObserver != null) {
                            favoriteMsgObserver.onDownLoadFavoriteMsgAttachNotify(response);
                        }
                        UcsLogger.logDebug("FavoriteMsgHelper", "downLoadHttpsFile success");
                    }
                }

                // Failure is only logged; no event or observer call follows.
                @Override
                public void onFailure(Exception e) {
                    UcsLogger.logDebug("FavoriteMsgHelper",
                        "downLoadHttpsFile failed e.message=" + e.getMessage() + ",e.cause=" + e.getCause());
                }
            });
    }
}

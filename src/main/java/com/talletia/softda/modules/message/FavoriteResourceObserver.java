/*
 * Turns favorite-file download callbacks from the resource layer into app notifications. Both the
 * result callback and the percent callback go through one handler. For each non-null DownloadInfo,
 * the handler copies the batch's notifyType, computes thumbnail display data and posts a
 * FavoriteFileDownLoadEvent on EventBus. When notifyType is 1, it also sends a
 * FavoriteAttachDownLoadResponse to the registered FavoriteMsgObserver.
 */
package com.talletia.softda.modules.message;

import android.text.TextUtils;

import cn.com.talletia.router.message.FavoriteMsgObserver;
import cn.com.talletia.router.message.bean.FavoriteAttachDownLoadResponse;

import com.talletia.softda.appservice.router.ObserverRegistry;
import com.talletia.softda.modules.message.event.FavoriteFileDownLoadEvent;
import com.talletia.softda.sdk.resource.bean.DownLoadResourceResult;
import com.talletia.softda.sdk.resource.bean.DownloadInfo;
import com.talletia.softda.sdk.resource.observer.ResourceObserver;
import com.talletia.softda.util.ImUtil;
import com.talletia.softda.util.UcsLogger;

import org.greenrobot.eventbus.EventBus;

public class FavoriteResourceObserver implements ResourceObserver {
    @Override
    public void onDownLoadFavoriteFileResult(DownLoadResourceResult downLoadResourceResult) {
        //收藏资源下载结果
        dealDownLoadFavoriteFileResult(downLoadResourceResult);

    }

    /**
     * Percent notifications reuse the result handler, so they also post events and reach the
     * observer whenever their notifyType is 1.
     */
    @Override
    public void onDownLoadFavoriteFilePercentNotify(DownLoadResourceResult downLoadResourceResult) {
        //收藏资源下载百分比上报
        dealDownLoadFavoriteFileResult(downLoadResourceResult);
    }


    /**
     * 下载收藏文件的回调
     *
     * @param downLoadResourceResult 下载结果
     */
    private void dealDownLoadFavoriteFileResult(DownLoadResourceResult downLoadResourceResult) {
        UcsLogger.logInfo("ResourceObserverImpl",
            "dealDownLoadFavoriteFileResult DownLoadResourceResult=" + downLoadResourceResult);
        // A null or empty list posts nothing.
        if (downLoadResourceResult.downloadInfoList == null || downLoadResourceResult.downloadInfoList.isEmpty()) {
            return;
        }

        for (DownloadInfo downloadInfo : downLoadResourceResult.downloadInfoList) {
            if (downloadInfo == null) {
                continue;
            }
            // Each event carries the batch's notifyType, since the value is copied onto every
            // entry before posting.
            downloadInfo.notifyType = downLoadResourceResult.notifyType;
            // Computed for every entry, including percent updates; isLongPic is set only when a
            // non-empty size string comes back.
            downloadInfo.contentForShow = ImUtil.getImageThumbnailSize(downloadInfo.urlType, downloadInfo.filePath);
            if (!TextUtils.isEmpty(downloadInfo.contentForShow)) {
                downloadInfo.isLongPic = ImUtil.isExtremeAspectRatio(downloadInfo.contentForShow);
            }
            FavoriteFileDownLoadEvent downLoadEvent = new FavoriteFileDownLoadEvent(downloadInfo);
            // 上报结果
            EventBus.getDefault().post(downLoadEvent);
            //通知收藏消息观察者
            if (downLoadResourceResult.notifyType == 1) {
                // Only notifyType 1, the value FavoriteMsgHelper gives its completed 100 percent
                // results, reaches the observer; other values produce only the event.
                FavoriteAttachDownLoadResponse response = new FavoriteAttachDownLoadResponse();
                response.favoriteId = downloadInfo.favoriteId;
                response.msgId = downloadInfo.msgId;
                response.url = downloadInfo.downloadUrl;
                response.savePath = downloadInfo.filePath;
                // success and resultCode come from the batch, while percent, the IDs and savePath
                // come from each entry; savePath here is the entry's full filePath.
                response.success = downLoadResourceResult.success;
                response.reqId = downloadInfo.reqId;
                response.resultCode = downLoadResourceResult.resultCode;
                response.percent = downloadInfo.downloadPercent;
                response.userId = downloadInfo.userId;
                response.urlType = downloadInfo.urlType;
                FavoriteMsgObserver favoriteMsgObserver =
                    ObserverRegistry.getInstance().getFavoriteMsgObserver();
                // Without a registered observer the response is dropped, though it is still
                // logged.
                if (favoriteMsgObserver != null) {
                    favoriteMsgObserver.onDownLoadFavoriteMsgAttachNotify(response);
                }
                UcsLogger.logInfo("ResourceObserverImpl",
                    "dealDownLoadFavoriteFileResult response=" + response);
            }
        }

    }

}

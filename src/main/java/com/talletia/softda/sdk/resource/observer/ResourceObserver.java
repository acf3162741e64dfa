/*
 * Receives favorite-file download completion and progress, which ResourceManager dispatches for
 * notifyType 1 and 2.
 */
package com.talletia.softda.sdk.resource.observer;

import com.talletia.softda.sdk.resource.bean.DownLoadResourceResult;

public interface ResourceObserver {
    void onDownLoadFavoriteFileResult(DownLoadResourceResult result);

    void onDownLoadFavoriteFilePercentNotify(DownLoadResourceResult result);
}

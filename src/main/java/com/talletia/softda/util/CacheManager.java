package com.talletia.softda.util;

import com.talletia.softda.modules.message.CombineSubMsgBigImageCache;
import com.talletia.softda.moa.model.ImageViewModel;

/**
 * Drops the in-memory caches of the message screens: the image viewer's prepared images and
 * file-message lists, and the big images of combined messages' sub-messages. Files on disk stay.
 */
public final class CacheManager
{
    private static final String TAG = "CacheManager";
    private static final CacheManager INSTANCE = new CacheManager();

    private CacheManager()
    {
    }

    public static CacheManager getInstance()
    {
        return INSTANCE;
    }

    public void clearAll()
    {
        UcsLogger.logInfo(TAG, "clearAll");
        ImageViewModel.getIns().clearImgLoadFutureTasks();
        ImageViewModel.getIns().clearFilesMessage();
        CombineSubMsgBigImageCache.clearBigImgs();
    }
}

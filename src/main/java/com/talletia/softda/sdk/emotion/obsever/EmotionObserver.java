package com.talletia.softda.sdk.emotion.obsever;

import com.talletia.softda.sdk.emotion.bean.EmotionDataNotifyResult;

/**
 * Callback target for EmotionManager. Arrival type 1 calls onEmotionPackageListArrived, type 2
 * calls onOneEmotionListArrived, and cache notices of type 1 call onEmotionLoadCacheNotify.
 */
public interface EmotionObserver
{
    
    /**
     * 回调全量表情包数据
     */
    public void onEmotionPackageListArrived(EmotionDataNotifyResult result);
    
    /**
     * 回调某个表情包对应的表情数据
     */
    public void onOneEmotionListArrived(EmotionDataNotifyResult result);
    
    /**
     * 临时缓存数据通知结果
     */
    public void onEmotionLoadCacheNotify(EmotionDataNotifyResult result);
    
}

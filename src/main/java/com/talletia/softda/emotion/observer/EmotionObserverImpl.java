/*
 * Receives emotion package notifications and pushes their package lists into EmotionCache through
 * setEmotionPackages; a null result is only logged.
 */
package com.talletia.softda.emotion.observer;

import com.talletia.softda.emotion.EmotionCache;
import com.talletia.softda.sdk.emotion.bean.EmotionDataNotifyResult;
import com.talletia.softda.sdk.emotion.obsever.EmotionObserver;
import com.talletia.softda.util.UcsLogger;

public class EmotionObserverImpl implements EmotionObserver
{
    @Override
    public void onEmotionLoadCacheNotify(EmotionDataNotifyResult notifyResult)
    {
        UcsLogger.logInfo("EmotionObserverImp", "onEmotionLoadCacheNotify result=" + notifyResult);
        if (notifyResult != null)
        {
            EmotionCache.setEmotionPackages(notifyResult.validPackageIdList, notifyResult.allPackageList);
        }
    }

    @Override
    public void onEmotionPackageListArrived(EmotionDataNotifyResult notifyResult)
    {
        UcsLogger.logInfo("EmotionObserverImp", "onEmotionPackageListArrived result=" + notifyResult);
        if (notifyResult != null)
        {
        	EmotionCache.setEmotionPackages(notifyResult.validPackageIdList, notifyResult.allPackageList);
        }
    }

    @Override
    public void onOneEmotionListArrived(EmotionDataNotifyResult notifyResult)
    {
        UcsLogger.logInfo("EmotionObserverImp", "onOneEmotionPackageArrived result=" + notifyResult);
        if (notifyResult != null)
        {
        	// Unlike the other two callbacks, this one passes notifyPackageList instead of
        	// allPackageList as the package list.
        	EmotionCache.setEmotionPackages(notifyResult.validPackageIdList, notifyResult.notifyPackageList);
        }    	
    }
}

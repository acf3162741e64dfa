/*
 * Singleton hub between native emotion code and one registered EmotionObserver. Path and check
 * queries go to JniNative. Incoming EmotionDataNotifyResult objects are filtered by notifyType
 * before being forwarded. unZipRequest runs ZipUtils.unzip on the calling thread and writes the
 * outcome back into the request.
 */
package com.talletia.softda.sdk.emotion;

import android.text.TextUtils;

import com.talletia.softda.sdk.emotion.bean.EmotionDataNotifyResult;
import com.talletia.softda.sdk.emotion.bean.UnzipRequestResult;
import com.talletia.softda.sdk.emotion.obsever.EmotionObserver;
import com.talletia.softda.sdk.jni.JniNative;
import com.talletia.softda.sdk.util.SdkLog;
import com.talletia.softda.util.UcsLogger;
import com.talletia.softda.util.ZipUtils;

public class EmotionManager
{
    private static final String    TAG = "EmotionManager";
    
    private static volatile EmotionManager instance;
    
    /**
     * The only callback target. Each setEmotionObserver call replaces it, and while it is null
     * every notification is dropped.
     */
    private EmotionObserver        observer;
    
    private EmotionManager()
    {
    }
    
    public static EmotionManager getInstance()
    {
        // With the volatile field, the first check skips locking once the instance exists. The
        // second check inside the lock stops two threads that both saw null from each creating
        // one.
        if (instance == null)
        {
            synchronized (EmotionManager.class)
            {
                if (instance == null)
                {
                    instance = new EmotionManager();
                }
            }
        }
        return instance;
    }
    
    /**
     * 设置表情服务监听者
     */
    public void setEmotionObserver(EmotionObserver observer)
    {
        SdkLog.i(TAG, "setEmotionObserver observer[" + observer + "]");
        this.observer = observer;
    }
    
    /**
     * 接口功能：获取表情图片的本地绝对路径
     */
    public String resourcePathOfEmotion(String isEnglish, String shortCut)
    {
        // TextUtils.isEmpty treats null and "" alike, so a missing argument returns "" without
        // calling native code.
        if (TextUtils.isEmpty(isEnglish))
        {
            return "";
        }
        
        if (TextUtils.isEmpty(shortCut))
        {
            return "";
        }
        
        return JniNative.jniGetEmotionPath(isEnglish, shortCut);
    }
    
    /**
     * 校验“我的收藏”表情信息
     *
     * @param isEnglish 是否是英文版
     */
    public void checkMyEmoticonInfo(String isEnglish)
    {
        JniNative.jniCheckEmotion(isEnglish, 1);
    }
    /**
     * 接口功能：表情临时缓存数据通知结果
     */
    public void onEmotionLoadCacheNotify(EmotionDataNotifyResult result)
    {
        // Only notifyType 1 is forwarded. A null result, any other type, or a missing observer is
        // ignored.
        if ((result != null) && (result.notifyType == 1))
        {
            if (observer != null)
            {
                observer.onEmotionLoadCacheNotify(result);
            }
        }
    }
    /**
     * 接口功能：通知表情数据到达事件
     */
    public void onEmotionDataArrivedResult(EmotionDataNotifyResult result)
    {
        if (result == null)
        {
            return;
        }
        
        // Type 1 goes to onEmotionPackageListArrived and type 2 to onOneEmotionListArrived; any
        // other type, or a null observer, ends with no callback.
        switch (result.notifyType)
        {
            case 1: // 全量表情包数据
                if (observer != null)
                {
                    observer.onEmotionPackageListArrived(result);
                    return;
                }
                break;
            case 2: // 增量表情包数据
                if (observer != null)
                {
                    observer.onOneEmotionListArrived(result);
                    return;
                }
                break;
            default:
                break;
        }
    }
    
    /**
     * 解压zip
     */
    public void unZipRequest( UnzipRequestResult result)
    {
        // result must be non-null. A return of 0 marks success; any other value stays in
        // resultCode as the failure code.
        int iRet = ZipUtils.unzip(result.srcFilePath,result.desFileRoot);
        result.resultCode = iRet;
        if(iRet == 0)
        {
            result.success = true;
        } else
        {
            result.success = false;
        }
        UcsLogger.logDebug(TAG, "unZipRequest end requestResult=" + result);
    }
    
}

/*
 * Routes favorite-message file downloads between callers, the native layer and one registered
 * observer. A caller registers a ResourceObserver, then starts a download with
 * downLoadFavoriteMsgFile, which passes the request id and parameters to JniNative. Completion and
 * progress come back as DownLoadResourceResult objects through onDownLoadResourceCallBack, which
 * chooses the observer method by notifyType.
 */
package com.talletia.softda.sdk.resource;

import com.talletia.softda.sdk.jni.JniNative;
import com.talletia.softda.sdk.resource.bean.DownLoadFileParam;
import com.talletia.softda.sdk.resource.bean.DownLoadResourceResult;
import com.talletia.softda.sdk.resource.observer.ResourceObserver;
import com.talletia.softda.sdk.util.SdkLog;

public class ResourceManager {
    private static final String TAG = "ResourceManager";
    /**
     * volatile so that the double-checked lock in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile ResourceManager instance = null;
    /**
     * Only one observer is held: a later setResourceObserver call replaces it, and passing null
     * unregisters it.
     */
    private ResourceObserver observer = null;

    private ResourceManager() {
    }

    public static ResourceManager getInstance() {
        if (instance == null) {
            synchronized (ResourceManager.class) {
                if (instance == null) {
                    instance = new ResourceManager();
                }
            }
        }
        return instance;
    }

    /**
     * 设置资源服消息观察者
     * @param observer
     */
    public void setResourceObserver(ResourceObserver observer) {
        SdkLog.i(TAG, "setResourceObserver observer[" + observer + "]");
        this.observer = observer;
    }

    /**
     * 收藏消息中的文件下载
     * @param reqId
     * @param downLoadFileParam
     */
    public void downLoadFavoriteMsgFile(String reqId, DownLoadFileParam downLoadFileParam) {
        JniNative.jniDownLoadFavoriteMsgFile(reqId, downLoadFileParam);
    }

    public void onDownLoadResourceCallBack(DownLoadResourceResult result) {
        SdkLog.i(TAG, "onDownLoadResourceCallBack result" + result);
        // Type 1 goes to the result callback and type 2 to the percent callback. Any other type,
        // or a missing observer, drops the notification after it is logged.
        switch (result.notifyType) {
            // 下载结果
            case 1:
                if (observer != null) {
                    observer.onDownLoadFavoriteFileResult(result);
                }
                break;
            // 下载进度
            case 2:
                if (observer != null) {
                    observer.onDownLoadFavoriteFilePercentNotify(result);
                }
                break;
            default:
                break;
        }
    }
}

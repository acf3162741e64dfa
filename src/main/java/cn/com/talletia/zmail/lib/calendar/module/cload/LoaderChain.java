/*
 * Runs a series of BaseSyncLoader steps for one sync task and reports one overall result to a
 * SyncTaskListener. Loaders are linked in reverse order of addLoader, and each reports back here
 * through onSyncFinished, which marks its tag done in resultFlags. When every tag is done, the
 * chain asks currentLoader to flush its cache and reports that outcome and its cached count; a
 * failing loader is reported at once. addLoader must run at least once, and start must run before
 * any loader reports, since currentLoader and callback are used by then.
 */
package cn.com.talletia.zmail.lib.calendar.module.cload;

import cn.com.talletia.app.ThreadPools;
import cn.com.talletia.lib.log.Logger2;
import cn.com.talletia.zmail.lib.calendar.module.cload.loader.BaseSyncLoader;
import cn.com.talletia.zmail.lib.calendar.module.cload.api.SyncCallback;
import cn.com.talletia.zmail.lib.calendar.module.cload.api.SyncTask;
import cn.com.talletia.zmail.lib.calendar.module.cload.api.SyncTaskListener;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 串联多个加载器，全部加载成功后再从缓存读取结果
 */
public class LoaderChain implements SyncCallback {
    private BaseSyncLoader currentLoader;
    private String requestKey;
    private String logTag = "MonthSyncor";
    private SyncTaskListener callback;
    /**
     * Holds the tags of all added loaders; markPending copies them into resultFlags as false.
     */
    private ConcurrentLinkedQueue<String> pendingKeys = new ConcurrentLinkedQueue<>();
    private ConcurrentHashMap<String, Boolean> resultFlags = new ConcurrentHashMap<>();

    public LoaderChain(String accountName) {
        logTag = logTag.concat("-" + accountName);
    }

    /**
     * A null loader is ignored. The loader added last becomes currentLoader, which start starts,
     * and the previous current loader is set as its next. Every loader reports to this chain.
     */
    public LoaderChain addLoader(BaseSyncLoader loader) {
        if (loader == null) {
            return this;
        }
        if (this.currentLoader != null) {
            // With loaders added as A then B, B runs first and has A as its next loader.
            loader.setNextLoader(this.currentLoader);
        }
        this.currentLoader = loader;
        this.currentLoader.setCallback(this);
        pendingKeys.add(loader.getLoaderTag());
        return this;
    }

    /**
     * 启动一次新的同步
     */
    public void start(final SyncTask task, SyncTaskListener callback) {

        this.callback = callback;
        // Resets every tag to pending so flags from an earlier run do not count.
        markPending(resultFlags);
        requestKey = task.getTaskKey();

        this.callback.onSyncStart(requestKey);
        Logger2.info(logTag, "start load: %s", task);
        currentLoader.startSync(task);

    }

    protected String loaderName(BaseSyncLoader currentLoader){
        if(currentLoader == null){
            return "Null";
        }
        return currentLoader.getClass().getSimpleName();
    }

    boolean loadFromCache() {
        Logger2.info(logTag, "start(%s) loader: %s, %s", requestKey, loaderName(currentLoader), loaderName(currentLoader));
        boolean boolFlag = currentLoader.flushCache();
        Logger2.info(logTag, "start(%s) cacheResult: %s", requestKey, boolFlag);
        return boolFlag;
    }

    @Override
    public void onSyncFinished(final String loaderKey, final boolean success, int returnCount) {
        // Result handling runs on the pool, off the thread the loader reported from.
        ThreadPools.executeOnPool(new Runnable() {
            @Override
            public void run() {
                boolean finalSuccess = success;
                if (success) {
                    markDone(resultFlags, loaderKey);
                    if (allDone(resultFlags)) {
                        Logger2.logDebug(logTag, "load(%s -- %s) onResult: %s", requestKey, loaderKey, finalSuccess);
                        // Flags are reset before the flush so a later report starts a fresh round.
                        markPending(resultFlags);
                        callback.onStartCache(requestKey);
                        finalSuccess = loadFromCache();
                    } else {
                        Logger2.logDebug(logTag, "load(%s -- %s) onResult: Wait Next", requestKey, loaderKey);
                        // Nothing reaches the listener until the last pending loader succeeds.
                        return;
                    }
                }else{
                    Logger2.logWarn(logTag, "load(%s -- %s) onResult: %s", requestKey, loaderKey, finalSuccess);
                }
                // On failure this count is still read and reported, with success false.
                int resultTotal = currentLoader.getCachedCount();
                Logger2.logDebug(logTag, "cacheTo(%s) onResult: %s ,resultTotal: %d", requestKey, finalSuccess, resultTotal);
                if (callback != null) {
                    callback.onSyncFinished(loaderKey, finalSuccess, resultTotal);
                }
            }
        });
    }


    void markPending(Map<String, Boolean> resultFlags) {
        for (String loaderKey : pendingKeys) {
            resultFlags.put(loaderKey, false);
        }
    }

    void markDone(Map<String, Boolean> resultFlags, String loaderKey) {
        // A tag not added through addLoader is stored too, and never holds up allDone.
        resultFlags.put(loaderKey, true);
    }

    boolean allDone(Map<String, Boolean> resultFlags) {
        // An empty map counts as all done.
        for (Boolean value : resultFlags.values()) {
            if (!value) {
                return false;
            }
        }
        return true;
    }

}

package cn.com.talletia.zmail.lib.calendar.module.cload.api;

/**
 * 描述：用于同步数据时的回调
 *
 */
public interface SyncCallback {

    /**
     * 方法描述：同步完成的回调，具体同步结果查看isFinished
     * @param isFinished 同步成功的为true，否则为false
     */
    void onSyncFinished(String loaderName,boolean isFinished,int cachedCounts);
}

/*
 * Sync callback that also hears when a sync starts and when caching starts.
 */
package cn.com.talletia.zmail.lib.calendar.module.cload.api;

public interface SyncTaskListener extends SyncCallback {

    void onSyncStart(String accountKey);

    void onStartCache(String accountKey);
}

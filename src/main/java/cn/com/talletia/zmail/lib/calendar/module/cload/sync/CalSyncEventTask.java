/*
 * Pulls calendar events from the server page by page, stores them as local event rows and records
 * in SyncTimeCache the time span and the latest change time that local data covers.
 * requestNextPage sends the list request. onPageData gives each event a local ID through
 * convertEvents, finds the newest last-update time, hands the rows to saveEventsAsync and then
 * updates SyncTimeCache. The database writes, the system calendar update and the alarm notice run
 * later on a pool thread, so onPageData returns before they finish. Time bookkeeping happens only
 * when syncTask is a CalSyncNewTaskBean.
 */
package cn.com.talletia.zmail.lib.calendar.module.cload.sync;

import android.content.Context;
import android.text.TextUtils;

import cn.com.talletia.app.ThreadPools;
import cn.com.talletia.app.base.commonutils.DateFormatUtil;
import cn.com.talletia.framework.base.AppContext;
import cn.com.talletia.lib.log.Logger2;
import cn.com.talletia.lib.zm.commonutils.DateConstants;
import cn.com.talletia.lib.zm.module.account.entity.EMailAccountInfo;
import cn.com.talletia.zmail.lib.calendar.alarm.LocalCalendarSync;
import cn.com.talletia.zmail.lib.calendar.sync.cache.SyncTimeCache;
import cn.com.talletia.zmail.lib.calendar.commonutils.helper.ServerIdResolver;
import cn.com.talletia.zmail.lib.calendar.data.dao.EventInfoDao;
import cn.com.talletia.zmail.lib.calendar.entity.dataentity.T_CAL_EventInfo;
import cn.com.talletia.zmail.lib.calendar.entity.netentity.CALEventInfo;
import cn.com.talletia.zmail.lib.calendar.entity.netentity.SimpleEventInfo;
import cn.com.talletia.zmail.lib.calendar.module.cload.EventCacheManager;
import cn.com.talletia.zmail.lib.calendar.module.cload.loader.NetworkSyncLoader;
import cn.com.talletia.zmail.lib.calendar.serverproxy.zmail.zmailnetserver.http.request.GetEventListInfoRequest;
import cn.com.talletia.zmail.lib.calendar.service.AlarmService;

import cn.com.talletia.lib.zm.entity.net.AppReturnData;
import com.google.gson.reflect.TypeToken;
import com.talletia.itp.ssb.framework.commonutil.UuidUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

public class CalSyncEventTask extends NetworkSyncLoader<AppReturnData<List<CALEventInfo>>, CALEventInfo> {


    /**
     * The anonymous TypeToken subclass keeps the full generic type
     * AppReturnData<List<CALEventInfo>> at run time, so replies can be parsed into it.
     */
    public CalSyncEventTask(EMailAccountInfo accountInfo) {
        super(accountInfo, new TypeToken<AppReturnData<List<CALEventInfo>>>() {
        });
    }

    @Override
    public boolean onPageData(final List<CALEventInfo> datas) {
        Logger2.logDebug(loaderTag, "cacheData2Local， datas = " + datas.size());
        // An empty page stores nothing. Passing null skips the last-update check in
        // updateLocalTimeRange, but the start and end of the synced span are still checked and
        // widened.
        if (datas.isEmpty()) {
            updateLocalTimeRange((String) null);
            return true;
        }
        // The running maximum starts from the task's own last-update time, or from
        // DateConstants.defaultDateTime for other task types. Example: with a start of T5 and page
        // times T3 and T7, T3 is before T5 and is ignored, while T7 is not before-or-equal to T5,
        // so T7 becomes the maximum.
        String maxLastUpdateTime = DateConstants.defaultDateTime;
        if (syncTask instanceof CalSyncNewTaskBean) {
            CalSyncNewTaskBean calSyncNewTaskBean = (CalSyncNewTaskBean) syncTask;
            maxLastUpdateTime = calSyncNewTaskBean.mLastUpdateTime;
        }
        ArrayList<T_CAL_EventInfo> localDatas = convertEvents(datas);
        int size = localDatas.size();
        // sn_ids gets the ID of every converted event, whichever list partitionItems later puts it
        // in, and all of them are sent to AlarmService after saving.
        final List<String> sn_ids = new ArrayList<>(size);
        List<SimpleEventInfo> removeReminds = new LinkedList<>();
        for (int i = 0; i < size; i++) {
            T_CAL_EventInfo info = localDatas.get(i);
            sn_ids.add(info.getID());
            String my_last = info.getLastUpdateDate();
            if (!DateFormatUtil.isBeforeOrEqual(my_last, maxLastUpdateTime)) {
                maxLastUpdateTime = my_last;
            }
            if (!TextUtils.isEmpty(info.getPUsers())) {
                removeReminds.add(SimpleEventInfo.fromEventInfo(info));
            }
        }

        // Saving is only queued here, so SyncTimeCache can move forward before the queued write
        // has run.
        saveEventsAsync(localDatas, sn_ids);
        updateLocalTimeRange(maxLastUpdateTime);
        return true;
    }

    private void saveEventsAsync(final List<T_CAL_EventInfo> datas, final List<String> ids) {
        ThreadPools.executeOnPool(new Runnable() {
            @Override
            public void run() {
                // The order of steps matters: deletes run first, then inserts and updates, then
                // the system calendar is updated from the same change set, and only after that is
                // AlarmService told which IDs changed. An empty ID list skips the notice.
                ChangeSet<T_CAL_EventInfo> changeSet = partitionItems(datas);
                EventInfoDao eventInfoDao = EventInfoDao.getInstance();
                eventInfoDao.deleteList(changeSet.toDelete);
                eventInfoDao.batchInsertOrUpdateAll2(changeSet.toAddOrUpdate);
                updateServerEvents(changeSet.toAddOrUpdate, changeSet.toDelete);
                Context context = AppContext.getApplication();
                if (!ids.isEmpty()) {
                    AlarmService.notifyEventsChanged(context, ids.toArray(new String[0]), getAccountInfo());
                }
            }
        });
    }

    /**
     * 更新本地数据的最后更新时间及同步时段
     */
    private void updateLocalTimeRange(String minLastUpdate) {
        // Only a CalSyncNewTaskBean carries start, end and last-update values, so other task types
        // leave the cache untouched.
        if (!(syncTask instanceof CalSyncNewTaskBean)) {
            return;
        }
        CalSyncNewTaskBean newSyncTask = (CalSyncNewTaskBean) this.syncTask;
        String localLastUpdateTime = SyncTimeCache.getLocalLastUpdateTime();
        // The stored last-update time only moves forward. It is replaced when the new value
        // differs from it and the stored value is before or equal to it.
        if (minLastUpdate != null && !minLastUpdate.equals(localLastUpdateTime) && DateFormatUtil.isBeforeOrEqual(localLastUpdateTime, minLastUpdate)) {
            Logger2.logWarn(loaderTag, "更新本地数据时段最后更新时间（%s - %s）%s==>%s", newSyncTask.startDateTime, newSyncTask.endDateTime, localLastUpdateTime, minLastUpdate);
            SyncTimeCache.setLocalLastUpdateTime(minLastUpdate);
        }
        String startTime = SyncTimeCache.getLocalStartTime();
        String stopTime = SyncTimeCache.getLocalEndTime();
        Logger2.logInfo(loaderTag, "检查更新本地数据时段（%s- %s）,开始时间变早: %s, 结束时间变晚: %s=, LUD: %s :: %s", newSyncTask.startDateTime, newSyncTask.endDateTime, isTimeChanged(newSyncTask.startDateTime, startTime), isTimeChanged(stopTime, newSyncTask.endDateTime), localLastUpdateTime, minLastUpdate);
        // Called with the new start first, so the cached span grows backwards when the task starts
        // earlier. The end check swaps the argument order, so the span grows forwards when the
        // task ends later.
        if (isTimeChanged(newSyncTask.startDateTime, startTime)) {
            Logger2.logWarn(loaderTag, "更新本地数据时段开始时间: %s-> %s", startTime, newSyncTask.startDateTime);
            SyncTimeCache.setLocalStartTime(newSyncTask.startDateTime);
        }
        if (isTimeChanged(stopTime, newSyncTask.endDateTime)) {
            Logger2.logWarn(loaderTag, "更新本地数据时段结束时间: %s -> %s", stopTime, newSyncTask.endDateTime);
            SyncTimeCache.setLocalEndTime(newSyncTask.endDateTime);
        }
    }

    /**
     * True when either value is null, or when the two differ and isBeforeOrEqual(v1, v2) holds.
     * Example: v1 earlier than v2 gives true, and two equal values give false.
     */
    public boolean isTimeChanged(String v1, String v2) {
        return v1 == null || v2 == null || (!v1.equals(v2) && DateFormatUtil.isBeforeOrEqual(v1, v2));
    }

    /**
     * 请求下一页，并处理返回的数据
     */
    @Override
    public void requestNextPage() {
        Context context = AppContext.getApplication();
        // The page input comes from nextPageInput applied to the current pageInput, and the reply
        // goes to the callback built by createNetCallback.
        GetEventListInfoRequest request = new GetEventListInfoRequest(context, nextPageInput(pageInput), null, "3", "", accountInfo);
        request.send(context, createNetCallback());
    }


    private void updateServerEvents(List<T_CAL_EventInfo> updates, List<T_CAL_EventInfo> deletes) {
        Logger2.logDebug(loaderTag, "更新服务器的事件表数据");
        //如果没有开启本地日程同步,则不再处理
        if (!LocalCalendarSync.isSyncEnabled()) {
            return;
        }
        LocalCalendarSync localCalendarSync = LocalCalendarSync.getInstance();
        // Deleted rows are turned into BIDs, skipping null rows and rows without a BID, and those
        // BIDs are removed from EventCacheManager and from the system calendar. The add-or-update
        // rows are passed whole to syncEventsToSystem.
        int size;
        if (deletes != null && !deletes.isEmpty()) {
            List<String> bIds = new ArrayList<>(size = deletes.size());
            for (int i = 0; i < size; i++) {
                T_CAL_EventInfo eventInfo = deletes.get(i);
                if (eventInfo == null || TextUtils.isEmpty(eventInfo.getBID())) {
                    continue;
                }
                bIds.add(eventInfo.getBID());       //记录需要删除的日历BID
            }
            EventCacheManager.removeEventsByIds(getAccountKey(), bIds);
            localCalendarSync.deleteEvents((Collection) bIds);
        }
        LocalCalendarSync.syncEventsToSystem(getAccountInfo(), updates);
    }

    private ArrayList<T_CAL_EventInfo> convertEvents(List<CALEventInfo> datas) {
        final String accountKey = getAccountKey();
        ArrayList<T_CAL_EventInfo> eventInfos = new ArrayList<>();
        EventInfoDao eventInfoDao = EventInfoDao.getInstance();
        // An event with a BID gets its ID from ServerIdResolver.resolveBidAlt, looked up against
        // the event table. An event without a BID gets a fresh UUID each time it is converted.
        for (CALEventInfo data : datas) {
            T_CAL_EventInfo eventInfo = data.toDataEntity(accountKey);
            if (!TextUtils.isEmpty(eventInfo.getBID())) {
                eventInfo.setID(ServerIdResolver.resolveBidAlt(eventInfo.getBID(), true, eventInfoDao));
            } else {
                eventInfo.setID(UuidUtil.generateUuid());
            }
            eventInfos.add(eventInfo);
        }
        return eventInfos;
    }
}

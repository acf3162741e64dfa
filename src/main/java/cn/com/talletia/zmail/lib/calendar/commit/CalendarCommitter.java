/*
 * Pushes local calendar changes for one account to the server, then starts a sync. It handles five
 * kinds of data: added, edited and deleted events, and added and edited event types.
 * commitCalendarData guards a run with the committing flag and a timeout, resets the per-type
 * flags, and runs commitAllTypes on a pool thread, which dispatches each enum type. A type either
 * sends a request, whose callback stores the server reply and marks the type finished, or is
 * marked finished at once when it has nothing to send, there is no network, or dispatch throws.
 * onCommitFinished sets the flag for a type, and once all types are set it clears committing and
 * gives a copy of the pending report target to SyncResultListener.startSync.
 */
package cn.com.talletia.zmail.lib.calendar.commit;

import android.content.Context;

import cn.com.talletia.app.ThreadPools;
import cn.com.talletia.app.base.commonutils.soft.NetworkUtils;
import cn.com.talletia.framework.base.AppContext;
import cn.com.talletia.lib.log.Logger2;
import cn.com.talletia.lib.zm.base.module.AccountModuleManager;
import cn.com.talletia.lib.zm.base.module.server.ModuleServerRegistry;
import cn.com.talletia.lib.zm.commonutils.AccountUtil;
import cn.com.talletia.lib.zm.commonutils.constants.GlobalConfig;
import cn.com.talletia.lib.zm.commonutils.enums.enumSyncSrvCommitCalendarDataType;
import cn.com.talletia.lib.zm.entity.net.ResponseInfo;
import cn.com.talletia.lib.zm.module.account.entity.EMailAccountInfo;
import cn.com.talletia.lib.zm.module.account.holder.AccountHolder;
import cn.com.talletia.zmail.lib.calendar.alarm.LocalCalendarSync;
import cn.com.talletia.zmail.lib.calendar.sync.cache.SyncResultListener;
import cn.com.talletia.zmail.lib.calendar.commonutils.SyncDataTypeFlags;
import cn.com.talletia.zmail.lib.calendar.entity.information.report.ReportTarget;
import cn.com.talletia.zmail.lib.calendar.entity.netentity.CALEventAllInfo;
import cn.com.talletia.zmail.lib.calendar.entity.netentity.CALEventInfo;
import cn.com.talletia.zmail.lib.calendar.entity.netentity.CALEventTypeInfo;
import cn.com.talletia.zmail.lib.calendar.module.CalendarDataModule;
import cn.com.talletia.zmail.lib.calendar.serverproxy.api.EventListApi;
import cn.com.talletia.zmail.lib.calendar.serverproxy.callback.GenericCallback;

import java.util.ArrayList;
import java.util.List;

public class CalendarCommitter extends AccountHolder implements CalendarCommitService{

    private final String logTag = this.getClass().getSimpleName();
    /**
     * Application context, used here only for the network check in commitType.
     */
    private Context context = AppContext.getApplication();

    /**
     * A run older than 120000 ms is treated as stuck, and a new call may start over it.
     */
    private  final   int commitTimeoutMillis = 2 * 60 * 1000;

    /*提交事件用到的参数*/
    private boolean committing = false;
    /**
     * Wall-clock start of the current run, compared with commitTimeoutMillis by the next call.
     */
    private long commitStartTime;
    /** 待提交的信息*/
    private ReportTarget pendingCommitInfo;
    /** 待添加日程的EventId值*/
    private List<String> addedEventIds;
    /** 待编辑日程的EventId值*/
    private List<String> editedEventIds;
    /** 保存删除的日程的ID值*/
    private List<String> deletedEventIds;
    /** 各同步数据类型的提交状态 */
    private SyncDataTypeFlags syncState;

    public CalendarCommitter(EMailAccountInfo accountInfo) {
        super(accountInfo);
    }

    /** 初始化数据*/
    private void resetSyncState() {
        // A fresh flags object for each run, so finish marks from an earlier run never count
        // toward this one.
        syncState = new SyncDataTypeFlags();
        syncState.clearFlags();
        // Every known type starts unfinished; onCommitFinished sets each one to true as it
        // completes.
        for (enumSyncSrvCommitCalendarDataType type : syncState.getDataTypes()){
            syncState.putFlag(type.getValue(),false);
        }
    }


    @Override
    public void commitCalendarData(ReportTarget commitInfo) {

        // With calendar sync disabled in global config the call does nothing, and no sync is
        // started either.
        if(GlobalConfig.isCalendarSyncEnabled()){
            try{
                Logger2.logDebug(logTag, "commitCalendarDataToServer --- geteMailAccountInfo()() = isRunningCommit = " + committing);
                // Without an account nothing is changed and no run starts.
                if (getAccount() == null ) {
                    return;
                }
                long curTimeMillis = System.currentTimeMillis();
                // Example: a run started at t and a new call at t+121000 ms gives a difference of
                // 121000, which is over 120000, so the flag is cleared and this call starts a new
                // run; at t+60000 the call is dropped.
                if (committing && curTimeMillis - commitStartTime > commitTimeoutMillis) {
                    committing = false;
                    Logger2.logDebug(logTag, "手动设置isRunningCommit=false;");
                }
                if (!committing) {
                    committing = true;
                    // Only the report target of the call that starts a run is kept; targets passed
                    // while a run is active are discarded.
                    pendingCommitInfo = commitInfo;
                    commitStartTime = System.currentTimeMillis();
                    // Flags are reset before the work is submitted, so every callback of this run
                    // marks the new flags.
                    resetSyncState();
                    // The commit runs on a pool thread, so commitCalendarData returns without
                    // waiting for the network.
                    ThreadPools.executeOnPool(new Runnable() {
                        @Override
                        public void run() {
                            commitAllTypes();
                        }
                    });
                }
            }catch(Exception e){
                e.printStackTrace();
                committing = false;
            }
        }
    }


    /** 执行提交*/
    private void commitAllTypes() {
        try {
            // One server proxy is fetched and shared by all types in this run.
            EventListApi eventListServerApi = ModuleServerRegistry.getServer(EventListApi.class);
            // Requests go out in enum declaration order, but they are asynchronous, so their
            // callbacks may finish in any order.
            for (enumSyncSrvCommitCalendarDataType type : enumSyncSrvCommitCalendarDataType.values()) {
                commitType(type,eventListServerApi);
            }
            // The flag stays set until every type is flagged finished in onCommitFinished.
        } catch (Exception ex) {
            ex.printStackTrace();
            committing = false;
        }
    }

    private void commitType(enumSyncSrvCommitCalendarDataType dataType, EventListApi eventListServerApi) {
        // When offline, the type is marked finished without sending, so the run can still reach
        // the sync step.
        boolean isNetworkAvailable = NetworkUtils.isNetworkAvailableForApp(context);
        if (isNetworkAvailable) {
            try {
                dispatchCommit(dataType, eventListServerApi);
            } catch (Exception ex) {
                // A throwing dispatch still marks its type finished, so the run does not wait
                // forever for that type.
                onCommitFinished(dataType);
            }
        } else {
            onCommitFinished(dataType);
        }
    }

    private void dispatchCommit(enumSyncSrvCommitCalendarDataType dataType,
                                EventListApi eventListServerApi) {
        switch (dataType) {
            case ADD_EVENT:
                List<CALEventAllInfo> addedEventInfos  = loadAddedEvents();
                // The ids are kept in a field before the request so that updateAddedEventsLocal in
                // the callback knows which events to push to the system calendar.
                addedEventIds = collectEventIds(addedEventInfos);
                if (addedEventInfos != null && !addedEventInfos.isEmpty()) {
                    eventListServerApi.fetchAllEvents(addedEventInfos, addEventCallback());
                } else {
                    onCommitFinished(enumSyncSrvCommitCalendarDataType.ADD_EVENT);
                }
                break;
            case EDIT_EVENT:
                List<CALEventAllInfo> editedEventInfos = loadEditedEvents();
                editedEventIds = collectEventIds(editedEventInfos);
                if (editedEventInfos != null && !editedEventInfos.isEmpty()) {
                    eventListServerApi.fetchAllEventsPaged(editedEventInfos, editEventCallback());
                } else {
                    onCommitFinished(enumSyncSrvCommitCalendarDataType.EDIT_EVENT);
                }
                break;
            case DELETE_EVENT:
                // The deleted ids are stored in the field and also passed into the callback, which
                // deletes them locally once the server answers.
                deletedEventIds = loadDeletedEventIds();
                if (deletedEventIds != null && !deletedEventIds.isEmpty()) {
                    eventListServerApi.fetchEventsByIds(deletedEventIds, deleteEventCallback(deletedEventIds));
                } else {
                    onCommitFinished(enumSyncSrvCommitCalendarDataType.DELETE_EVENT);
                }
                break;
            case ADD_EVENT_TYPE:
                List<CALEventTypeInfo> addedEventTypes = loadAddedEventTypes();
                if(addedEventTypes != null && addedEventTypes.size() > 0) {
                    eventListServerApi.fetchEventTypes(addedEventTypes, addEventTypeCallback());
                } else {
                    onCommitFinished(enumSyncSrvCommitCalendarDataType.ADD_EVENT_TYPE);
                }
                break;
            case EDIT_EVENT_TYPE:
                List<CALEventTypeInfo> editedEventTypes = loadEditedEventTypes();
                if(editedEventTypes != null && !editedEventTypes.isEmpty()) {
                    eventListServerApi.fetchEventTypesPaged(editedEventTypes, editEventTypeCallback());
                } else {
                    onCommitFinished(enumSyncSrvCommitCalendarDataType.EDIT_EVENT_TYPE);
                }
                break;
            // Other enum values send nothing and are not marked finished here.
            default:
                break;
        }
    }

    /** 收集eventId*/
    private List<String> collectEventIds(List<CALEventAllInfo> editedEventInfos) {

        // Never returns null; an empty or null input gives an empty list, and entries without
        // event info are skipped, so three infos with one missing event info give two ids.
        List<String> eventIds = new ArrayList<>();
        if(editedEventInfos != null && !editedEventInfos.isEmpty()){
            for(CALEventAllInfo info : editedEventInfos){
                CALEventInfo eventInfo = info.getEventInfo();
                if (eventInfo!=null) {
                    eventIds.add(eventInfo.getEventId());
                }
            }
        }
        return eventIds;
    }

    /** 读取已编辑的事件类型*/
    private List<CALEventTypeInfo> loadEditedEventTypes() {
        // Each loader looks up this account's CalendarDataModule again on every call; nothing is
        // cached between types.
        return AccountModuleManager.getModule(getAccount(), CalendarDataModule.class).getEventTypes();
    }

    /** 读取已添加的事件类型*/
    private List<CALEventTypeInfo> loadAddedEventTypes() {
        return AccountModuleManager.getModule(getAccount(), CalendarDataModule.class).getDefaultEventTypes();
    }

    /** 读取要删除的事件的Id*/
    private List<String> loadDeletedEventIds() {
        return AccountModuleManager.getModule(getAccount(), CalendarDataModule.class).getEventIds();
    }

    /** 读取已编辑的事件*/
    private List<CALEventAllInfo> loadEditedEvents() {
        return AccountModuleManager.getModule(getAccount(), CalendarDataModule.class).getAllEvents();
    }

    /** 读取已添加的事件*/
    private List<CALEventAllInfo> loadAddedEvents() {
        return AccountModuleManager.getModule(getAccount(), CalendarDataModule.class).getAllEventSummaries();
    }

    /** 标记该类型已提交，全部完成后开始同步 */
    public synchronized void onCommitFinished(enumSyncSrvCommitCalendarDataType dataType) {
        try {
            // The flag is keyed by the type's value, matching the keys set in resetSyncState.
            syncState.putFlag(dataType.getValue(), true);
            // Returns while any type is still pending; this return sits inside try, so the sync
            // step below is skipped.
            if(!syncState.allTypesEnabled()) {
                return;
            }
            Logger2.info(logTag, "日历数据已提交完成，开始更新日历数据");
        } catch (Exception e) {
            Logger2.info(logTag, "Catch 到了Exception == " + e.toString() + "type = " + dataType.toString());
            e.printStackTrace();
        }
        // Cleared before the sync starts, so a commitCalendarData call made from this point on is
        // accepted.
        committing = false;
        SyncResultListener syncResultListener = AccountModuleManager.getModule(
                getAccount(), SyncResultListener.class);
        // The listener gets a copy, and the field is then cleared; a null target is passed on as
        // null.
        syncResultListener.startSync(pendingCommitInfo != null ? pendingCommitInfo.copy() : null);
        pendingCommitInfo = null;
    }

    /**
     * Each callback moves its work to a pool thread and locks this committer, so callback bodies
     * do not interleave; onCommitFinished uses the same monitor and re-enters it.
     */
    private GenericCallback addEventCallback() {
        return new GenericCallback() {
            @Override
            public void onResponse(final ResponseInfo response) {
                ThreadPools.executeOnPool(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (CalendarCommitter.this) {
                            // Only a successful response with a body saves the server reply and
                            // pushes the added ids to the system calendar; any other response
                            // still finishes the type.
                            if(response.getResponseCode() == ResponseInfo.enumResponseCode.SUCCESS && response.getObject() != null) {
                                try {
                                    AccountModuleManager.getModule(getAccount(), CalendarDataModule.class)
                                            .saveCallbackInfos((List) response.getObject());
                                    updateAddedEventsLocal();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // Reached on success and on failure alike, so every answered request
                            // counts toward completion.
                            onCommitFinished(enumSyncSrvCommitCalendarDataType.ADD_EVENT);
                        }
                    }
                });
            }
        };
    }

    private GenericCallback editEventCallback() {
        return new GenericCallback() {
            @Override
            public void onResponse(final ResponseInfo response) {
                ThreadPools.executeOnPool(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (CalendarCommitter.this) {
                            Logger2.logDebug(logTag, "getEditEventCallBack -- info = ", response);
                            if(response.getResponseCode() == ResponseInfo.enumResponseCode.SUCCESS && response.getObject() != null) {
                                try {
                                    AccountModuleManager.getModule(getAccount(), CalendarDataModule.class)
                                            .saveCallbackInfos((List) response.getObject());
                                    updateEditedEventsLocal();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            onCommitFinished(enumSyncSrvCommitCalendarDataType.EDIT_EVENT);
                        }
                    }
                });
            }
        };
    }

    /**
     * The list is captured as a parameter, so the local delete uses exactly the ids sent in this
     * request.
     */
    private GenericCallback deleteEventCallback(final List<String> deletedEventIds) {
        return new GenericCallback() {
            @Override
            public void onResponse(final ResponseInfo info) {
                ThreadPools.executeOnPool(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (CalendarCommitter.this) {
                            if(info.getResponseCode() == ResponseInfo.enumResponseCode.SUCCESS && info.getObject() != null) {
                                try {
                                    // Local events are deleted only after the server reports
                                    // success with a body.
                                    AccountModuleManager.getModule(getAccount(), CalendarDataModule.class)
                                            .deleteEvents(deletedEventIds);
                                    // Reads the deletedEventIds field rather than the parameter,
                                    // so it still refers to the ids of the current run.
                                    updateDeletedEventsLocal();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            onCommitFinished(enumSyncSrvCommitCalendarDataType.DELETE_EVENT);
                        }
                    }
                });

            }
        };
    }

    private GenericCallback addEventTypeCallback() {
        return new GenericCallback() {
            @Override
            public void onResponse(final ResponseInfo response) {
                ThreadPools.executeOnPool(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (CalendarCommitter.this) {
                            // Event types have no system-calendar step; only the module's stored
                            // types are updated.
                            if (response.getResponseCode() == ResponseInfo.enumResponseCode.SUCCESS && response.getObject() != null) {
                                try {
                                    AccountModuleManager.getModule(getAccount(), CalendarDataModule.class)
                                            .saveEventTypes((List) response.getObject());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            onCommitFinished(enumSyncSrvCommitCalendarDataType.ADD_EVENT_TYPE);
                        }
                    }
                });
            }
        };
    }

    private GenericCallback editEventTypeCallback() {
        return new GenericCallback() {
            @Override
            public void onResponse(final ResponseInfo response) {
                ThreadPools.executeOnPool(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (CalendarCommitter.this) {
                            // Only a successful response with a body updates event types.
                            if (response.getResponseCode() == ResponseInfo.enumResponseCode.SUCCESS && response.getObject() != null) {
                                try {
                                    AccountModuleManager.getModule(getAccount(), CalendarDataModule.class)
                                            .updateEventTypes((List) response.getObject());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // Always marked finished, even when the server reply is unusable.
                            onCommitFinished(enumSyncSrvCommitCalendarDataType.EDIT_EVENT_TYPE);
                        }
                    }
                });
            }
        };
    }

    private void updateAddedEventsLocal() {
        // Pushes the ids gathered in dispatchCommit for this run into the system calendar for this
        // account.
        LocalCalendarSync.syncIdsToSystem(getAccount(), addedEventIds);
    }

    private void updateEditedEventsLocal() {
        LocalCalendarSync.syncIdsToSystem(getAccount(), editedEventIds);
    }

    private void updateDeletedEventsLocal() {
        // Removal takes only the ids; no account is passed, unlike the two sync calls above.
        LocalCalendarSync.removeIdsFromSystem(deletedEventIds);
    }
}

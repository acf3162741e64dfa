/*
 * Pulls reminder records from the server page by page, stores them in the reminder table and
 * passes the changes on to the system calendar. onPageData converts the page with convertReminders
 * and splits it with partitionItems. It then writes inserts and updates before deletes, all on the
 * calling thread. The system calendar is updated only when isSyncNew() is false and local calendar
 * sync is on.
 */
package cn.com.talletia.zmail.lib.calendar.module.cload.sync;

import android.content.Context;
import android.text.TextUtils;

import cn.com.talletia.framework.base.AppContext;
import cn.com.talletia.lib.log.Logger2;
import cn.com.talletia.lib.zm.base.module.AccountModuleManager;
import cn.com.talletia.lib.zm.module.account.entity.EMailAccountInfo;
import cn.com.talletia.zmail.lib.calendar.alarm.LocalCalendarSync;
import cn.com.talletia.zmail.lib.calendar.commonutils.CalendarAppConfig;
import cn.com.talletia.zmail.lib.calendar.commonutils.helper.CalendarUtil;
import cn.com.talletia.zmail.lib.calendar.commonutils.helper.ServerIdResolver;
import cn.com.talletia.zmail.lib.calendar.data.dao.RemindInfoDao;
import cn.com.talletia.zmail.lib.calendar.entity.dataentity.T_CAL_EventInfo;
import cn.com.talletia.zmail.lib.calendar.entity.dataentity.T_CAL_RemindInfo;
import cn.com.talletia.zmail.lib.calendar.entity.netentity.CALRemindInfo;
import cn.com.talletia.zmail.lib.calendar.module.CalendarDataModule;
import cn.com.talletia.zmail.lib.calendar.module.cload.loader.NetworkSyncLoader;
import cn.com.talletia.zmail.lib.calendar.serverproxy.zmail.zmailnetserver.http.request.GetRemindListInfoRequest;

import cn.com.talletia.lib.zm.entity.net.AppReturnData;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class CalSyncRemindTask extends NetworkSyncLoader<AppReturnData<List<CALRemindInfo>>, CALRemindInfo> {

    public CalSyncRemindTask(EMailAccountInfo accountInfo) {
        super(accountInfo, new TypeToken<AppReturnData<List<CALRemindInfo>>>() {
        });
    }

    @Override
    public boolean onPageData(List<CALRemindInfo> datas) {
        Logger2.logDebug(loaderTag, "cacheData2Local， datas = " + datas.size());
        if (datas.isEmpty()) {
            return true;
        }
        ChangeSet<T_CAL_RemindInfo> changeSet = partitionItems(convertReminders(datas));
        RemindInfoDao remindInfoDao = RemindInfoDao.getInstance();
        if (!changeSet.toAddOrUpdate.isEmpty()) {
            Logger2.logDebug(loaderTag, "addOrUpdateDatas， size = %d", changeSet.toAddOrUpdate.size());
            // A failed batch write ends this page as failed. Deletes and the system calendar update
            // below are not run.
            try {
                remindInfoDao.batchInsertOrUpdate(changeSet.toAddOrUpdate);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        // Deletes still run when the add-or-update list is empty. That list is checked only to
        // skip an empty batch write.
        remindInfoDao.batchDeleteAll(changeSet.toDelete);
        if (!syncTask.isSyncNew()) {
            updateServerReminders(changeSet.toAddOrUpdate, changeSet.toDelete);
        }
        return true;
    }

    /**
     * 转换成有效的可以保存的数据实体，有Bid要进行比较，生成有可比较性的ID
     */
    private List<T_CAL_RemindInfo> convertReminders(List<CALRemindInfo> infos) {
        List<T_CAL_RemindInfo> convertInfos = new ArrayList<>(infos.size());
        final String accountKey = getAccountKey();
        RemindInfoDao recordController = RemindInfoDao.getInstance();
        // Each entry is converted with the account key. Its ID is resolved from the BID through
        // ServerIdResolver.resolveBid, against the reminder table, only when it has a BID and no
        // ID. Other entries are added as they are.
        for (CALRemindInfo info : infos) {
            T_CAL_RemindInfo dataEntity = info.toDataEntity(accountKey);
            if (TextUtils.isEmpty(dataEntity.getID()) && !TextUtils.isEmpty(dataEntity.getBID())) {
                String id = ServerIdResolver.resolveBid(dataEntity.getBID(), true, recordController);
                dataEntity.setID(id);
            }
            convertInfos.add(dataEntity);
        }
        return convertInfos;
    }

    /**
     * 请求下一页，并处理返回的数据
     */
    @Override
    public void requestNextPage() {
        Context context = AppContext.getApplication();
        // nextPageInput advances pageInput, and the reply is handed to the callback from
        // createNetCallback.
        GetRemindListInfoRequest request = new GetRemindListInfoRequest(context, nextPageInput(pageInput), null, "2", accountInfo);
        Logger2.logDebug(loaderTag, "获取提醒列表的请求为：request = %s", request.genRequestUrl());
        request.send(context, createNetCallback());
    }

    private void updateServerReminders(List<T_CAL_RemindInfo> addOrUpdateDatas, List<T_CAL_RemindInfo> deleteDatas) {
        Logger2.logDebug(loaderTag, "更新服务器的提醒表数据");
        //如果没有开启本地日程同步,则不再处理
        if (!LocalCalendarSync.isSyncEnabled()) {
            return;
        }
        LocalCalendarSync localCalendarSync = LocalCalendarSync.getInstance();
        if (addOrUpdateDatas != null) {
            T_CAL_EventInfo eventInfo;
            String syncStartDate = CalendarAppConfig.getSyncTime();
            for (T_CAL_RemindInfo remindInfo : addOrUpdateDatas) {
                // The event is looked up through the account's CalendarDataModule, first by the
                // reminder's EID and, if that finds nothing, by the reminder's BID.
                eventInfo = AccountModuleManager.getModule(getAccountInfo(), CalendarDataModule.class).getEvent(remindInfo.getEID());
                if (eventInfo == null) {
                    eventInfo = AccountModuleManager.getModule(getAccountInfo(), CalendarDataModule.class).getEvent(remindInfo.getBID());
                }
                // A reminder is written to the system calendar only if its event passes
                // matchesSearchKey against the configured sync start and has a start date;
                // otherwise it is skipped.
                if (!CalendarUtil.matchesSearchKey(syncStartDate, eventInfo)) {
                    Logger2.logDebug("LocalCalendarSyncSystem", "Not NeedSyncToSystem" + syncStartDate + "==", eventInfo);
                    continue;
                }
                if (eventInfo.getESDate() == null) {
                    continue;
                }
                Logger2.logDebug("LocalCalendarSyncSystem", "插入或更新的提醒BID" + remindInfo.getBID());
                localCalendarSync.saveEventWithRemind(eventInfo, remindInfo);
            }
        }
        if (deleteDatas != null && !deleteDatas.isEmpty()) {
            // Removed reminders are collected by BID and sent in one deleteReminds call. A null or
            // empty delete list makes no call.
            List<String> deleteBids = new ArrayList<>(deleteDatas.size());
            for (T_CAL_RemindInfo remindInfo : deleteDatas) {
                Logger2.logDebug(loaderTag, "服务器删除的提醒BID=" + remindInfo.getBID());
                deleteBids.add(remindInfo.getBID());
            }
            localCalendarSync.deleteReminds((Collection) deleteBids);
        }
    }
}

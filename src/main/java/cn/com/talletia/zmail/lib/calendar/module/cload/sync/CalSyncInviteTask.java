/*
 * Pulls invite records from the server page by page, stores them in the invite table and passes
 * invite changes on to the system calendar. onPageData normalizes the page, splits it with
 * partitionItems, then deletes before it inserts and updates, all on the calling thread. The
 * system calendar step is skipped when the task's isSyncNew() is true and whenever local calendar
 * sync is off.
 */
package cn.com.talletia.zmail.lib.calendar.module.cload.sync;

import android.content.Context;
import android.text.TextUtils;

import cn.com.talletia.framework.base.AppContext;
import cn.com.talletia.lib.log.Logger2;
import cn.com.talletia.lib.zm.module.account.entity.EMailAccountInfo;
import cn.com.talletia.zmail.lib.calendar.alarm.LocalCalendarSync;
import cn.com.talletia.zmail.lib.calendar.commonutils.CalendarAppConfig;
import cn.com.talletia.zmail.lib.calendar.commonutils.helper.CalendarUtil;
import cn.com.talletia.zmail.lib.calendar.commonutils.helper.ServerIdResolver;
import cn.com.talletia.zmail.lib.calendar.data.dao.EventInfoDao;
import cn.com.talletia.zmail.lib.calendar.data.dao.EventInviteRefDao;
import cn.com.talletia.zmail.lib.calendar.data.dao.RemindInfoDao;
import cn.com.talletia.zmail.lib.calendar.entity.dataentity.T_CAL_EventInfo;
import cn.com.talletia.zmail.lib.calendar.entity.dataentity.T_CAL_EventInviteRefInfo;
import cn.com.talletia.zmail.lib.calendar.entity.dataentity.T_CAL_RemindInfo;
import cn.com.talletia.zmail.lib.calendar.module.cload.loader.NetworkSyncLoader;
import cn.com.talletia.zmail.lib.calendar.serverproxy.zmail.zmailnetserver.http.request.GetEventInviteListInfoRequest;
import cn.com.talletia.zmail.lib.calendar.serverproxy.zmail.zmailnetserver.http.response.GetEventInviteListResponse;

import java.util.ArrayList;
import java.util.List;

public class CalSyncInviteTask extends NetworkSyncLoader<GetEventInviteListResponse, T_CAL_EventInviteRefInfo>{

    public CalSyncInviteTask(EMailAccountInfo accountInfo) {
        super(accountInfo, GetEventInviteListResponse.getResponseTypeToken());
    }

    @Override
    public boolean onPageData(List<T_CAL_EventInviteRefInfo> datas) {
        Logger2.logDebug(loaderTag, "cacheData2Local， datas = "+datas.size());
        if(datas.isEmpty()){
            return true;
        }
        List<T_CAL_EventInviteRefInfo> normalizedInfos = normalizeInvites(datas);
        ChangeSet<T_CAL_EventInviteRefInfo> changeSet = partitionItems(normalizedInfos);
        EventInviteRefDao eventInviteRefDao = EventInviteRefDao.getInstance();
        eventInviteRefDao.batchDeleteAll(changeSet.toDelete);
        eventInviteRefDao.batchInsertOrUpdateAll2(changeSet.toAddOrUpdate);
        // For tasks where isSyncNew() is true, only the invite table changes and the system
        // calendar is left alone.
        if(!syncTask.isSyncNew()){
            updateServerInvites(changeSet.toAddOrUpdate, changeSet.toDelete);
        }
        return true;
    }

    /**
     * 请求下一页，并处理返回的数据
     */
    @Override
    public void requestNextPage() {
        Context context = AppContext.getApplication();
        // nextPageInput advances pageInput, and the reply is handed to the callback from
        // createNetCallback.
        GetEventInviteListInfoRequest request = new GetEventInviteListInfoRequest(context, nextPageInput(pageInput), null, "1", accountInfo);
        Logger2.logDebug(loaderTag, "获取Invite状态的请求为：request = %s",request.genRequestUrl());
        request.send(context, createNetCallback());
    }

    private void updateServerInvites(List<T_CAL_EventInviteRefInfo> addOrUpdateDatas, List<T_CAL_EventInviteRefInfo> deleteDatas){
        Logger2.logDebug(loaderTag, "更新服务器的邀请表数据");
        //如果没有开启本地日程同步,则不再处理
        if(!LocalCalendarSync.isSyncEnabled()){
            return;
        }
        // Deletions from two sources collect here and are sent in one deleteEventsById call at the
        // end: invites whose effective status is "2", and invites the server removed. No call is
        // made when the list is empty.
        List<String> deleteList = new ArrayList<>();    //需要删除的本地日程
        LocalCalendarSync localCalendarSync = LocalCalendarSync.getInstance();
        if((addOrUpdateDatas != null) && (!addOrUpdateDatas.isEmpty())){
            String localSyncStartDat = CalendarAppConfig.getSyncTime();
            for (T_CAL_EventInviteRefInfo invite : addOrUpdateDatas) {
                if ("2".equals(invite.getEffectiveInviteStatus())) {
                    /*
                     * 如果有被拒绝的要删除本地日历
                     */
                    Logger2.logDebug(loaderTag, "更新拒绝的数据");
                    deleteList.add(invite.getInvitedCalendarId());
                    continue;
                }
                // The event is found by the invite's calendar ID. It is written to the system
                // calendar only if matchesSearchKey accepts it against the configured sync start
                // and a reminder row exists for its BID; otherwise nothing is written for that
                // invite.
                T_CAL_EventInfo eventInfo = EventInfoDao.getInstance().queryById(invite.getInvitedCalendarId());
                if(CalendarUtil.matchesSearchKey(localSyncStartDat, eventInfo)){
                    T_CAL_RemindInfo remindInfo = RemindInfoDao.getInstance().findByBid(eventInfo.getBID());
                    if(remindInfo != null){
                        localCalendarSync.saveEventWithRemind(eventInfo, remindInfo);
                    }
                }
            }
        }
        /*
         * 服务端删除的邀请表数据，也删除本地日历
         */
        if (deleteDatas != null) {
            for (T_CAL_EventInviteRefInfo invite : deleteDatas) {
                Logger2.logDebug(loaderTag, "Delete邀请表BID: %s, %s",invite.getServerId(), invite.getInvitedCalendarId());
                deleteList.add(invite.getInvitedCalendarId());
            }
        }
        if(!deleteList.isEmpty()){
            localCalendarSync.deleteEventsById(deleteList);
        }
    }

    /**
     * 过滤错误数据
     */
    private List<T_CAL_EventInviteRefInfo> normalizeInvites(List<T_CAL_EventInviteRefInfo> orgInfos){
        // Null entries are dropped. A row that already has an ID keeps it. A row with only a
        // server ID gets its ID from ServerIdResolver.resolveServerId, looked up against the
        // invite table. A row with neither is kept with its empty ID.
        List<T_CAL_EventInviteRefInfo> mInfos = new ArrayList<>();
        if(orgInfos != null) {
            EventInviteRefDao dao = EventInviteRefDao.getInstance();
            for (T_CAL_EventInviteRefInfo info : orgInfos) {
                if (info == null) continue;
                if(TextUtils.isEmpty(info.getID()) && !TextUtils.isEmpty(info.getServerId())){
                    String id = ServerIdResolver.resolveServerId(info.getServerId(), true, dao);
                    info.setID(id);
                }
                mInfos.add(info);
            }
        }
        return mInfos;
    }
}

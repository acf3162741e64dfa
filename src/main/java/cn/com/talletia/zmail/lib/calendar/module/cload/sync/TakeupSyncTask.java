/*
 * Network-paged loader that fetches takeup records for the account and stores them in the local
 * database. requestNextPage asks for one contact whose user number is the account key, with the
 * next page input, and sends the request through the base class's network callback. onPageData
 * takes each page of responses, converts them to T_CAL_Takeup, filling in missing IDs from BIDs,
 * splits them with partitionItems into add-or-update and delete sets, and writes both through
 * TakeupDao.
 */
package cn.com.talletia.zmail.lib.calendar.module.cload.sync;

import android.content.Context;
import android.text.TextUtils;

import cn.com.talletia.framework.base.AppContext;
import cn.com.talletia.lib.log.Logger2;
import cn.com.talletia.lib.zm.module.account.entity.EMailAccountInfo;
import cn.com.talletia.lib.zm.module.contact.entity.net.ContactInfo;
import cn.com.talletia.zmail.lib.calendar.commonutils.CalendarConvertUtils;
import cn.com.talletia.zmail.lib.calendar.commonutils.helper.ServerIdResolver;
import cn.com.talletia.zmail.lib.calendar.data.dao.TakeupDao;
import cn.com.talletia.zmail.lib.calendar.entity.dataentity.T_CAL_Takeup;
import cn.com.talletia.zmail.lib.calendar.entity.netentity.QueryTakeupReqInfo;
import cn.com.talletia.zmail.lib.calendar.entity.netentity.QueryTakeupRespInfo;
import cn.com.talletia.zmail.lib.calendar.module.cload.loader.NetworkSyncLoader;
import cn.com.talletia.zmail.lib.calendar.serverproxy.zmail.zmailnetserver.http.request.QueryTakeupListRequest;
import cn.com.talletia.zmail.lib.calendar.serverproxy.zmail.zmailnetserver.http.response.QueryTakeupListResponse;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class TakeupSyncTask extends NetworkSyncLoader<QueryTakeupListResponse, QueryTakeupRespInfo> {
    public TakeupSyncTask(EMailAccountInfo accountInfo) {
        super(accountInfo, new TypeToken<QueryTakeupListResponse>() {
        });
    }

    @Override
    public boolean onPageData(List<QueryTakeupRespInfo> takeupRespInfos) {
        Logger2.debug(loaderTag, "cacheData2Local， datas = " + takeupRespInfos.size());
        // Every path returns true; an empty page returns at once without touching the database.
        if (takeupRespInfos.isEmpty()) {
            return true;
        }
        List<T_CAL_Takeup> realData = convertToTakeups(takeupRespInfos);
        ChangeSet<T_CAL_Takeup> changes = partitionItems(realData);
        TakeupDao takeupDao = TakeupDao.getInstance();

        // Inserts and updates are written before deletions.
        takeupDao.batchInsertOrUpdateAll2(changes.toAddOrUpdate);
        takeupDao.batchDeleteAll(changes.toDelete);
        Logger2.debug(loaderTag, "cacheData2Local， addOrUpdateDatas: %d, delete: %d ",
                changes.toAddOrUpdate.size(), changes.toDelete.size());
        return true;
    }


    @Override
    public void requestNextPage() {
        Context context = AppContext.getApplication();
        List<ContactInfo> contactInfoList = new ArrayList<>(1);
        ContactInfo contactInfo = new ContactInfo();
        contactInfo.setUserNo(getAccountKey());
        contactInfoList.add(contactInfo);
        // The page input is derived from the current pageInput through nextPageInput, so each call
        // moves on from the page held by the base class.
        QueryTakeupReqInfo reqInfo = new QueryTakeupReqInfo(contactInfoList, "4", nextPageInput(pageInput));
        QueryTakeupListRequest request = new QueryTakeupListRequest(context, reqInfo, accountInfo);

        Logger2.debug(loaderTag, "获取列表的请求为：request = %s", request.genRequestUrl());
        // The result comes back through the callback from createNetCallback, not as a return value
        // of this method.
        request.send(context, createNetCallback());
    }

    /**
     * Converts responses one by one in input order, so the result has one entry per response.
     */
    private List<T_CAL_Takeup> convertToTakeups(List<QueryTakeupRespInfo> takeupRespInfos) {
        List<T_CAL_Takeup> realData = new ArrayList<>();
        T_CAL_Takeup takeup;
        TakeupDao takeupDao = TakeupDao.getInstance();
        for (QueryTakeupRespInfo respInfo : takeupRespInfos) {
            takeup = CalendarConvertUtils.toTakeup(respInfo);
            // Only takeups with an empty ID and a non-empty BID get their ID from the BID. All
            // others keep the ID set during conversion.
            if (takeup != null && TextUtils.isEmpty(takeup.getId()) && !TextUtils.isEmpty(takeup.getBID())) {
                takeup.setID(ServerIdResolver.resolveBid(takeup.getBID(), true, takeupDao));
            }
            realData.add(takeup);
        }
        return realData;
    }
}

/*
 * Loads one account's takeup records through CalendarServerApi.queryTakeup and, on flush, converts
 * them to T_CAL_Takeup entities for the sync task. Paging is driven by the isFinished flag that
 * createSyncListener receives, not by page size.
 */
package cn.com.talletia.zmail.lib.calendar.module.cload.month;

import android.text.TextUtils;

import cn.com.talletia.lib.zm.base.module.server.ModuleServerRegistry;
import cn.com.talletia.lib.zm.module.contact.entity.net.ContactInfo;
import cn.com.talletia.zmail.lib.calendar.commonutils.CalendarConvertUtils;
import cn.com.talletia.zmail.lib.calendar.commonutils.helper.ServerIdResolver;
import cn.com.talletia.zmail.lib.calendar.data.dao.TakeupDao;
import cn.com.talletia.zmail.lib.calendar.data.entity.CalendarAccount;
import cn.com.talletia.zmail.lib.calendar.entity.dataentity.T_CAL_Takeup;
import cn.com.talletia.zmail.lib.calendar.entity.netentity.QueryTakeupReqInfo;
import cn.com.talletia.zmail.lib.calendar.entity.netentity.QueryTakeupRespInfo;
import cn.com.talletia.zmail.lib.calendar.module.cload.loader.BaseSyncLoader;
import cn.com.talletia.zmail.lib.calendar.serverproxy.api.CalendarServerApi;

import java.util.ArrayList;
import java.util.List;

public class TakeupSyncLoader extends  BaseSyncLoader<QueryTakeupRespInfo>{
    boolean isSharedCalendar = false;


    public TakeupSyncLoader(CalendarAccount account) {
        super(account);
        isSharedCalendar = account.getCalendarRole().isShared();
    }


    @Override
    public boolean onPageData(List<QueryTakeupRespInfo> datas) {
        // Always returns true, so flushCache continues to the next loader; datas must not be null.
        List<T_CAL_Takeup> takeupEntities = toTakeupEntities(datas);
            syncTask.addData(takeupEntities);
        return true;
    }

    @Override
    public void requestNextPage() {
        // The request carries the window's start and end times, one contact whose user number is
        // the account key, and the fixed value "2"; the advanced page number stays on pageInput.
        pageInput = nextPageInput(pageInput);
        List<ContactInfo> conList = new ArrayList<>(1);
        ContactInfo contactInfo = new ContactInfo();
        contactInfo.setUserNo(getAccountKey());
        conList.add(contactInfo);
        QueryTakeupReqInfo info = new QueryTakeupReqInfo(conList, pageInput.getStartTime(), pageInput.getEndTime(), "2");
        CalendarServerApi calendarServer = ModuleServerRegistry.getAccountServer(getAccountInfo(), CalendarServerApi.class);
        calendarServer.queryTakeup(info,createSyncListener());
    }

    private List<T_CAL_Takeup> toTakeupEntities(List<QueryTakeupRespInfo> datas) {
        List<T_CAL_Takeup> takeups = new ArrayList<>();
        T_CAL_Takeup takeupItem = null;
        TakeupDao dao = TakeupDao.getInstance();
        // Keeps one output entry per input, including null when conversion returns null.
        for (QueryTakeupRespInfo data : datas) {
            takeupItem = CalendarConvertUtils.toTakeup(data);
            if(takeupItem != null ){
                // An entity with no id but a BID gets its id from ServerIdResolver.resolveBid,
                // using the shared TakeupDao instance.
                if(TextUtils.isEmpty(takeupItem.getId()) && !TextUtils.isEmpty(takeupItem.getBID())){
                    takeupItem.setID(ServerIdResolver.resolveBid(takeupItem.getBID(),true, dao));
                }
            }
            takeups.add(takeupItem);
        }
        return takeups;
    }

}

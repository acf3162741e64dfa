/*
 * Loads one account's events page by page through CalendarServerApi.fetchPage and passes them to
 * the sync task when the chain is flushed.
 */
package cn.com.talletia.zmail.lib.calendar.module.cload.month;

import cn.com.talletia.lib.log.Logger2;
import cn.com.talletia.lib.zm.base.module.server.ModuleServerRegistry;
import cn.com.talletia.lib.zm.entity.net.ResponseInfo;
import cn.com.talletia.zmail.lib.calendar.data.entity.CalendarAccount;
import cn.com.talletia.zmail.lib.calendar.entity.netentity.SimpleEventInfo;
import cn.com.talletia.zmail.lib.calendar.module.cload.loader.BaseSyncLoader;
import cn.com.talletia.zmail.lib.calendar.serverproxy.api.CalendarServerApi;
import cn.com.talletia.zmail.lib.calendar.serverproxy.callback.ResponseCallback;

import java.util.List;

public class OtherSyncLoader extends BaseSyncLoader<SimpleEventInfo> {
    public OtherSyncLoader(CalendarAccount account) {
        super(account);
    }

    @Override
    public boolean onPageData(List<SimpleEventInfo> datas) {
        // Always returns true, so flushCache moves on to the next loader.
        syncTask.addData(datas);
        return true;
    }

    @Override
    public void requestNextPage() {
        CalendarServerApi api = ModuleServerRegistry.getAccountServer(getAccountInfo(), CalendarServerApi.class);
        // nextPageInput advances the shared cursor before the request, so the first call asks for
        // page 1.
        api.fetchPage(nextPageInput(pageInput),createPageCallback());
    }


    private ResponseCallback createPageCallback() {
        return new ResponseCallback() {
            @Override
            public void onResponse(ResponseInfo info) {
                if(info != null && info.isSuccess()){
                    List<SimpleEventInfo> data = (List<SimpleEventInfo>) info.getObject();
                    // It is the last page when the payload is null or shorter than 50, the page
                    // size from createFirstPageInput. So 50 items ask for another page, while 12
                    // end the sync with success.
                    boolean isFinished = data == null || data.size() < 50;
                    Logger2.logDebug(loaderTag  ,"同步日历其他四种数据的回调， isFinished = " + isFinished + " ,info = " ,info);
                    cacheData(data);
                    if(isFinished){
                        finishSync(true);
                    }else {
                        requestNextPage();
                    }
                }else{
                    // A null or failed response ends the sync with failure, and earlier pages stay
                    // in the cache.
                    finishSync(false);
                }
            }
        };
    }
}

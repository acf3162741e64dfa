/*
 * Pages through server data for one account, caches each page in memory, and links loaders into a
 * chain. startSync resets the cache and the page cursor from a SyncTask, then the subclass's
 * requestNextPage fetches a page. Response handlers call cacheData and then either request the
 * next page or call finishSync. finishSync reports through the callback or, with none set, through
 * an event bus post; with autoNext it starts the next loader only after success, and without it
 * startSync starts the next loader right after issuing the first request. flushCache later hands
 * each loader's cache to onPageData down the chain.
 */
package cn.com.talletia.zmail.lib.calendar.module.cload.loader;

import cn.com.talletia.android.common.util.RegexUtil;
import cn.com.talletia.android.eventbus.ZteEventBus;
import cn.com.talletia.lib.log.Logger2;
import cn.com.talletia.lib.zm.entity.net.AppReturnData;
import cn.com.talletia.lib.zm.entity.net.PageInput;
import cn.com.talletia.lib.zm.entity.net.ResponseInfo;
import cn.com.talletia.lib.zm.module.account.entity.EMailAccountInfo;
import cn.com.talletia.zmail.lib.calendar.module.cload.api.PagedDataHandler;
import cn.com.talletia.zmail.lib.calendar.module.cload.api.SyncCallback;
import cn.com.talletia.zmail.lib.calendar.module.cload.api.SyncTask;
import cn.com.talletia.zmail.lib.calendar.serverproxy.callback.ResponseFlagCallback;
import cn.com.talletia.zmail.lib.calendar.ui.event.CalendarSyncDataEvent;
import cn.com.talletia.zmail.lib.calendar.ui.view.calview.CalendarUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class BaseSyncLoader<T> implements  PagedDataHandler<T>{

    /**
     * Shared page cursor: nextPageInput mutates it in place, so every request in one sync advances
     * the same object.
     */
    protected PageInput pageInput;
    protected SyncTask syncTask;
    SyncCallback callback;

    private BaseSyncLoader nextLoader;
    protected final String loaderTag = getClass().getSimpleName();
    protected  boolean autoNext = true;

    /**
     * Stays the immutable empty list until startSync replaces it, so cacheData must not run before
     * startSync or addAll throws.
     */
    private List<T> cachedData =  Collections.emptyList();
    protected EMailAccountInfo accountInfo;
    private String accountKey ;

    public BaseSyncLoader(EMailAccountInfo accountInfo) {
        this.accountInfo = accountInfo;
        this.accountKey =  CalendarUtils.getInfoKey(accountInfo);

    }

    protected EMailAccountInfo getAccountInfo() {
        return accountInfo;
    }

    protected  String getAccountKey(){
       return accountKey;
    }

    public BaseSyncLoader<T> setAutoNext(boolean autoNext) {
        this.autoNext = autoNext;
        return this;
    }

    public final void setNextLoader(BaseSyncLoader nextLoader) {
        this.nextLoader = nextLoader;
    }

    public String getLoaderTag() {
        return loaderTag;
    }

    final protected void startNextLoader(SyncTask syncTask){
        if(nextLoader != null) {
            Logger2.logDebug(loaderTag,"startNextLoader:  " + nextLoader.getClass().getSimpleName());
            nextLoader.startSync(syncTask);
        }
    }



    /**
     * Handler for responses that carry their own isFinished flag. A successful response is cached
     * and then either ends the sync with success or asks for the next page; a null or failed
     * response ends it with failure. The payload is cast unchecked to List<T>, and a null payload
     * is cached as empty.
     */
    final protected ResponseFlagCallback createSyncListener() {
        return new ResponseFlagCallback() {
            @Override
            public void onResponse(ResponseInfo info, boolean isFinished) {
                Logger2.logDebug(loaderTag ,"同步日历数据的回调， isFinished = " + isFinished + " ,info = " ,info);
                if(info != null && info.isSuccess()){
                    cacheData((List<T>) info.getObject());
                    if (isFinished){
                        finishSync(true);
                    }else {
                        requestNextPage();
                    }
                }else {
                    finishSync(false);
                }
            }
        };
    }

    /**
     * Order matters: syncTask and pageInput must be set before requestNextPage reads them, and the
     * cache is replaced so counts from an earlier run do not carry over.
     */
    public final void startSync(SyncTask syncTask){
        this.syncTask = syncTask;
        this.pageInput = createFirstPageInput(syncTask);
        cachedData = new ArrayList<>();
        requestNextPage();
        // Without autoNext the next loader starts at once, so the loaders in the chain fetch at
        // the same time instead of one after another.
        if(!autoNext){
            startNextLoader(syncTask);
        }
    }

    protected  void finishSync(boolean isFinished){
        Logger2.logDebug(loaderTag , "onSyncCalendarDataFinish， isFinished = " + getAccountKey() + ", "+isFinished);
        if (isFinished  && autoNext){
            startNextLoader(syncTask);
        }

        if(callback != null) {
            callback.onSyncFinished(getLoaderTag(),isFinished,cachedData.size());
        }else {
            // With no callback set, an event with code 9002 carrying the task key is posted
            // instead.
            ZteEventBus.postEvent(new CalendarSyncDataEvent(9002,getAccountInfo()).setExtra(syncTask.getTaskKey()));
        }
    }

    protected final void cacheData(List<T> data){
        if(data == null){
            data = Collections.emptyList();
        }
        Logger2.info(loaderTag , "(%s)start cacheData: %d",syncTask.getTaskKey(),data.size());
        cachedData.addAll(data);
    }

    /**
     * Recurses down the chain and returns true only if every loader's onPageData returned true; it
     * stops at the first false, and later loaders are not flushed.
     */
    public final boolean  flushCache(){
        Logger2.logDebug(loaderTag , "(%s)cacheDatas= %d, next: %s",syncTask.getTaskKey(),cachedData.size(),getLoaderName(nextLoader));
        if(onPageData(cachedData)){
            return nextLoader == null ? true : nextLoader.flushCache();
        }
        return false;
    }


    protected String getLoaderName(BaseSyncLoader nextLoader) {
        return nextLoader == null ? "Null" : nextLoader.getClass().getSimpleName();
    }

    /**
     * Sums the cached items of this loader and every loader after it. For example, 120 here and 30
     * in the next loader give 150.
     */
    public int getCachedCount() {
        int count = 0;
        if(cachedData != null) count +=cachedData.size();
        if(nextLoader != null) count += nextLoader.getCachedCount();
        return count;
    }


    /**
     * Increments the page number in place only when it is a valid integer, so "0" becomes "1". A
     * non-integer page number is left as it is, and the same object is returned.
     */
    protected PageInput nextPageInput(PageInput pageInput) {
        if(RegexUtil.isValidInteger(pageInput.getPageNo())){
            pageInput.setPageNo(String.valueOf(Integer.parseInt(pageInput.getPageNo()) + 1));
        }
        Logger2.logDebug(loaderTag,"(%s)load by page: %s", syncTask.getTaskKey(),pageInput.getPageNo());
        return pageInput;
    }

    protected   PageInput createFirstPageInput(SyncTask task) {
        return task.createPageInput(50);
    }


    public void setCallback(SyncCallback callback) {
        this.callback = callback;
    }


    /**
     * 处理按页加载的数据
     * @param pageData 空表示最后一页
     */
    protected void handlePageData(List<T> pageData) {
            // A full page of 50 asks for more, while 37 items counts as the last page and ends
            // with success. Null also ends with success, with nothing cached.
            if(pageData != null) {
                boolean isLastPage = pageData == null || (pageData.size() < 50);
                cacheData(pageData);
                if(isLastPage){
                    finishSync(true);
                }else {
                    requestNextPage();
                }
            }else {
                finishSync(true);
            }
    }


    /**
     *  方法描述： 网络请求结果处理
     */
    protected <D extends AppReturnData<List<T>>> void onFetchResult(D data) {
        // A null or unsuccessful result ends with failure. A successful one goes on to
        // handlePageData even when its data is null.
        if (data != null && data.getSuccessful()) {
            Logger2.logDebug(loaderTag ,"%s > 获取到的数据为  onFetchDataResult = %d",loaderTag ,data.getData()== null ? 0 : data.getData().size());
               handlePageData(data.getData());
        } else {
            finishSync(false);
        }
    }



}

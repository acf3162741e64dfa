/*
 * Loads work notifications for one session URI from the messaging SDK, keeps them in a cache keyed
 * by msgId, and hands the sorted list to the presenter. loadMore only sends a request to the SDK.
 * The messages come back later as a DidEnterChatRoomEvent or NotifyMsgDataChangeEvent on the
 * EventBus. loadWorkNotifyBeans parses them on an IO thread and then calls showList on the main
 * thread. The bean cache is static, so every instance shares it, and a first load clears it for
 * all of them. Read state changes either through markRead, which updates the SDK, or through
 * WorkNotifyReadSyncEvent, which only updates cached beans.
 */
package com.talletia.softda.work_notify.model;

import android.text.TextUtils;

import com.talletia.softda.MainService;
import com.talletia.softda.appservice.router.AppServices;
import com.talletia.softda.im.bean.ImMessage;
import com.talletia.softda.modules.message.event.DidEnterChatRoomEvent;
import com.talletia.softda.modules.message.event.LanguageChangeEvent;
import com.talletia.softda.modules.message.event.NotifyMsgDataChangeEvent;
import com.talletia.softda.sdk.exception.SdkException;
import com.talletia.softda.sdk.message.MsgManager;
import com.talletia.softda.sdk.message.bean.UpdateMsgInfo;
import com.talletia.softda.sdk.util.StringUtils;
import com.talletia.softda.util.UcsLogger;
import com.talletia.softda.work_notify.WorkNotifyReadSyncEvent;
import com.talletia.softda.work_notify.presenter.WorkNotifyPresenter;
import com.talletia.softda.work_notify.util.WorkNotifyParser;
import com.talletia.softda.work_notify.model.bean.WorkNotifyBean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WorkNotifyModel implements WorkNotifyCallback {
    private static final String TAG = "WorkNotifyModel";
    private WorkNotifyPresenter callback;
    /**
     * Shared by all instances and threads. It is created once as a synchronized map and reused
     * afterwards, so entries from earlier screens stay until a first load clears them.
     */
    private static Map<String, WorkNotifyBean> beanCache;
    private String recipientUri;
    /**
     * Serializes this instance's parse passes on the IO scheduler, so clearing, filling and
     * copying the cache happen as one step.
     */
    private ReentrantLock lock;
    /**
     * Despite its name, this ends up as the smallest mid among the sdkMsgType 21 messages this
     * instance has seen. It is never reset and is only logged.
     */
    private int largeMid = 0;
    /**
     * Multiplier for the requested page size; each growing request asks for 18 times this value.
     */
    private int loadCount = 1;
    private boolean isChinese = true;


    public WorkNotifyModel(WorkNotifyPresenter callback, String uri) {
        this.callback = callback;
        this.recipientUri = uri;
        EventBus.getDefault().register(this);
        this.lock = new ReentrantLock();
        // Only the first instance creates the map; later instances keep the existing one and its
        // contents.
        beanCache = beanCache == null ? Collections.synchronizedMap(new HashMap<String, WorkNotifyBean>()) : beanCache;
        isChinese = MainService.isSdCardReady();
        // WorkNotifyParser's flag is static and read by WorkNotifyBean's getters to pick Chinese
        // or English text, so it affects every bean on screen.
        WorkNotifyParser.setEnabled(isChinese);
        UcsLogger.logInfo(TAG, "recipientUri=" + recipientUri);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLanguageChanged(LanguageChangeEvent event) {
        UcsLogger.logDebug(TAG, "onLanguageChanged " + event);
        if (event != null) {
            isChinese = event.isCh();
        } else {
            // A null event falls back to Chinese.
            isChinese = true;
        }
        WorkNotifyParser.setEnabled(isChinese);
        // Passes null instead of reparsing, because the cached beans already hold both languages
        // and pick their text through the parser flag.
        callback.showList(null);
    }

    /**
     * Only sends the request; the results arrive later through dealLoadDataFinished. With refresh
     * true the window grows: when loadCount is 1 it asks for 18 and loadCount becomes 2, so the
     * next call asks for 36. With refresh false the count resets to 1 and 18 is requested. An
     * SdkException is only printed, and by then the counter has already advanced.
     */
    @Override
    public void loadMore(boolean refresh) {
        try {
            if (refresh) {
                MsgManager.getInstance().didEnterChatRoom(StringUtils.getUniqueStrId(), recipientUri, "", 4, 0, (18 * (loadCount++)), 0);
            } else {
                loadCount = 1;
                MsgManager.getInstance().didEnterChatRoom(StringUtils.getUniqueStrId(), recipientUri, "", 4, 0, 18 * (loadCount), 0);
            }
        } catch (SdkException e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs a non-null bean. The local unread flag is cleared only after updateMultiMsgReadStatus
     * returns without an SdkException, so a failed call leaves the item unread. The
     * AppServices.ignore call runs every time, whether or not the bean was unread.
     */
    @Override
    public void markRead(WorkNotifyBean bean) {
        UcsLogger.logInfo(TAG, "read:" + bean);
        if (bean.unread) {
            try {
                UpdateMsgInfo info = new UpdateMsgInfo();
                info.msgId = bean.msgId;
                info.readStatus = 1;
                ArrayList<UpdateMsgInfo> bb = new ArrayList<>();
                bb.add(info);
                MsgManager.getInstance().updateMultiMsgReadStatus(StringUtils.getUniqueStrId(), bb);
                bean.unread = false;
            } catch (SdkException e) {
                e.printStackTrace();
            }
        }
        AppServices.ignore(WorkNotifyParser.getMsgBody(bean.getJsonData()));
    }

    /**
     * 多端同步已读的工作通知消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dealReadSyn(WorkNotifyReadSyncEvent event) {
        UcsLogger.logDebug(TAG, " dealReadSyn  " + event);
        // Ids not in the cache are skipped, and no SDK update is sent from here.
        if (event != null && !event.parseMsgIds().isEmpty()) {
            for (String id : event.parseMsgIds()) {
                if (callback == null || TextUtils.isEmpty(id)) {
                    continue;
                }
                WorkNotifyBean bean = beanCache.get(id);
                if (bean != null) {
                    bean.unread = false;
                    // Each matching bean is redrawn on its own instead of republishing the whole
                    // list.
                    callback.showItem(bean);
                }
            }
        }
    }

    //--------sdk-------------------------------------------------------------------

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dealLoadDataFinished(DidEnterChatRoomEvent event) {
        UcsLogger.logInfo(TAG, "dealLoadDataFinished event:" + event);
        String uri = event.getSessionUri();
        if (!TextUtils.isEmpty(uri) && uri.equals(recipientUri)) {
            List<ImMessage> datas = event.getDelDatas();
            if (datas != null) {
                loadWorkNotifyBeans(datas, event.isFirstLoad());
            }
        }
    }

    /**
     * Merges changed messages into the cache without clearing it: a bean with an existing msgId
     * replaces the old one, and new msgIds are added.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dealNotifyMsgDataChangeEvent(NotifyMsgDataChangeEvent event) {
        UcsLogger.logDebug(TAG, "dealNotifyMsgDataChangeEvent event:" + event);
        if (event == null) {
            return;
        }
        String uri = event.getSessionUri();
        if (!TextUtils.isEmpty(uri) && uri.equals(recipientUri)) {
            List<ImMessage> datas = event.getDatas();
            if (datas != null) {
                if (recipientUri.equals(uri)) {
                    loadWorkNotifyBeans(datas, false);
                }
            }
        }
    }

    /**
     * Parses on Schedulers.io and delivers on the main thread. The list handed to showList is the
     * whole cache, not just this batch, sorted newest first, so the presenter always gets the
     * merged view.
     */
    private void loadWorkNotifyBeans(final List<ImMessage> data, final boolean isRefresh) {
        Disposable dd = Single.just(data)
                .map(new Function() {//转成WorkNotifyBean列表
                    @Override
                    public Object apply(Object o) throws Exception {
                        return parseBeans((List<ImMessage>) o);
                    }

                    public ArrayList<WorkNotifyBean> parseBeans(List<ImMessage> list) {
                        // Taken before the clear, so a parallel pass in this instance cannot copy
                        // a half-rebuilt cache.
                        lock.lock();
                        ArrayList<WorkNotifyBean> workNotifyBeans = new ArrayList<>();
                        if (isRefresh) {
                            beanCache.clear();
                        }
                        try {
                            if (!list.isEmpty()) {
                                // 取得最小mid
                                for (ImMessage imMessage : list) {
                                    if (imMessage == null) {
                                        continue;
                                    }
                                    int sdkType = imMessage.sdkMsgType;
                                    // Only messages whose sdkMsgType is 21 are parsed; the rest of
                                    // the batch is dropped.
                                    if (sdkType == 21) {
                                        // Keeps the minimum: for mids 50, 30, 40 it becomes 50,
                                        // then 30, and stays 30.
                                        largeMid = (largeMid == 0 || imMessage.mid < largeMid) ? imMessage.mid : largeMid;
                                        WorkNotifyBean bean = WorkNotifyParser.parseMessage(imMessage);
                                        UcsLogger.logDebug(TAG, "  parseWorkNotifyMsg result:" + bean);
                                        // Beans without a msgId cannot be keyed and are dropped; a
                                        // repeated msgId replaces the earlier bean.
                                        if (bean != null && !TextUtils.isEmpty(bean.msgId)) {
                                            beanCache.put(bean.msgId, bean);
                                        }
                                    }
                                }

                            }
                            if (!beanCache.isEmpty()) {
                                workNotifyBeans.addAll(beanCache.values());
                                // Uses WorkNotifyBean.compareTo, which orders by time descending.
                                Collections.sort(workNotifyBeans);
                            }

                        } catch (Exception e) {
                            // Any parse error is only printed, and whatever the cache holds is
                            // still returned.
                            e.printStackTrace();
                        } finally {
                            lock.unlock();
                        }

                        // Empty when the cache is empty, never null.
                        return workNotifyBeans;
                    }


                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        showResult((ArrayList<WorkNotifyBean>) o);
                    }

                    public void showResult(ArrayList<WorkNotifyBean> list) {
                        // Runs on the main thread because of observeOn.
                        callback.showList(list);
                        if (list != null) {
                            UcsLogger.logDebug(TAG, "result largeMid=" + largeMid + " workNotifyBeans.size:" + list.size());
                        }
                    }
                });


        UcsLogger.logDebug(TAG, "disposable " + dd.isDisposed());
    }

}

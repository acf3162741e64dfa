/*
 * Loads events for an IEventView in stages and pushes each stage's list to the view.
 * getCacheTopicsList loads cached events and, when asked, chains into loadRemoteEventList whether
 * the cache load succeeded or failed. The remote load starts a red point check through
 * loadEventPoint for each event with a red point URL, while the remote observer shows the fetched
 * list. Each check result is written into its EventInfo and the whole list is shown again, so the
 * view may receive one list several times. Every stage reaches the view and its context through
 * attachView and runs through perform with its own observer.
 */
package com.talletia.app.android.event.mvp;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.talletia.app.android.event.impl.EventInfo;
import com.talletia.app.android.event.impl.EventManagerImpl;
import com.talletia.app.android.event.util.EventLog;

import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableSingleObserver;

import java.util.List;

import cn.com.talletia.app.AppRouter;

public class EventPresenter extends BasePresenter<IEventView> {

    private static final String TAG = "EventPresenter";

    /**
     * Kept so the anonymous observers can reach the view; every load method takes its context from
     * it, so it must be non-null before any load starts.
     */
    final IEventView attachView;

    public EventPresenter(@Nullable IEventView view) {
        super(view);
        attachView = view;
    }

    /**
     * Entry point that always goes on to fetch remote events after the cache attempt.
     */
    public void getAllTopicsList() {
        getCacheTopicsList(true);
    }

    private void loadRemoteEventList() {
        EventLog.info(TAG, "Start load remote event.");

        // The version id is only logged and passed to loadEvents; this class does not check it.
        String versionId = AppRouter.getAppMainService().getVersionId();

        EventLog.info(TAG, "[loadRemoteEventList] versionId：" + versionId);

        // Besides showing the list, this observer acts as a stop flag: once it is disposed, the
        // loop below starts no more checks and late red point results are dropped.
        final DisposableSingleObserver<List<EventInfo>> remoteObserver = new DisposableSingleObserver<List<EventInfo>>() {

            @Override
            public void onSuccess(List<EventInfo> o) {
                handleEvents(o);
            }

            public void handleEvents(List<EventInfo> list) {
                attachView.showEventList(list);
            }

            @Override
            public void onError(Throwable e) {
                EventLog.error(TAG, "Event load fail.", e);
            }
        };

        // The lambda passed to doOnSuccess(...) starts one red point check per event; its outer callback
        // shows the remote list itself.
        this.perform(
                EventManagerImpl.getInstance(attachView.getContext())
                        .loadEvents(versionId)
                        .doOnSuccess((Consumer<List<EventInfo>>) list -> {
                            for (EventInfo info : list) {
                                if (remoteObserver.isDisposed()) {
                                    return;
                                }
                                // Null entries, entries without data and, below, entries with an
                                // empty red point URL are all skipped without a check.
                                if (info == null || info.getData() == null) {
                                    continue;
                                }

                                final String url = info.getData().getRedPointUrl();

                                if (TextUtils.isEmpty(url)) {
                                    continue;
                                }

                                loadEventPoint(url, info, new DisposableSingleObserver<Boolean>() {

                                    @Override
                                    public void onSuccess(Boolean o) {
                                        onRedPointLoaded(o);
                                    }

                                    /**
                                     * 回调红点是否显示
                                     */
                                    public void onRedPointLoaded(Boolean redPoint) {
                                        if (remoteObserver.isDisposed()) {
                                            return;
                                        }
                                        EventLog.info(TAG, "Red point result " + redPoint + ".event id : " + info.getId());
                                        // The flag is set on the shared EventInfo and the full
                                        // list is shown again; with three events having URLs, the
                                        // view can get this list up to four times.
                                        info.setRedPoint(redPoint);

                                        // 显示事件列表
                                        attachView.showEventList(list);
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        // A failed check only logs, so the event keeps its
                                        // previous red point value and the view is not refreshed.
                                        EventLog.error(TAG, "Load event red point fail. url : " + url, e);
                                    }
                                });

                            }
                        }),
                remoteObserver
        );

    }

    /**
     * Runs the URL check for one event and reports to the caller's observer, which owns the
     * handling of the result.
     */
    private void loadEventPoint(String url, final EventInfo info, DisposableSingleObserver<Boolean> callback) {
        EventLog.info(TAG, "Start load event red point. url : " + url);

        this.perform(
                EventManagerImpl.getInstance(attachView.getContext())
                        .checkUrl(url),
                callback
        );
    }

    public void getCacheTopicsList(final boolean fetchRemote) {
        perform(
                EventManagerImpl.getInstance(attachView.getContext()).loadCachedEvents(),
                new DisposableSingleObserver<List<EventInfo>>() {
                    @Override
                    public void onSuccess(List<EventInfo> o) {
                        handleEvents(o);
                    }

                    public void handleEvents(List<EventInfo> list) {
                        EventLog.info(TAG, "Event cache load success. list: " + list);
                        attachView.showEventList(list);

                        if (fetchRemote) {
                            loadRemoteEventList();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A cache failure still starts the remote load, so an empty or broken
                        // cache does not block remote events.
                        if (fetchRemote) {
                            loadRemoteEventList();
                        }
                        EventLog.error(TAG, "Event cache load fail.", e);
                    }
                }
        );
    }
}

/*
 * Loads event topics for display through one shared instance: an online request for area 1 with a
 * 15-second timeout falls back to the on-disk cache on any error. The list is then kept to area 1,
 * cut to at most two events, and given description signatures and effective flags; after that it
 * is written back to the cache. loadCachedEvents reads only the cache and applies the same cut and
 * signing without writing. checkUrl calls a full URL for a Boolean result. The cache is one JSON
 * array file under the app files directory, read with org.json and Gson and written with Gson.
 */
package com.talletia.app.android.event.impl;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.talletia.app.android.event.http.ApiServiceFactory;
import com.talletia.app.android.event.util.EventCache;
import com.talletia.app.android.event.util.EventEncodeUtil;
import com.talletia.app.android.event.util.EventLog;
import com.talletia.app.android.event.util.EventTimeUtil;

import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>======== 大数据事件消息实现 ========
 */
public class EventManagerImpl extends ResponseHandler {
    /**
     * Volatile so the double-checked lock in getInstance publishes a fully built instance to other
     * threads.
     */
    private static volatile EventManagerImpl instance;
    // cache
    private final String cacheFileName;
    /**
     * Cache lives at files/event/eventList.json inside the app's private storage.
     */
    private final File cacheDir;
    private final EventCache cacheStore;

    // http
    private final ApiServiceFactory apiClient;

    private EventManagerImpl(Context context) {
        cacheFileName = "eventList.json";
        cacheDir = new File(context.getFilesDir(), "event");
        cacheStore = EventCache.getInstance(context);

        apiClient = new ApiServiceFactory();
    }

    /**
     * The context is used only on the first call; later calls return the existing instance and
     * ignore their argument.
     */
    public static EventManagerImpl getInstance(Context context) {
        if (null == instance) {
            synchronized (EventManagerImpl.class) {
                if (null == instance) {
                    instance = new EventManagerImpl(context);
                }
            }
        }

        return instance;
    }

    /**
     * Order matters: filtering runs before the cut, so for five events where the third, fourth and
     * fifth have area 1, the result holds the third and fourth. The result is then saved, which
     * also rewrites a list that came from the cache, and an empty list replaces the previous cache
     * content.
     */
    public io.reactivex.Single<List<EventInfo>> loadEvents(String appVersion) {
        // 先拉取在线消息，在线拉取失败则拉取缓存消息，只保留区域为 1 的事件消息，并且最多保留两项事件消息进行展示
        return requestEvents(1, appVersion)
                .map(EventManagerImpl::filterArea)
                .map(this::limitToTwo)
                .map(this::fillSignatures)
                .doOnSuccess((Consumer<List<EventInfo>>) this::saveCache);
    }

    /**
     * Builds a new list of the events whose area is 1, keeping the input order.
     */
    private static List<EventInfo> filterArea(List<EventInfo> events) throws Exception {
        List<EventInfo> target = new ArrayList(2);

        EventInfo event;
        for (Object element : events) {
            event = (EventInfo)element;

            if (1 == event.getArea()) {
                target.add(event);
            }

        }

        return target;
    }

    /**
     * Timeouts, service failures and network errors all become the cached list, so the Single only
     * fails if reading the cache itself throws.
     */
    private io.reactivex.Single<List<EventInfo>> requestEvents(int topicArea, String appVersion) {
        return withTimeoutList(apiClient.createApiService().fetchTopics(topicArea, appVersion))
                .onErrorReturn(this::loadCacheOnError);
    }

    private List loadCacheOnError(Throwable error) throws Exception {
        EventLog.warn("EventMangerImpl", "Event loading failed, try to use cache.");
        return this.readCache();
    }

    /**
     * Skips the area filter and does not save, relying on the cache having been written by
     * loadEvents after filtering.
     */
    public io.reactivex.Single<List<EventInfo>> loadCachedEvents() {
        return io.reactivex.Single.create((SingleOnSubscribe<List<EventInfo>>) this::emitCache)
                .map(this::limitToTwo)
                .map(this::fillSignatures);
    }

    /**
     * Reads the file on whatever thread subscribes to the Single.
     */
    private void emitCache(SingleEmitter emitter) throws Exception {
        emitter.onSuccess(this.readCache());
    }

    /**
     * Passes the whole address as the request URL and yields the response's Boolean body once a
     * success response is unwrapped.
     */
    public io.reactivex.Single<Boolean> checkUrl(String action) {
        return withTimeout(apiClient.createApiService().fetchFlag(action));
    }

    /**
     * Null or empty input gives a new empty list; longer lists give a subList view of the first
     * two items, backed by the input list.
     */
    private List<EventInfo> limitToTwo(List<EventInfo> events) {
        if (null == events || events.isEmpty()) {
            return new ArrayList<>(0);
        } else {
            return events.size() > 2 ? events.subList(0, 2) : events;
        }
    }

    /**
     * Null or empty input becomes a new empty list; otherwise the same list is returned with its
     * events changed in place.
     */
    private List<EventInfo> fillSignatures(List<EventInfo> events) {
        if (null == events || events.isEmpty()) {
            return new ArrayList<>(0);
        } else {
            String signature;

            for (EventInfo event : events) {
                // Events that already carry a signature, such as ones read back from the cache,
                // are skipped, so their effective flag is not recomputed here.
                if (null != event && TextUtils.isEmpty(event.getDescSignature())) {
                    signature = String.format("%s_%s", EventEncodeUtil.md5Hex(event.getCnDesc()),
                            EventEncodeUtil.md5Hex(event.getEnDesc()));
                    EventLog.info("EventMangerImpl", "Guide signature format : " + signature);
                    event.setDescSignature(signature);
                    // Effective is only set together with a new signature.
                    event.setEffective(EventTimeUtil.isEffective(event.getStart(), event.getEnd()));
                }
            }

            return events;
        }
    }

    /**
     * Serializes the whole list, including the signature and flags added on the device, so a later
     * cache read restores them.
     */
    private void saveCache(List<EventInfo> events) {
        EventLog.info("EventMangerImpl", "Save event cache.");
        String content = new Gson().toJson(events);
        this.cacheStore.writeFile(this.cacheDir.getAbsolutePath(), cacheFileName, content);
    }

    /**
     * Returns an empty list when the file is missing or empty; entries that are not JSON objects
     * are skipped.
     */
    private List<EventInfo> readCache() {
        EventLog.info("EventMangerImpl", "Start loading event cache.");
        List<EventInfo> events = new ArrayList();
        String content = this.cacheStore.readFile(this.cacheDir.getAbsolutePath(), this.cacheFileName);
        if (TextUtils.isEmpty(content)) {
            EventLog.warn("EventMangerImpl", "No event cache.");
            return events;
        } else {
            try {
                // Each object is turned back into text and parsed by Gson, so field names in the
                // file must match those Gson wrote.
                JSONArray cacheArray = new JSONArray(content);

                for (int i = 0; i < cacheArray.length(); i++) {
                    Object entry = cacheArray.get(i);
                    if (entry instanceof JSONObject) {
                        JSONObject event = (JSONObject)entry;
                        EventInfo info = new Gson().fromJson(event.toString(), EventInfo.class);
                        if (null != info) {
                            events.add(info);
                        }
                    }
                }

                EventLog.info("EventMangerImpl", "Load event cache success.");
            } catch (JSONException e) {
                EventLog.error("EventMangerImpl", "Load event cache fail.", e);
            }

            return events;
        }
    }
}

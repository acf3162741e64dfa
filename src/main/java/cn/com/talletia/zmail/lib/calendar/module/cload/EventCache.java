/*
 * Keeps one account's events in a LiveData-held list that stays sorted by the time text in each
 * item's name and is keyed by event id in the subtitle. Writers lock on the LiveData object and
 * change the one list in place. Where items are added they sort it. They then post the same list
 * instance again so observers refresh, and call persistToCache, which for the admin visit type
 * writes this month's items to local storage on a new thread. needsInitial turns false once
 * initialize, initializeAsync or removeInTimeRange sets the flag, and true again after release.
 */
package cn.com.talletia.zmail.lib.calendar.module.cload;

import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import cn.com.talletia.android.common.util.JsonUtil;
import cn.com.talletia.app.ThreadPools;
import cn.com.talletia.app.base.commonutils.DateFormatUtil;
import cn.com.talletia.app.base.commonutils.TimeZoneUtil;
import cn.com.talletia.lib.log.Logger2;
import cn.com.talletia.zmail.lib.calendar.base.callback.ListItem;
import cn.com.talletia.zmail.lib.calendar.data.CalendarAccountProvider;
import cn.com.talletia.zmail.lib.calendar.data.Role;
import cn.com.talletia.zmail.lib.calendar.data.entity.CalendarAccount;
import cn.com.talletia.zmail.lib.calendar.module.ResultCallback;
import cn.com.talletia.zmail.lib.calendar.module.calcache.EventCacheProvider;
import cn.com.talletia.zmail.lib.calendar.ui.view.calview.CalendarUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * 单个账号的事件读缓存
 */
public class EventCache {
    /**
     * Null items sort first. Items are ordered by name compared as "yyyy-MM-dd HH:mm:ss". Equal
     * names are ordered by label; an empty label sorts before a non-empty one, and two empty
     * labels count as equal.
     */
    static final Comparator<ListItem> eventComparator = new Comparator<ListItem>() {
        @Override
        public int compare(ListItem o1, ListItem o2) {
            return compareEvents(o1, o2);
        }

        public int compareEvents(ListItem eb1, ListItem eb2) {
            if (eb1 == null && eb2 == null) {
                return 0;
            }
            if (eb1 == null) {
                return -1;
            }
            if (eb2 == null) {
                return 1;
            }
            // The name is compared as a time, so on one day an item at 09:00 sorts before one at
            // 14:30 whatever their labels.
            int compare = DateFormatUtil.compareWithFormat(eb1.getName(), eb2.getName(), "yyyy-MM-dd HH:mm:ss");
            if(compare==0){
                if(TextUtils.isEmpty(eb1.getLabel()) || TextUtils.isEmpty(eb2.getLabel())){
                   return Boolean.compare(!TextUtils.isEmpty(eb1.getLabel()), !TextUtils.isEmpty(eb2.getLabel()));
                }
                // Both labels are non-empty here, so the tie is broken by plain String order,
                // which is case-sensitive.
                compare = eb1.getLabel().compareTo(eb2.getLabel());
            }

            return compare;
        }
    };

    /**
     * The list instance is created once and changed in place; every post hands observers this same
     * object, and the object also serves as the lock for writers.
     */
    MutableLiveData<List<ListItem>> events = new MutableLiveData<>(new ArrayList<>());
    String visitType;
    boolean initialized =false;
    private String accountKey;

    public EventCache(String key){
        this.accountKey = key;
    }

    public String getVisitType() {
        // A non-empty result is kept for later calls; when no account is found the field stays
        // empty and the lookup repeats on the next call.
        if(!TextUtils.isEmpty(visitType)){
            return visitType;
        }
        CalendarAccount currentUserInfo = CalendarAccountProvider.getCurrentAccount();
        String currentAccount = CalendarUtils.getAccountKey(currentUserInfo);
        CalendarAccount account = CalendarAccountProvider.getAccountOrDefault(currentAccount, accountKey,
                null);
        if(account != null){
            visitType = account.getCalendarRole().getVisitType();
        }
        Logger2.logDebug("MonthSync", "MonthSync-collectSort(%s-%s) getAccount => %s , visitType: %s", CalendarUtils.getAccountKey(CalendarAccountProvider.getCurrentAccount()), accountKey, account!=null, visitType);
        return visitType;
    }

    void release(){
        initialized = false;
        // The list is emptied in place and nothing is posted, so an observer holding it sees it
        // empty but gets no change notice.
        synchronized (events) {
            events.getValue().clear();
        }
        Logger2.writeDebugLine(18, "MonthSync", "cacheRelease： "+accountKey+" ," + needsInitial());
    }

    /**
     * Marks the cache initialized and puts the item at once, so that a list read right after (the
     * change event a save posts) holds it.
     */
    void initialize(ListItem initItem) {
        initialized = true;
        Logger2.logWarn("MonthSync", "cacheInitial： %s, isInitial: %s::: %s ", accountKey, needsInitial(), initItem.getLabel());
        put(initItem);
    }

    <T extends ListItem> void initialize(List<T> list) {
        // An empty or null list leaves the cache uninitialized, unlike initializeAsync, which sets
        // the flag first.
        if (list == null || list.isEmpty()) {
            return;
        }
        initialized = true;
        Logger2.info("MonthSync", "cacheInitial： "+accountKey+" ," + needsInitial());
        mergeEvents(list);
    }

    <T extends ListItem> void initializeAsync(List<T> list) {
        initialized = true;
        Logger2.logWarn("MonthSync", "cacheInitial： "+accountKey+" ," + needsInitial());
        if (list == null || list.isEmpty()) {
            return;
        }
        // The merge runs later on the pool, so callers return before the items are in the list,
        // while needsInitial already reports false.
        ThreadPools.executeOnPool(new Runnable() {
            @Override
            public void run() {
                mergeEvents(list);
            }
        });

    }

    /**
     * 放入单条事件，先移除已有的重复事件
     */
    <T extends ListItem> void put(T event) {
        synchronized (events) {
            List<ListItem> eventsForRead = events.getValue();
            int sizeBefore = eventsForRead.size();
            // removeDuplicate drops at most one earlier item found by findDuplicate and publishes
            // and persists by itself; the add and sort below then publish and persist again.
            boolean exists = removeDuplicate(event);
            eventsForRead.add(event);
            sortAndPublish(eventsForRead);
            Logger2.info("MonthSync", "cachePut(%s) eventsForRead(%s) exists: %s, %d => %d", accountKey, event.getSubtitle(), exists, sizeBefore, eventsForRead.size());
        }
    }

    private void sortAndPublish(List<ListItem> eventsForRead) {
        // Sorting must come before the post, since observers receive this very list.
        Collections.sort(eventsForRead, eventComparator);
        events.postValue(eventsForRead);
        persistToCache();
    }

    /**
     * 仅管理员访问类型时，把本月事件写入本地缓存
     */
    private void persistToCache() {
        Logger2.logDebug("MonthSync","MonthSync-collectSort(%s) visitType => %s", accountKey, getVisitType());
        // Only the admin visit type is persisted; any other type, or an unknown one, stops here.
        if(!Role.Admin.visitType().equals(getVisitType())){
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<ListItem> current;
                // The copy is taken under the same lock the writers hold, so the background write
                // works on a fixed snapshot while the cache keeps changing.
                synchronized (events) {
                    current = new ArrayList<>(events.getValue());
                }
                List<ListItem> needPersist = filterToCurrentMonth(current);
                Logger2.logWarn("MonthSync","MonthSync-collectSort putEvents2Cache， acc = %s, %d", accountKey, needPersist.size());
                new EventCacheProvider(accountKey).putEvents(needPersist);
            }
        }).start();
    }

    <T extends ListItem> void mergeEvents(List<T> eventPuts) {
        // Both initialize paths come through here; the lock covers the whole merge, sort and post.
        synchronized (events) {
            List<ListItem> eventsForRead = events.getValue();
            mergeInto(eventsForRead, eventPuts);
        }
    }

    <T extends ListItem> void mergeInto(List<ListItem> origins, List<T> newer) {
        // Callers must hold the events lock, as mergeEvents and removeInTimeRange do. Old items
        // whose subtitle equals any new item's subtitle are replaced, so a cache holding A and B
        // merged with new B and C ends as A, new B and C before sorting. Items repeated inside
        // newer are all kept.
        int sizeBefore = origins.size();
        if(!origins.isEmpty()){
            List<String> putSubTitles = new ArrayList<>(newer.size());
            for (T eventItem : newer) {
                putSubTitles.add(eventItem.getSubtitle());
            }

            List<ListItem> repeatEvent = new ArrayList<>();
            for (ListItem oldItem : origins) {
                if(putSubTitles.contains(oldItem.getSubtitle())){
                    repeatEvent.add(oldItem);
                }
            }
            Logger2.info("MonthSync", "cacheToRead(%s) remove duplicate(%d = %d): %d => %d ==== %s", accountKey, putSubTitles.size(), repeatEvent.size(), sizeBefore, origins.size(), JsonUtil.toJson(putSubTitles));
            origins.removeAll(repeatEvent);
        }
        origins.addAll(newer);
        Logger2.info("MonthSync", "cacheToRead(%s) eventsForRead(%d): %d => %d", accountKey, newer.size(), sizeBefore, origins.size());
        sortAndPublish(origins);
    }
    private List<ListItem> filterToCurrentMonth(List<ListItem> current) {
        List<ListItem> needPersist = new ArrayList<>();
        Calendar instance = TimeZoneUtil.serverNowCalendar();
        // The window starts on day 1 at 00:00:00 of the current server-time month.
        instance.set(instance.get(Calendar.YEAR), instance.get(Calendar.MONTH), 1, 0, 0, 0);
        String startTime = DateFormatUtil.formatDateTime(instance);
        // It ends on the last day at 23:59:59, so a 30-day month runs from day 1 00:00:00 to day
        // 30 23:59:59.
        instance.set(instance.get(Calendar.YEAR), instance.get(Calendar.MONTH), instance.getActualMaximum(Calendar.DAY_OF_MONTH), 23,59, 59);
        String endTime = DateFormatUtil.formatDateTime(instance);
        for (ListItem eventItem : current) {
            String name = eventItem.getName();
            Logger2.logDebug("MonthSync","MonthSync-putEvents2Cache filterWithLimit: (%s,%s) : %s == %s, %s", startTime, endTime, name, DateFormatUtil.isBeforeOrEqual(startTime, eventItem.getName()) , DateFormatUtil.isBeforeOrEqual(name, endTime));
            // Both ends are inclusive, so items at exactly day 1 00:00:00 or at 23:59:59 of the
            // last day are kept.
            if(DateFormatUtil.isBeforeOrEqual(startTime, name) && DateFormatUtil.isBeforeOrEqual(name, endTime)){
                needPersist.add(eventItem);
            }
        }
        return needPersist;
    }

    public ListItem findDuplicate(ListItem event) {
        // Reads without taking the lock; put calls this while it already holds the lock.
        List<ListItem> items = events.getValue();
        if (items != null) {
            String putSubTitle = event.getSubtitle();
            int size = items.size();
            for (int i = 0; i < size; i++) {
                ListItem eventItem = items.get(i);
                String subTitle = eventItem.getSubtitle();
                // This is a substring test on the new event's subtitle, not equality: a new
                // subtitle abc-1 matches a cached abc, and a cached empty subtitle matches any
                // event. The first match in sorted order wins.
                if (putSubTitle.contains(subTitle)) {
                    return eventItem;
                }
            }

        }
        return null;
    }

    /**
     * @return 命中个数
     */
    public int removeByEventIds(List<String> eventIds) {
        Logger2.info("MonthSync", "cacheEventRemoveByEventId（%s）: %s ",accountKey,  eventIds);
        if (eventIds == null || eventIds.isEmpty()) {
            return 0;
        }
        synchronized (events) {
            List<ListItem> items = events.getValue();
            List<ListItem> willRemoves = new ArrayList<>();
            if (!items.isEmpty()) {
                int size = items.size();
                for (int i = 0; i < size; i++) {
                    ListItem eventItem = items.get(i);
                    String itemEventId = eventItem.getSubtitle();
                    // Ids must equal the subtitle exactly; every matching item counts, so two
                    // cached copies of one id give 2.
                    if (eventIds.contains(itemEventId)) {
                        willRemoves.add(eventItem);
                    }
                }
            }
            if (!willRemoves.isEmpty()) {
                items.removeAll(willRemoves);
                // Removal keeps the sorted order, so the list is posted without sorting again.
                events.postValue(items);
                persistToCache();

                Logger2.info("MonthSync", "cacheEventRemoveByEventId(%s) result: %d ",accountKey,  willRemoves.size());
                return willRemoves.size();
            }
        }
        return 0;
    }

    public boolean removeDuplicate(ListItem event) {
        // This method takes no lock itself; put calls it while holding the events lock.
        ListItem duplicate = findDuplicate(event);
        if (duplicate != null) {

            List<ListItem> events1 = events.getValue();
            boolean removed = events1.remove(duplicate);
            events.postValue(events1);
            persistToCache();
            Log.i("MonthSync", "cacheDuplicateAndRemove: " + removed + " , " + event.getLabel()+" ,"+event.getSubtitle());

        } else {
            return false;
        }
        return true;
    }

    public MutableLiveData<List<ListItem>> getEventsLiveData() {
        return events;
    }

    public List<ListItem> getEvents() {
        return events.getValue();
    }

    /**
     * 只替换事件名称
     */
    public void updateByEventId(String eventId, String newName, String rKey) {
        boolean hitSet = false;
        synchronized (events) {
            List<ListItem> eventsForRead = events.getValue();
            Logger2.info("MonthSync", "cachePut setReadCacheByEventId： " + eventsForRead.size());
            for (ListItem item : eventsForRead) {
                // Only the first item with this subtitle is renamed. The list is posted as it is,
                // without sorting, and nothing is posted or persisted when no item matches.
                if (eventId.equals(item.getSubtitle())) {
                    hitSet = true;
                    item.setName(newName);
                    break;
                }
            }
            if (hitSet) {
                events.postValue(eventsForRead);
                persistToCache();
            }
        }

    }

    public void updateMatching(ResultCallback.FilterCallback<ListItem> callback) {
        synchronized (events) {
            List<ListItem> eventsForRead = events.getValue();
            Logger2.info("MonthSync", "cachePut setReadCacheByEventId： " + eventsForRead.size());
            for (ListItem item : eventsForRead) {
                // The callback edits only the first item it accepts; the list is then posted and
                // persisted once and the loop stops.
                if (callback.test(item)) {
                    callback.onResult(item);
                    events.postValue(eventsForRead);
                    persistToCache();
                    break;
                }
            }
        }

    }

    public boolean needsInitial() {
        return !initialized;
    }

    public static List<ListItem> getEventsForAccount(String accountKey) {
        // An unknown key gets a new empty cache from the manager rather than null.
        EventCache eventCache = EventCacheManager.getCache(accountKey);
        return eventCache.getEvents();
    }

    public ListItem findByEventId(String eventId) {
        if(eventId != null && events != null){
            Logger2.logWarn("MonthSync", "SimpleEvent getReadCacheByEventId(%s) ", eventId);
            List<ListItem> eventList = events.getValue();
            for (ListItem readEvent : eventList) {
                // Matches either the subtitle or the id, and reads the list without the lock.
                if(eventId.equals(readEvent.getSubtitle()) || eventId.equals(readEvent.getId())){
                    return readEvent;
                }
            }
        }
        return null;
    }

    public void removeInTimeRange(String start, String end, List<ListItem> events2put) {
        synchronized (events) {
            // The cache counts as initialized even when nothing is removed or added.
            initialized=true;
            List<ListItem> eventsForRead = events.getValue();
            // willRemoves starts as a full copy, and the loop below drops items outside the range,
            // leaving only those inside it.
            List<ListItem> willRemoves = new ArrayList<>(eventsForRead);
            Logger2.info("MonthSync", "removeCacheWithTimeArea(%d)：%s -- %s ", eventsForRead.size(), start, end);
            long startMils = DateFormatUtil.parseToMillis(start);
            long endMils = DateFormatUtil.parseToMillis(end);
            Iterator<ListItem> iterator = willRemoves.iterator();
            while (iterator.hasNext()){
                ListItem item = iterator.next();
                long itemMils = DateFormatUtil.parseToMillis(item.getName());
                // Both ends are inclusive. With start 10:00 and end 12:00, items at 10:00 and
                // 12:00 stay in willRemoves and leave the cache, while one at 12:01 stays cached.
                if(startMils>itemMils || endMils < itemMils){
                    iterator.remove();
                }
            }
            // When events2put is non-empty, mergeInto sorts, posts and persists; otherwise only
            // the removal is posted. If nothing lay in range and events2put is empty, nothing is
            // posted at all. events2put must not be null.
            if(!willRemoves.isEmpty()) {
                eventsForRead.removeAll(willRemoves);
                if (!events2put.isEmpty()) {
                    mergeInto(eventsForRead, events2put);
                } else {
                    events.postValue(eventsForRead);
                    persistToCache();
                }
            }else if(!events2put.isEmpty()){
                mergeInto(eventsForRead, events2put);
            }
            Logger2.info("MonthSync", "removeCacheWithTimeArea(%d+%d) completed：%s -- %s ", willRemoves.size(), eventsForRead.size(), start, end);

        }
    }
}

/*
 * Stores a list of ListItem events as one JSON string in a CalendarCacheProvider, under the key
 * given at construction with the cache path as sub-key. Reading and writing both go through
 * JsonHelper, whose registered IEventTypeAdapter picks the concrete class for each element.
 */
package cn.com.talletia.zmail.lib.calendar.module.calcache;

import android.text.TextUtils;

import cn.com.talletia.lib.log.Logger2;
import cn.com.talletia.zmail.lib.calendar.base.callback.ListItem;
import cn.com.talletia.zmail.lib.calendar.config.cache.CalendarCacheProvider;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EventCacheProvider {

    final static TypeToken<List<ListItem>> eventListType = new TypeToken<List<ListItem>>() {
    };

    private static String cachePath = "/cal/evets";
    CalendarCacheProvider cache = CalendarCacheProvider.of(cachePath).setMode(2592000);
    private String key;

    public EventCacheProvider(String key) {
        this.key = key;
    }

    public List<ListItem> getEvents() {
        String string = cache.getString(key, cachePath);
        Logger2.info("CalPresitsCacheProvider","getEventsFromCache: %s, %s, %s",key, cachePath,string);
        // JsonHelper returns null for a null string or a failed parse; both become an immutable
        // empty list below.
        List<ListItem> list = JsonHelper.fromJson(string, eventListType.getType());
        if(list == null){
            return Collections.emptyList();
        }
        // The adapter returns null for elements it cannot parse; those are dropped, so callers get
        // a list without null entries.
        return filterNulls(list);
    }

    private List<ListItem> filterNulls(List<ListItem> list) {
        List<ListItem> temp = new ArrayList<>();
        for (ListItem item : list) {
            if (item != null) {
                temp.add(item);
            }
        }
        return temp;
    }

    public void putEvents(List<ListItem> events) {
        String json = JsonHelper.toJson(events, false);
        // An empty result is not written, leaving any earlier cached string in place.
        if(TextUtils.isEmpty(json)) return;

        Logger2.info("CalPresitsCacheProvider","putEvents2Cache: %s, %s, %s",key, cachePath,events.size());

        cache.putString(key,cachePath,json);
    }
}

/*
 * Process-wide registry that sends event JSON to the first navigator, RN or H5, whose matches
 * accepts it, then calls that navigator's navigate.
 */
package com.talletia.app.android.event.navigator;

import android.app.Activity;

import java.util.HashSet;
import java.util.Set;

import com.talletia.app.android.event.util.EventLog;

import org.json.JSONObject;

public class NavigatorRegistry {

    /**
     * Entries are deduplicated by class and msgType through the navigators' equals and hashCode;
     * iteration order is unspecified.
     */
    private Set<EventNavigator> navigators = new HashSet<>(10);

    public NavigatorRegistry() {
        navigators.add(new RnNavigator());
        navigators.add(new H5Navigator());
    }

    private static class SingletonHolder {
        private static NavigatorRegistry instance = new NavigatorRegistry();
    }

    public static NavigatorRegistry getInstance() {
        return SingletonHolder.instance;
    }

    public void navigate(Activity activity, JSONObject eventData) {

        if (eventData == null) {
            EventLog.warn("EventNavigator", "event data is null.");
            return;
        }

        EventNavigator target = null;
        for (EventNavigator navigator : navigators) {
            // matches stores eventData inside each navigator it tests, and navigate relies on that
            // stored copy.
            if (navigator.matches(eventData)) {
                target = navigator;
                break;
            }
        }
        if (target != null) {
            target.navigate(activity);
        } else {
            EventLog.warn("EventNavigator", "No match to navigator. eventData : " + eventData.toString());
        }
    }
}

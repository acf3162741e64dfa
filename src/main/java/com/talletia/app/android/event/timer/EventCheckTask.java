/*
 * Runnable that sets each event's effective flag from its start and end times against the current
 * time, then passes the list to the subclass callback. It changes the EventInfo objects in place.
 * A null or empty list returns early without calling onEventsChecked.
 */
package com.talletia.app.android.event.timer;

import com.talletia.app.android.event.impl.EventInfo;
import com.talletia.app.android.event.util.EventLog;
import com.talletia.app.android.event.util.EventTimeUtil;

import java.util.List;

public abstract class EventCheckTask implements Runnable {

    private final List<EventInfo> events;

    public EventCheckTask(List<EventInfo> events) {
        this.events = events;
    }

    @Override
    public void run() {
        EventLog.info("EventTimerTask", "Event timer check.");

        if (events == null || events.isEmpty()) {
            return;
        }

        for (EventInfo info : events) {
            boolean isEff = EventTimeUtil.isEffective(info.getStart(), info.getEnd());

            if (!isEff) {
                EventLog.info("EventTimerTask", "event is end, id: " + info.getId());
            }

            // Set on every run, true or false, so an event can also become effective again on a
            // later check.
            info.setEffective(isEff);
        }

        onEventsChecked(events);
    }

    /**
     * Runs on the thread that calls run; under EventTimer that is the main thread.
     */
    public abstract void onEventsChecked(List<EventInfo> events);
}

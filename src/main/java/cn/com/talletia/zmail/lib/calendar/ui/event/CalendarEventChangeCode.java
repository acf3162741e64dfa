/*
 * Describes a change to a calendar event by its change type, the source that raised it and the
 * affected event id. Static factories build each kind, copy the id from the given item or info
 * when one is present, and log the change with that object serialized to JSON. A null item or info
 * still yields an event, with eventId left null.
 */
package cn.com.talletia.zmail.lib.calendar.ui.event;

import cn.com.talletia.android.common.util.JsonUtil;
import cn.com.talletia.lib.log.Logger2;
import cn.com.talletia.zmail.lib.calendar.base.callback.ListItem;
import cn.com.talletia.zmail.lib.calendar.entity.dataentity.T_CAL_EventInfo;

public class CalendarEventChangeCode {

    /**
     * The four types are distinct hex values from 0x111 to 0x114 (273 to 276). Create is 0x113 and
     * invite modify is 0x114, so numeric order does not follow the declaration order.
     */
    public static final int CHANGE_TYPE_MODIFY_EVENT = 0x111;
    public static final int CHANGE_TYPE_MODIFY_INVITE = 0x114;
    public static final int CHANGE_TYPE_DELETE = 0x112;
    public static final int CHANGE_TYPE_CREATE = 0x113;

    public int changeType;

    public String source;

    public String eventId;

    /**
     * Leaves eventId null, and the factories set it afterwards.
     */
    public CalendarEventChangeCode(String source, int changeType) {
        this.changeType = changeType;
        this.source = source;
    }

    public static CalendarEventChangeCode createEvent(String source, ListItem item) {
        CalendarEventChangeCode event = new CalendarEventChangeCode(source, CHANGE_TYPE_CREATE);
        if (item != null) {
            // ListItem exposes getId while T_CAL_EventInfo exposes getID, and both fill the same
            // field.
            event.eventId = item.getId();
        }
        Logger2.logDebug("CalendarEventChangeCode", "create: %s , eventId: %s : %s", source, event.eventId, JsonUtil.toJson(item));
        return event;
    }

    public static CalendarEventChangeCode modifyEvent(String source, T_CAL_EventInfo info) {
        CalendarEventChangeCode event = new CalendarEventChangeCode(source, CHANGE_TYPE_MODIFY_EVENT);
        if (info != null) {
            event.eventId = info.getID();
        }
        Logger2.logDebug("CalendarEventChangeCode", "modify: %s , eventId: %s : %s", source, event.eventId, JsonUtil.toJson(info));
        return event;
    }

    /**
     * inviteInfo is only logged and is not stored on the event.
     */
    public static CalendarEventChangeCode modifyInvite(String source, String eventId, String inviteInfo) {
        CalendarEventChangeCode event = new CalendarEventChangeCode(source, CHANGE_TYPE_MODIFY_INVITE);
        event.eventId = eventId;
        Logger2.logDebug("CalendarEventChangeCode", "modifyInvite: %s , eventId: %s : %s", source, event.eventId, inviteInfo);
        return event;
    }

    public static CalendarEventChangeCode deleteEvent(String source, T_CAL_EventInfo info) {
        CalendarEventChangeCode event = new CalendarEventChangeCode(source, CHANGE_TYPE_DELETE);
        if (info != null) {
            event.eventId = info.getID();
        }
        Logger2.logDebug("CalendarEventChangeCode", "delete: %s , eventId: %s : %s", source, event.eventId, JsonUtil.toJson(info));
        return event;
    }

    /**
     * Unlike deleteEvent, this takes the id directly, so no null check applies and the id appears
     * twice in the log line.
     */
    public static CalendarEventChangeCode deleteEventById(String source, String eventId) {
        CalendarEventChangeCode event = new CalendarEventChangeCode(source, CHANGE_TYPE_DELETE);
        event.eventId = eventId;
        Logger2.logDebug("CalendarEventChangeCode", "delete: %s , eventId: %s : %s", source, event.eventId, eventId);
        return event;
    }


    /**
     * Only modify-event and modify-invite have predicates here; create and delete are read by
     * comparing changeType with their constants.
     */
    public boolean isModifyEvent() {
        return changeType == CHANGE_TYPE_MODIFY_EVENT;
    }

    public boolean isModifyInvite() {
        return CHANGE_TYPE_MODIFY_INVITE == changeType;
    }

}

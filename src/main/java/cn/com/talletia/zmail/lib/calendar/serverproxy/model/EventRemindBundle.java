/*
 * Holds an event, its reminder and a string key in public fields, with no referenced mail record.
 */
package cn.com.talletia.zmail.lib.calendar.serverproxy.model;

import cn.com.talletia.zmail.lib.calendar.entity.dataentity.T_CAL_EventInfo;
import cn.com.talletia.zmail.lib.calendar.entity.dataentity.T_CAL_RemindInfo;

/**
 * 日程捆绑类，包括事件，提醒
 */
public class EventRemindBundle {
    /**
     * 事件
     */
    public T_CAL_EventInfo eventInfo;

    /**
     * 提醒
     */
    public T_CAL_RemindInfo remindInfo;

    /**
     * key
     */
    public String key;

    /**
     * Assigns the three arguments directly; nulls are accepted because nothing is checked.
     */
    public EventRemindBundle(T_CAL_EventInfo eventInfo, T_CAL_RemindInfo remindInfo, String key) {
        this.eventInfo = eventInfo;
        this.remindInfo = remindInfo;
        this.key = key;
    }
}

/*
 * Plain holder that pairs an event with its reminder, its referenced mail record and a string key,
 * all in public fields set through the single constructor.
 */
package cn.com.talletia.zmail.lib.calendar.serverproxy.model;

import cn.com.talletia.zmail.lib.calendar.entity.dataentity.T_CAL_EventInfo;
import cn.com.talletia.zmail.lib.calendar.entity.dataentity.T_CAL_EventRefMail;
import cn.com.talletia.zmail.lib.calendar.entity.dataentity.T_CAL_RemindInfo;

/**
 * 日程捆绑类，包括事件，提醒，关联邮件与key
 */
public class EventBundle {
    /**
     * 事件
     */
    public T_CAL_EventInfo eventInfo;

    /**
     * 提醒
     */
    public T_CAL_RemindInfo remindInfo;

    /**
     * 关联邮件
     */
    public T_CAL_EventRefMail eventRefMail;

    /**
     * key
     */
    public String  key;

    /**
     * Keeps the passed references without copying them, so callers sharing these objects see each
     * other's changes; no argument is checked for null.
     */
    public EventBundle(T_CAL_EventInfo eventInfo, T_CAL_RemindInfo remindInfo, T_CAL_EventRefMail eventRefMail, String key) {
        this.eventInfo = eventInfo;
        this.remindInfo = remindInfo;
        this.eventRefMail = eventRefMail;
        this.key = key;
    }
}

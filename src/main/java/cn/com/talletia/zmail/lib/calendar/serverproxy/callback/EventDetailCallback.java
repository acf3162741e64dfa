/*
 * Callback that delivers one event's details as a ResponseInfo. Its payload is an EventDetail
 * holder that groups the event, its reminder and its referenced mail record in public fields.
 */
package cn.com.talletia.zmail.lib.calendar.serverproxy.callback;

import cn.com.talletia.lib.zm.entity.net.ResponseInfo;
import cn.com.talletia.zmail.lib.calendar.entity.dataentity.T_CAL_EventInfo;
import cn.com.talletia.zmail.lib.calendar.entity.dataentity.T_CAL_EventRefMail;
import cn.com.talletia.zmail.lib.calendar.entity.dataentity.T_CAL_RemindInfo;

/**
 * 单个日程获取回调
 */
public interface EventDetailCallback {
    void onResponse(ResponseInfo<EventDetail> response);

    class EventDetail {
        public T_CAL_EventInfo eventInfo;
        public T_CAL_RemindInfo remindInfo;
        public T_CAL_EventRefMail eventRefMail;

        /**
         * Leaves all three fields null for the caller to fill in afterwards.
         */
        public EventDetail() {
        }

        /**
         * Stores the given references as they are, with no null checks, so any part may be absent.
         */
        public EventDetail(T_CAL_EventInfo eventInfo, T_CAL_RemindInfo remindInfo, T_CAL_EventRefMail eventRefMail) {
            this.eventInfo = eventInfo;
            this.remindInfo = remindInfo;
            this.eventRefMail = eventRefMail;
        }
    }
}

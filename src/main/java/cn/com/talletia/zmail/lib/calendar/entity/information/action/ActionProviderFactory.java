/*
 * Maps a calendar event, or its type string, to the ActionItemProvider whose tracking items match
 * that kind of event.
 */
package cn.com.talletia.zmail.lib.calendar.entity.information.action;

import cn.com.talletia.lib.zm.module.calendar.enums.EventType;
import cn.com.talletia.zmail.lib.calendar.entity.dataentity.T_CAL_EventInfo;
import cn.com.talletia.zmail.lib.calendar.entity.information.action.impl.MeetingActionProvider;
import cn.com.talletia.zmail.lib.calendar.entity.information.action.impl.NoInterruptActionProvider;
import cn.com.talletia.zmail.lib.calendar.entity.information.action.impl.ScheduleActionProvider;

public class ActionProviderFactory {

    /**
     * The type is matched against each EventType's toString. Null or any unmatched string falls
     * through to ScheduleActionProvider. Because equals is called on the enum string, a null
     * argument does not throw.
     */
    public static ActionItemProvider createProvider(String eventType){
        if(EventType.MEETING.toString().equals(eventType)){
            return new MeetingActionProvider();
        }else if(EventType.TAKEUP.toString().equals(eventType)){
            return new NoInterruptActionProvider();
        }else {
            return new ScheduleActionProvider();
        }
    }

    public static ActionItemProvider createProvider(T_CAL_EventInfo eventInfo){
        if(eventInfo != null){
            return createProvider(eventInfo.getEType());
        }
        // A null event yields null here, not the schedule default, so callers must check before
        // calling any getter.
        return null;
    }

}

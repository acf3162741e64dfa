/*
 * Static helpers that publish app events on the default EventBus so that subscribers, such as the
 * chat settings, session and contact screens, can refresh. The settings path posts two events in
 * sequence. The group-chat path sends one Android Message to two tag-based dispatchers and does
 * not use the bus.
 */
package com.talletia.softda.event;

import android.os.Message;

import com.talletia.softda.MainService;
import com.talletia.softda.event2.ChatSettingEvent;
import com.talletia.softda.event2.ContactListArrivedEvent;
import com.talletia.softda.event2.OneSingleContactArrivedEvent;
import com.talletia.softda.modules.message.event.NotifyMsgDataChangeEvent;
import com.talletia.softda.sdk.ps.bean.Roster;
import com.talletia.softda.uiimpl.ImUiCallbackInterfaceImpl;

import org.greenrobot.eventbus.EventBus;

/**
 * 往eventbus上post数据的工具类
 */
public class EventPoster {

    /**
     * Nothing is posted for a null or unsuccessful event. On success the settings event goes out
     * first, then a message event flagged to refresh the session view.
     */
    public static void postDataChangeEvent(ChatSettingEvent event) {
        if (null != event && event.isSuccess()) {
            //通知聊天设置列表刷新
            EventBus.getDefault().post(event);
            //通知消息列表刷新
            NotifyMsgDataChangeEvent event1 = new NotifyMsgDataChangeEvent(0, 0, "", null, false, "PMB_1");
            event1.setUpdateSessionView(true);
            EventBus.getDefault().post(event1);
        }
    }

    public static void postSessionRefresh() {
        // A new success event passes the guard in postDataChangeEvent, so both refresh events are
        // posted.
        EventPoster.postDataChangeEvent(new ChatSettingEvent(true));
    }

    public static void handleGroupChatMessage(String tag, Message msg){
        ImUiCallbackInterfaceImpl.sendMessage(tag, msg);

        MainService.sendMessageByTag(msg, "GroupChatSettingActivity");
    }

    public static void postRosterEvent(Roster updatedRoster) {
        EventBus.getDefault().post(new OneSingleContactArrivedEvent(updatedRoster));
    }

    public static void postContactRefresh(){
        EventBus.getDefault().post(new OneSingleContactArrivedEvent("WeContactFragment"));
    }

    public static void postRefreshEvent() {
        EventBus.getDefault().post(new ContactListArrivedEvent());
    }
}

/*
 * Supplies the tracking items for meeting events. Every getter builds a fresh ActionItem through
 * createItem, which fixes the shared third and fourth arguments, so only the id and display name
 * differ between actions. Unlike the other providers, this one returns a non-null item from all
 * fourteen getters.
 */
package cn.com.talletia.zmail.lib.calendar.entity.information.action.impl;

import cn.com.talletia.app.base.tracking.ActionItem;
import cn.com.talletia.app.base.tracking.TouchExpander;
import cn.com.talletia.zmail.lib.calendar.entity.information.action.ActionItemProvider;

public class MeetingActionProvider implements ActionItemProvider {

    /**
     * Every meeting item carries the same last two ActionItem arguments, so changing them here
     * changes all fourteen items. ActionItem is returned where a TouchCallback is expected, so it
     * must be usable as one.
     */
    public static ActionItem createItem(String id, String name){
        return new ActionItem(id, name, "sc_newMeeting","/iCenter/Schedule/newMeeting");
    }

    /**
     * Each call constructs a new ActionItem; nothing is cached, so two calls never return the same
     * instance.
     */
    @Override
    public TouchExpander.TouchCallback getCreateItem() {
        return createItem("iCenter_Schedule_newMeeting", "日程_发起会议");
    }

    @Override
    public TouchExpander.TouchCallback getConfirmItem() {
        return createItem("iCenter_Schedule_newMeeting_Confirm", "日程_发起会议_确认提交");
    }

    @Override
    public TouchExpander.TouchCallback getCloseItem() {
        return createItem("iCenter_Schedule_newMeeting_Close", "日程_发起会议_关闭");
    }

    /**
     * The modify-flow ids drop the iCenter_ prefix used by create, confirm and close, so they form
     * a separate id family from the creation flow.
     */
    @Override
    public TouchExpander.TouchCallback getModifyItem() {
        return createItem("Schedule_modifyMeeting", "日程-点击‘修改会议’");
    }

    @Override
    public TouchExpander.TouchCallback getModifyConfirmItem() {
        return createItem("Schedule_modifyme_Confirm", "日程-提交会议修改");
    }

    @Override
    public TouchExpander.TouchCallback getModifyCancelItem() {
        return createItem("Schedule_modifyme_Cancel", "日程-放弃会议修改");
    }

    /**
     * The per-field ids share the Schedule_me_ prefix, which sets them apart from the Schedule_sc_
     * ids used for ordinary schedules.
     */
    @Override
    public TouchExpander.TouchCallback getThemeItem() {
        return createItem("Schedule_me_theme", "日程-会议主题");
    }

    @Override
    public TouchExpander.TouchCallback getDetailItem() {
        return createItem("Schedule_me_detail", "日程-会议详情");
    }

    @Override
    public TouchExpander.TouchCallback getAlarmItem() {
        return createItem("Schedule_me_alarm", "日程-会议提醒");
    }

    @Override
    public TouchExpander.TouchCallback getTimezoneItem() {
        return createItem("Schedule_me_timezone", "日程-会议时区");
    }

    @Override
    public TouchExpander.TouchCallback getLocationItem() {
        return createItem("Schedule_me_location", "日程-会议地址");
    }

    @Override
    public TouchExpander.TouchCallback getTimeItem() {
        return createItem("Schedule_me_time", "日程-会议时间");
    }

    @Override
    public TouchExpander.TouchCallback getParticipantsItem() {
        return createItem("Schedule_me_addParticipants", "日程-会议参与人");
    }

    @Override
    public TouchExpander.TouchCallback getNotifierItem() {
        return createItem("Schedule_me_addNotifications", "日程-会议知会人");
    }

}

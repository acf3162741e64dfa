/*
 * Supplies tracking items for ordinary schedule events. ActionProviderFactory also returns it for
 * any event type it does not recognise. Ten getters build items through createItem, which fixes
 * the shared third and fourth ActionItem arguments. Timezone, location, participants and notifier
 * return null, since a plain schedule has none of those elements.
 */
package cn.com.talletia.zmail.lib.calendar.entity.information.action.impl;

import cn.com.talletia.app.base.tracking.ActionItem;
import cn.com.talletia.app.base.tracking.TouchExpander;
import cn.com.talletia.zmail.lib.calendar.entity.information.action.ActionItemProvider;

public class ScheduleActionProvider implements ActionItemProvider {

    /**
     * All schedule items share these last two arguments, so only the id and name passed in vary.
     */
    public static ActionItem createItem(String id, String name){
        return new ActionItem(id, name, "sc_newSchedule","/iCenter/Schedule/newSchedule");
    }

    /**
     * The modify ids use the Schedule_modifySc / Schedule_modifysc_ spelling, without the iCenter_
     * prefix the creation ids carry.
     */
    @Override
    public TouchExpander.TouchCallback getModifyItem() {
        return createItem("Schedule_modifySc", "日程-点击‘修改’");
    }

    @Override
    public TouchExpander.TouchCallback getModifyConfirmItem() {
        return createItem("Schedule_modifysc_Confirm", "日程-提交日程修改");
    }

    @Override
    public TouchExpander.TouchCallback getModifyCancelItem() {
        return createItem("Schedule_modifysc_Cancel", "日程-放弃日程修改");
    }

    /**
     * Creation-flow ids use the iCenter_Schedule_newSchedule stem, and the close id ends in
     * lowercase close.
     */
    @Override
    public TouchExpander.TouchCallback getCreateItem() {
        return createItem("iCenter_Schedule_newSchedule", "日程_新建日程");
    }

    @Override
    public TouchExpander.TouchCallback getConfirmItem() {
        return createItem("iCenter_Schedule_newSchedule_Confirm", "日程_新建日程_确认提交");
    }

    @Override
    public TouchExpander.TouchCallback getCloseItem() {
        return createItem("iCenter_Schedule_newSchedule_close", "日程_新建日程_关闭");
    }

    @Override
    public TouchExpander.TouchCallback getThemeItem() {
        return createItem("Schedule_sc_theme", "日程-日程主题");
    }

    @Override
    public TouchExpander.TouchCallback getDetailItem() {
        return createItem("Schedule_sc_detail", "日程-日程详情");
    }

    @Override
    public TouchExpander.TouchCallback getAlarmItem() {
        return createItem("Schedule_sc_alarm", "日程-日程提醒");
    }

    /**
     * Timezone, location, participants and notifier return null for schedules, so callers must
     * skip them.
     */
    @Override
    public TouchExpander.TouchCallback getTimezoneItem() {
        return null;
    }

    @Override
    public TouchExpander.TouchCallback getLocationItem() {
        return null;
    }

    /**
     * Time is tracked for schedules, with the Schedule_sc_ prefix shared by the other field items.
     */
    @Override
    public TouchExpander.TouchCallback getTimeItem() {
        return createItem("Schedule_sc_time", "日程-日程时间");
    }

    @Override
    public TouchExpander.TouchCallback getParticipantsItem() {
        return null;
    }

    @Override
    public TouchExpander.TouchCallback getNotifierItem() {
        return null;
    }

}

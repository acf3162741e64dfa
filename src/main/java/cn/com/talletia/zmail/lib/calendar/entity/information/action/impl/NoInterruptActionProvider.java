/*
 * Supplies tracking items for no-interruption (takeup) events, the type ActionProviderFactory maps
 * to this class. Only four getters return items: create, confirm, close and time. The other ten
 * return null because this kind of event has no theme, detail, alarm, timezone, location, people
 * or modify flow, so callers must skip null results.
 */
package cn.com.talletia.zmail.lib.calendar.entity.information.action.impl;

import cn.com.talletia.app.base.tracking.ActionItem;
import cn.com.talletia.app.base.tracking.TouchExpander;
import cn.com.talletia.zmail.lib.calendar.entity.information.action.ActionItemProvider;

public class NoInterruptActionProvider implements ActionItemProvider {

    /**
     * The last ActionItem argument here is the bare schedule path, with no sub-path like the
     * meeting and schedule providers use.
     */
    public static ActionItem createItem(String id, String name){
        return new ActionItem(id, name, "sc_newNoInterruption", "/iCenter/Schedule");
    }

    @Override
    public TouchExpander.TouchCallback getCreateItem() {
        return createItem("Schedule_NoInterruption", "日程-设置勿扰时间");
    }

    @Override
    public TouchExpander.TouchCallback getConfirmItem() {
        return createItem("Schedule_NI_Confirm", "日程-提交勿扰");
    }

    /**
     * The close item reuses the Cancel id suffix. A maintainer matching ids by suffix should
     * expect Cancel here rather than Close.
     */
    @Override
    public TouchExpander.TouchCallback getCloseItem() {
        return createItem("Schedule_NI_Cancel", " 日程-放弃设置勿扰");
    }

    /**
     * Time is the only field-level item this provider offers.
     */
    @Override
    public TouchExpander.TouchCallback getTimeItem() {
        return createItem("Schedule_NI_time", "日程-点击‘勿打扰时段’");
    }

    /**
     * Each getter from here to the end returns null.
     */
    @Override
    public TouchExpander.TouchCallback getThemeItem() {
        return null;
    }

    @Override
    public TouchExpander.TouchCallback getDetailItem() {
        return null;
    }

    @Override
    public TouchExpander.TouchCallback getAlarmItem() {
        return null;
    }

    @Override
    public TouchExpander.TouchCallback getTimezoneItem() {
        return null;
    }

    @Override
    public TouchExpander.TouchCallback getLocationItem() {
        return null;
    }

    @Override
    public TouchExpander.TouchCallback getParticipantsItem() {
        return null;
    }

    @Override
    public TouchExpander.TouchCallback getNotifierItem() {
        return null;
    }

    @Override
    public TouchExpander.TouchCallback getModifyItem() {
        return null;
    }

    @Override
    public TouchExpander.TouchCallback getModifyConfirmItem() {
        return null;
    }

    @Override
    public TouchExpander.TouchCallback getModifyCancelItem() {
        return null;
    }

}

/*
 * Declares one getter per tracked calendar form element or action, each returning a
 * TouchExpander.TouchCallback. ActionProviderFactory picks the implementation by event type.
 * Implementations return null for elements their event type lacks, so callers must null-check each
 * result.
 */
package cn.com.talletia.zmail.lib.calendar.entity.information.action;

import cn.com.talletia.app.base.tracking.TouchExpander;

public interface ActionItemProvider {

    TouchExpander.TouchCallback getThemeItem();

    TouchExpander.TouchCallback getDetailItem();

    TouchExpander.TouchCallback getAlarmItem();

    TouchExpander.TouchCallback getTimeItem();

    TouchExpander.TouchCallback getTimezoneItem();

    TouchExpander.TouchCallback getLocationItem();

    TouchExpander.TouchCallback getParticipantsItem();

    TouchExpander.TouchCallback getNotifierItem();

    TouchExpander.TouchCallback getCreateItem();

    TouchExpander.TouchCallback getConfirmItem();

    TouchExpander.TouchCallback getCloseItem();

    TouchExpander.TouchCallback getModifyItem();

    TouchExpander.TouchCallback getModifyConfirmItem();

    TouchExpander.TouchCallback getModifyCancelItem();

}

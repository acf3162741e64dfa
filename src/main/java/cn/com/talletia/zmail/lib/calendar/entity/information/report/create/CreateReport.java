/*
 * Reports the steps of creating a schedule. startCreate makes a component UUID, sends an enter
 * event built from the provider's create item, and returns the UUID, so the confirm, cancel,
 * success and failure calls can pass it back and tie their events together. The confirm and cancel
 * methods look up the provider for the same EventType and take the bizId and identity from its
 * confirm or close item. Like startCreate, they send nothing when that item is null. Every send
 * apart from startCreate's goes through a pool task.
 */
package cn.com.talletia.zmail.lib.calendar.entity.information.report.create;

import cn.com.talletia.app.base.tracking.Tracker;
import cn.com.talletia.app.base.tracking.TrackEvent;
import cn.com.talletia.lib.zm.module.calendar.enums.EventType;
import cn.com.talletia.zmail.lib.calendar.data.entity.CalendarRole;
import cn.com.talletia.zmail.lib.calendar.entity.information.action.ActionItemProvider;
import cn.com.talletia.zmail.lib.calendar.entity.information.action.ActionProviderFactory;
import cn.com.talletia.zmail.lib.calendar.entity.information.report.ActionReport;
import cn.com.talletia.zmail.lib.calendar.entity.information.report.schedule.ScheduleReport;

public class CreateReport extends ActionReport {

    public CreateReport(String eventType, String behaviorType) {
        super(eventType, behaviorType);
    }

    /**
     * Shortcut for startCreate with TAKEUP; returns the new component id.
     */
    public static String takeUp(CalendarRole entity) {
       return startCreate(EventType.TAKEUP,entity);

    }

    public static String startCreate(EventType type, CalendarRole entity) {
        // The id is made before the provider check, so a fresh id is returned even when no event
        // is sent.
        String component = Tracker.generateUuid();
        ActionItemProvider provider = ActionProviderFactory.createProvider(type.toString());
        if (provider.getCreateItem() != null) {
            TrackEvent.TrackEventBuilder builder = provider.getCreateItem().buildEvent();
            // Sent right away on the caller's thread through toEvent(builder), which takes its
            // identity from the create item's builder.
            TrackEvent.TrackEventBuilder report = new CreateReport(builder.getBizId(), "CalendarCreateEnter")
                    .setSubject(type.name())
                    .setEventType2(type.toString())
                    .setFromScheduleEntity(entity)
                    .withComponent(component)
                    .toEvent(builder);
            report.build().send();
        }
        return component;
    }

    public static void sureCreate(final EventType type, final String component, CalendarRole entity) {
        ActionItemProvider provider = ActionProviderFactory.createProvider(type.toString());
        if (provider.getConfirmItem() != null) {
            TrackEvent.TrackEventBuilder builder = provider.getConfirmItem().buildEvent();
            // The bizId comes in through the constructor and copyIdentity copies the item's type,
            // data and extra; the entity's fields are applied later in the pool task.
            ActionReport report = new CreateReport(builder.getBizId(), "CalendarCreateSure")
                    .setSubject(type.name())
                    .setEventType2(type.toString())
                    .copyIdentity(builder);
            sendScheduleReport(report, entity, component);
        }
    }

    public static void cancelCreate(EventType type, String component, CalendarRole entity) {
        ActionItemProvider provider = ActionProviderFactory.createProvider(type.toString());
        if (provider != null && provider.getCloseItem() != null) {
            TrackEvent.TrackEventBuilder builder = provider.getCloseItem().buildEvent();
            ActionReport report = new CreateReport(builder.getBizId(), "CalendarCreateCancel")
                    .setSubject(type.name())
                    .copyIdentity(builder);
            sendScheduleReport(report, entity, component);
        }
    }

    public static void requestCreate(String component, String category, String action) {
        // Sent as a ScheduleReport, with the same string as both event type and behavior type.
        ActionReport report = new ScheduleReport("CalendarCreateRequest", "CalendarCreateRequest");
        sendReport(report, category, action, component);
    }

    public static void reportCreateResponse(String component, String action, String category, boolean result, String network) {
    }

    public static void reportCreateSuccess(String component, CalendarRole entity) {
        sendScheduleReport(new CreateReport("Schedule_sc_success", "CalendarCreateSuccess"), entity, component);
    }

    /**
     * The action argument is what sendScheduleReport attaches as the component.
     */
    public static void reportCreateFailed(CalendarRole entity, String action, EventType type) {
        sendScheduleReport(new CreateReport("Schedule_sc_failed", "CalendarCreateFailed").setSubject(type.name()), entity, action);
    }


}

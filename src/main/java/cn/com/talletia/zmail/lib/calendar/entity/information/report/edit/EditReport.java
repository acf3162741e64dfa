/*
 * Reports the steps of editing a schedule. startEdit makes a component UUID, sends an enter event
 * built from the provider's modify item and returns the UUID for the later confirm, cancel,
 * success and failure calls. Each of these stores the caller's action as the report's source. The
 * confirm and cancel methods take the bizId and identity from the provider's modify-confirm or
 * modify-cancel item and send nothing when it is missing. requestEdit and responseEdit set a fixed
 * caller identity and send through sendReport.
 */
package cn.com.talletia.zmail.lib.calendar.entity.information.report.edit;

import cn.com.talletia.app.base.tracking.Tracker;
import cn.com.talletia.app.base.tracking.TrackEvent;
import cn.com.talletia.lib.zm.module.calendar.enums.EventType;
import cn.com.talletia.zmail.lib.calendar.data.entity.CalendarRole;
import cn.com.talletia.zmail.lib.calendar.entity.information.action.ActionItemProvider;
import cn.com.talletia.zmail.lib.calendar.entity.information.action.ActionProviderFactory;
import cn.com.talletia.zmail.lib.calendar.entity.information.report.ActionReport;

public class EditReport extends ActionReport {

    public EditReport(String eventType, String behaviorType) {
        super(eventType, behaviorType);

    }

    /**
     * Passes an empty string to the parent and then sets behaviorType as the event type, so
     * toEvent uses the behavior type as the biz id when none has been set.
     */
    public EditReport(String behaviorType) {
        super("", behaviorType);
    }

    /**
     * Returns a fresh UUID; the parameters do not change the result.
     */
    public static String generateEditId(EventType scheduleEventType, String source, String action, String category) {
        return Tracker.generateUuid();
    }

    /**
     * The id is returned whether or not a modify item exists; the enter event is sent right away
     * on the caller's thread.
     */
    public static String startEdit(EventType type, String action, CalendarRole entity) {
        String component = Tracker.generateUuid();
        ActionItemProvider provider = ActionProviderFactory.createProvider(type.toString());
        if (provider != null && provider.getModifyItem() != null) {
            TrackEvent.TrackEventBuilder builder = provider.getModifyItem().buildEvent();
            TrackEvent.TrackEventBuilder report = new EditReport(builder.getBizId(), "CalendarEditEnter")
                    .setSubject(type.name())
                    .setFromScheduleEntity(entity)
                    .setSource(action)
                    .withComponent(component)
                    .toEvent(builder);
            report.build().send();
        }
        return component;
    }

    public static void sureEdit(EventType type, String action, String component, CalendarRole entity) {
        ActionItemProvider provider = ActionProviderFactory.createProvider(type.toString());
        // Both the provider and its confirm item must be present, or nothing is sent.
        if (provider != null && provider.getModifyConfirmItem() != null) {
            TrackEvent.TrackEventBuilder builder = provider.getModifyConfirmItem().buildEvent();
            ActionReport report = new EditReport(builder.getBizId(), "CalendarEditSure")
                    .setSubject(type.name())
                    .copyIdentity(builder);
            // Set before queuing, so the source is already fixed when the pool task builds the
            // event.
            report.setSource(action);
            sendScheduleReport(report, entity, component);
        }
    }

    public static void cancelEdit(EventType type, String action, String component, CalendarRole entity) {
        ActionItemProvider provider = ActionProviderFactory.createProvider(type.toString());
        if (provider != null && provider.getModifyCancelItem() != null) {
            TrackEvent.TrackEventBuilder builder = provider.getModifyCancelItem().buildEvent();
            ActionReport report = new EditReport(builder.getBizId(), "CalendarEditCancel")
                    .setSubject(type.name())
                    .copyIdentity(builder);
            report.setSource(action);
            sendScheduleReport(report, entity, component);
        }
    }

    public static void reportEditSuccess(EventType type, String action, String component, CalendarRole entity) {
        // No provider lookup; the behavior type doubles as the event type used for the biz id
        // fallback.
        ActionReport report = new  EditReport("CalendarEditSuccess").setSubject(type.name());
        report.setSource(action);
        sendScheduleReport(report, entity, component);
    }

    public static void reportEditFailed(EventType newEventType, String action, String component, CalendarRole entity) {
        ActionReport report = new EditReport("CalendarEditFailed").setSubject(newEventType.name());
        report.setSource(action);
        sendScheduleReport(report, entity, component);
    }

    public static void skipEditB(CalendarRole entity) {

    }

    public static void skipEditC(CalendarRole entity) {

    }

    public static void skipEditD(CalendarRole entity) {

    }

    public static void skipEditE(CalendarRole entity) {

    }

    public static void requestEdit(String component, String category, String action) {
        // setCallerIdentity clears bizData, so only the caller and page identify this request.
        ActionReport report = new EditReport("CalendarEditEequest").setCallerIdentity("sc_newSchedule", "/iCenter/Schedule");
        sendReport(report, category, action, component);
    }

    public static void responseEdit(String component, String category, String action, boolean result, String network) {
        ActionReport report = new EditReport("CalendarEditEesponse").setCallerIdentity("sc_newSchedule", "/iCenter/Schedule");
        // Maps the boolean to "SUCCESS" or "FAILURE"; the network value is attached as well.
        report.setResult(result ? "SUCCESS" : "FAILURE");
        report.setNetwork(network);
        sendReport(report, category, action, component);
    }
}

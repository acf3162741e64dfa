/*
 * Serializable calendar entry holding a title, creation time and event start and end times as
 * strings, plus an id and three flags. The flags are package-visible fields with getters only, so
 * outside this package they can be read but not set.
 */
package cn.com.talletia.zmail.lib.calendar;

import java.io.Serializable;

public class CalendarBean implements Serializable {

    private String title;
    private String createDate;
    private String eventStartDate;
    private String eventEndtDate;
    // the event's uid (the workbench's CalendarComparator orders by it)
    private String uid;
    boolean isMeeting;
    boolean isSchedule;
    boolean isDistrub;


    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }


    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }


    public String getEventStartDate() {
        return eventStartDate;
    }

    public void setEventStartDate(String eventStartDate) {
        this.eventStartDate = eventStartDate;
    }


    /**
     * getEventEndDate and setEventEndDate read and write the field eventEndtDate; the accessor
     * names differ from the field name.
     */
    public String getEventEndDate() {
        return eventEndtDate;
    }

    public void setEventEndDate(String eventendDate) {
        this.eventEndtDate = eventendDate;
    }


    public boolean isMeeting() {
        return isMeeting;
    }


    public boolean isSchedule() {
        return isSchedule;
    }

    public boolean isDistrub() {
        return isDistrub;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}

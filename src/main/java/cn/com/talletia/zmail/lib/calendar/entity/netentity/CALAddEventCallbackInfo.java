/*
 * Read-only JSON entity holding an event id, a business id and a sync number, plus two FilterInfo
 * lists: getMailFilters returns EM and getReminderFilters returns RI. No field is assigned in this
 * class, so each one stays null until it is filled from outside.
 */
package cn.com.talletia.zmail.lib.calendar.entity.netentity;

import cn.com.talletia.lib.zm.entity.AppJsonEntity;
import cn.com.talletia.lib.zm.entity.net.FilterInfo;

import com.google.gson.annotations.Expose;

import java.util.List;

public class CALAddEventCallbackInfo extends AppJsonEntity {

    @Expose(deserialize = false, serialize = false)
    private static final long serialVersionUID = 7320618735032610965L;

    private String ID;
    private String BID;
    private String SYNNO;

    private List<FilterInfo> EM;
    private List<FilterInfo> RI;


    public String getEventId() {
        return ID;
    }

    public String getBusinessId() {
        return BID;
    }

    public String getSyncNo() {
        return SYNNO;
    }

    public List<FilterInfo> getMailFilters() {
        return EM;
    }

    public List<FilterInfo> getReminderFilters() {
        return RI;
    }
}

/*
 * Request body for a manager's takeup booking. The contact list is serialized to a JSON string in
 * P, dates and text go into short keyed fields, and three flags are fixed. The second constructor
 * converts a ContactBundle's contacts with ContactInfoConverter and passes its other fields, in
 * order, to the first constructor.
 */
package cn.com.talletia.zmail.lib.calendar.entity.netentity;

import cn.com.talletia.android.common.util.JsonUtil;
import cn.com.talletia.lib.zm.entity.AppJsonEntity;
import cn.com.talletia.lib.zm.module.contact.entity.net.ContactInfo;
import cn.com.talletia.lib.zm.module.contact.util.ContactInfoConverter;
import cn.com.talletia.zmail.lib.calendar.serverproxy.model.ContactBundle;

import java.util.List;

public class ManagerTakeupReqInfo extends AppJsonEntity {

    private String P;
    private String SD;
    private String ED;
    private String BT;
    private String EF;
    private String BST;
    private String ID;
    private String CD;
    private String LUD;

    public ManagerTakeupReqInfo(List<ContactInfo> contacts,  String startDate, String endDate, String subject, String loc, String detail) {
        setPayload(JsonUtil.toJson(contacts));
        this.SD = startDate;
        this.ED = endDate;
        // BT, EF and BST are always "1", "Y" and "1" for requests built here. Only P can change
        // afterwards, through setPayload.
        this.BT = "1";
        this.EF = "Y";
        this.BST = "1";
        this.ID = subject;
        this.CD = loc;
        this.LUD = detail;
    }

    public ManagerTakeupReqInfo(ContactBundle contactBundle){
        // contactBundle and its contacts list are read before delegation, so the bundle must be
        // non-null.
        this(ContactInfoConverter.toContactInfoList(contactBundle.contacts),contactBundle.label,
                contactBundle.detail,contactBundle.subject,contactBundle.location,contactBundle.organizer);
    }

    public void setPayload(String payload) {
        this.P = payload;
    }
}

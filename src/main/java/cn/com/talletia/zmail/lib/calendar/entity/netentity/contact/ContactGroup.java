/*
 * Pairs a ContactInfo with a list of ContactEntry items through setters only; the list reference
 * is stored as given, not copied, so later changes by the caller show through.
 */
package cn.com.talletia.zmail.lib.calendar.entity.netentity.contact;

import cn.com.talletia.lib.zm.module.contact.entity.net.ContactInfo;

import java.util.List;

/**
 * description 同事集合
 */
public class ContactGroup {

    private ContactInfo contactInfo;

    private List<ContactEntry> entries;

    //<editor-fold desc="Setters">

    public void setContactInfo(ContactInfo contactInfo) {
        this.contactInfo = contactInfo;
    }

    public void setEntries(List<ContactEntry> entries) {
        this.entries = entries;
    }

    //</editor-fold>

}

/*
 * Mutable holder that groups a list of contacts with a label, detail text, id and selection flag,
 * plus organizer, location and subject strings.
 */
package cn.com.talletia.zmail.lib.calendar.serverproxy.model;

import cn.com.talletia.lib.zm.module.contact.entity.data.T_ZM_ContactInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系信息
 */
public class ContactBundle {
    public List<T_ZM_ContactInfo> contacts;
    public String label;
    public String detail;
    public String id;
    public boolean selected;

    public String organizer;
    public String location;
    public String subject;

    /**
     * Starts with an empty, mutable contact list and unselected; organizer, location and subject
     * are not set here and stay null.
     */
    public static ContactBundle create(String id, String label, String detail) {
        ContactBundle bundle = new ContactBundle();
        bundle.contacts = new ArrayList<>();
        bundle.label = label;
        bundle.detail = detail;
        bundle.id = id;
        bundle.selected = false;
        return bundle;
    }

}

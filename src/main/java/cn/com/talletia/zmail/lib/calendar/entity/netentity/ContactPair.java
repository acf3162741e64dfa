/*
 * Holds a calendar contact together with a free-form label string.
 */
package cn.com.talletia.zmail.lib.calendar.entity.netentity;

import cn.com.talletia.lib.zm.module.contact.entity.net.CALContact;

public class ContactPair {
    public CALContact contact;
    public String label;
}

/*
 * Holds a name and email pair; create builds an entry and assigns both fields directly, with no
 * checks, so null values pass through.
 */
package cn.com.talletia.zmail.lib.calendar.entity.netentity.contact;

/**
 * description 邮件同事实体
 */
public class ContactEntry {

    private String name;

    private String email;

    public static ContactEntry create(String name, String email){
        ContactEntry entry = new ContactEntry();
        entry.name = name;
        entry.email = email;
        return entry;
    }

}

/*
 * Holds four boolean flags for one contact's remind handling and converts them to and from
 * labelled contact entries. applyEntry sets one flag from a ContactLabel whose email field holds
 * the label "1" to "4" and whose name field holds the value. toContactEntries writes all four
 * flags back as entries with the same labels and "1"/"0" values, so a flag written by one reads
 * back the same through the other. equals compares all four flags.
 */
package cn.com.talletia.zmail.lib.calendar.entity.information;

import android.text.TextUtils;

import cn.com.talletia.lib.zm.module.contact.entity.net.ContactInfo;
import cn.com.talletia.zmail.lib.calendar.entity.netentity.contact.ContactEntry;
import cn.com.talletia.zmail.lib.calendar.entity.netentity.contact.ContactGroup;
import cn.com.talletia.zmail.lib.calendar.entity.netentity.contact.ContactLabel;

import java.util.ArrayList;
import java.util.List;

/**
 * 提醒人的处理状态
 *
 */
public class RemindFlags {

    public boolean flagOne;

    public boolean flagTwo;

    public boolean flagThree;

    public boolean flagFour;

    /**
     * Sets the flags directly in order one to four, without applyEntry's text parsing.
     */
    public static RemindFlags create(boolean flagOne,
                                     boolean flagTwo, boolean flagThree, boolean flagFour) {
        RemindFlags data = new RemindFlags();
        data.flagOne = flagOne;
        data.flagTwo = flagTwo;
        data.flagThree = flagThree;
        data.flagFour = flagFour;
        return data;
    }

    /**
     * 按标签类型 "1"~"4" 设置对应的标志
     */
    public void applyEntry(ContactLabel remindStatus) {
        // A null label, or one with a null or empty email field, leaves every flag unchanged, and
        // so does any label other than "1" to "4".
        if (remindStatus == null || TextUtils.isEmpty(remindStatus.getEmail())) {
            return;
        }
        String label = remindStatus.getEmail();
        if (label.equals("1")) {
            this.flagOne = parseFlag(remindStatus.getName());
        } else if (label.equals("2")) {
            this.flagTwo = parseFlag(remindStatus.getName());
        } else if (label.equals("3")) {
            this.flagThree = parseFlag(remindStatus.getName());
        } else if (label.equals("4")) {
            this.flagFour = parseFlag(remindStatus.getName());
        }
    }

    /**
     * Only the exact text "1" gives true; "0", "true", an empty string or null all give false.
     */
    private boolean parseFlag(String flag) {
        return "1".equals(flag);
    }
    

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        RemindFlags data = (RemindFlags) o;

        if (flagOne != data.flagOne)
            return false;
        if (flagTwo != data.flagTwo)
            return false;
        if (flagThree != data.flagThree)
            return false;
        return flagFour == data.flagFour;

    }


    /**
     * Returns a list with one group for the given contact, holding four entries ordered "1" to
     * "4"; e.g. flags true, false, false, true give the values "1", "0", "0", "1".
     */
    public List<ContactGroup> toContactEntries(ContactInfo contact) {
        List<ContactGroup> groups = new ArrayList<>();
        ContactGroup group = new ContactGroup();
        group.setContactInfo(contact);

        List<ContactEntry> entries = new ArrayList<>();
        ContactEntry flag1 = ContactEntry.create("1", toFlagString(flagOne));
        entries.add(flag1);
        ContactEntry flag2 = ContactEntry.create("2", toFlagString(flagTwo));
        entries.add(flag2);
        ContactEntry flag3 = ContactEntry.create("3", toFlagString(flagThree));
        entries.add(flag3);
        ContactEntry flag4 = ContactEntry.create("4", toFlagString(flagFour));
        entries.add(flag4);
        group.setEntries(entries);
        groups.add(group);

        return groups;
    }

    private String toFlagString(boolean flag) {
        if (flag) {
            return "1";
        }
        return "0";
    }
}

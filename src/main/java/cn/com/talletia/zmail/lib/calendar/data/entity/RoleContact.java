/*
 * Adapts contact data for the calendar roles. Both factory methods wrap a T_ZM_ContactInfo in a
 * ContactWrapper, which answers name, type and display name from that contact. The type is the
 * contact's VIP value, which BaseCalendarRole.isShared tests.
 */
package cn.com.talletia.zmail.lib.calendar.data.entity;

import cn.com.talletia.lib.zm.module.contact.entity.data.T_ZM_ContactInfo;
import cn.com.talletia.zmail.lib.calendar.entity.dataentity.T_Auth_MemberInfo;

/**
 * des:被分享人
 */
public abstract class RoleContact {
    public abstract String getType();
    public abstract String getName();
    /**
     * Nothing in this class assigns displayName, so the base getDisplayName returns null unless a
     * subclass overrides it, as ContactWrapper does.
     */
    private String displayName;
    public abstract T_ZM_ContactInfo getContactInfo();

    public String getDisplayName() {
        return displayName;
    }

    public static RoleContact fromContactInfo(T_ZM_ContactInfo contact) {
        return new ContactWrapper(contact);
    }

    public static RoleContact fromMemberInfo(T_Auth_MemberInfo memberInfo) {
        T_ZM_ContactInfo contactInfo = new T_ZM_ContactInfo();
        contactInfo.setName(memberInfo.getName());
        contactInfo.setUserId(memberInfo.getUserID());
        contactInfo.setEmail(memberInfo.getEmail());
        // Member fields land in contact fields as written here: category goes into spelling and
        // type into mobile. getNameEn must be non-null, and its slashes are dropped, so "ab/cd"
        // becomes "abcd".
        contactInfo.setSpelling(memberInfo.getCategory());
        contactInfo.setMobile(memberInfo.getType());
        contactInfo.setTelephone(memberInfo.getTE());
        contactInfo.setVip(memberInfo.getVIP());
        contactInfo.setPinyin(memberInfo.getNameEn().replace("/", ""));

        return new ContactWrapper(contactInfo);
    }

    public static class ContactWrapper extends RoleContact {
        private T_ZM_ContactInfo contactInfo;

        public ContactWrapper(T_ZM_ContactInfo contactInfo) {
            this.contactInfo = contactInfo;
        }

        @Override
        public String getName() {
            return contactInfo.getUserId();
        }

        @Override
        public String getType() {
            return contactInfo.getVip();
        }

        @Override
        public String getDisplayName() {
            // The display name is the contact's key, while getName returns its user id.
            return contactInfo.getKey();
        }

        @Override
        public T_ZM_ContactInfo getContactInfo() {
            return contactInfo;
        }
    }
}

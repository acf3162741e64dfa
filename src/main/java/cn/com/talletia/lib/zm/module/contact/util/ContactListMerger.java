/*
 * Adds contacts to a list keyed by email, changing the given list in place and returning it.
 * addContact skips null contacts, contacts without an email and any whose email is already
 * present; otherwise it inserts the contact before the last element, or before the last two when
 * the list ends with a special contact. mergeContacts passes each contact through addContact in
 * order.
 */
package cn.com.talletia.lib.zm.module.contact.util;

import cn.com.talletia.android.common.util.StringUtil;
import cn.com.talletia.lib.zm.module.contact.entity.data.T_ZM_ContactInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ContactListMerger {
    /**
     * 将指定的联系人添加到联系人集合中，插入在最后一个元素之前（末尾为特殊联系人时再前移一位）
     * @param contactList 联系人集合
     * @param contact 指定的联系人
     * @return 添加后的结果
     */
    public List<T_ZM_ContactInfo> addContact(List<T_ZM_ContactInfo> contactList, T_ZM_ContactInfo contact) {
        if (contactList == null) {
            return new CopyOnWriteArrayList<>();
        }
        if (contact == null || StringUtil.isEmpty(contact.getEmail())) {
            return contactList;
        }

        boolean isContained = false;
        T_ZM_ContactInfo item;
        int size = contactList.size();
        for (int i = 0; i < size; i++) {
            item = contactList.get(i);
            // Emails are compared with exact String.equals, so a difference in letter case counts
            // as a new contact; list items must be non-null.
            if (contact.getEmail().equals(item.getEmail())) {
                isContained = true;
                break;
            }
        }
        // 如果已经存在则不添加
        if (!isContained) {
            // Example: [A, B, C] gives position 2, so X is inserted as [A, B, X, C]; if C's id is
            // "-2" or "-3", the position drops to 1, giving [A, X, B, C]. An empty list gives -1,
            // which Math.max raises to 0.
            int insertPosition = contactList.size() - 1;
            insertPosition = Math.max(0, endsWithSpecialContact(contactList) ? insertPosition - 1 : insertPosition);
            contactList.add(insertPosition, contact);
        }

        return contactList;
    }

    /**
     * 将联系人集合合并
     * @param targetContactList 目标联系人集合
     * @param contactList 联系人集合
     * @return 合并后的结果
     */
    public List<T_ZM_ContactInfo> mergeContacts(List<T_ZM_ContactInfo> targetContactList, List<T_ZM_ContactInfo> contactList) {
        if (targetContactList == null) {
            return new CopyOnWriteArrayList<>();
        }
        if (contactList == null) {
            return targetContactList;
        }

        T_ZM_ContactInfo item;
        int size = contactList.size();
        for (int i = 0; i < size; i++) {
            item = contactList.get(i);
            // Contacts added earlier in this loop are checked as well, so duplicates within
            // contactList are dropped, and later items land after earlier ones.
            targetContactList = this.addContact(targetContactList, item);
        }
        return targetContactList;
    }

    /**
     * 是否为特殊联系人（ID为-2或-3）
     * @param item 联系人信息
     * @return 是否为特殊联系人
     */
    public static boolean isSpecialContact(T_ZM_ContactInfo item) {
        // item must be non-null; its id is compared with the strings "-2" and "-3".
        return String.valueOf(-2).equals(item.getId()) || String.valueOf(-3).equals(item.getId());
    }

    /**
     * 判断集合是否以特殊联系人结尾
     * @param contacts 联系人集合
     * @return 是否以特殊联系人结尾
     */
    public boolean endsWithSpecialContact(List<T_ZM_ContactInfo> contacts) {
        int size = contacts.size();
        if (size > 0) {
            int pos = size - 1;
            if (pos >= 0) {
                T_ZM_ContactInfo info = contacts.get(pos);
                return isSpecialContact(info);
            }
        }
        return false;
    }
}

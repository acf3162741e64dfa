/*
 * Carries a contact list with a count; nothing here keeps the count equal to the list size.
 */
package cn.com.talletia.lib.zm.module.contact.response;

import cn.com.talletia.lib.zm.module.contact.entity.data.T_ZM_ContactInfo;

import java.util.List;

/**
 * 类描述  联系人列表及数量
 */

public class ContactListResult {
    public int count;

    public List<T_ZM_ContactInfo> contacts;
}

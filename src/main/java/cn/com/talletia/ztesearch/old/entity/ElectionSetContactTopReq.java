/*
 * Request body for setContactsTop, pairing the current user's short id with the list of contact
 * short ids to pin.
 */
package cn.com.talletia.ztesearch.old.entity;

import cn.com.talletia.account.AccountApiUtils;

import java.io.Serializable;
import java.util.List;

public class ElectionSetContactTopReq implements Serializable {

    /**
     * Read from the account when the object is built, before the constructor body runs.
     * setEmployeeShortId can replace it.
     */
    private String employeeShortId = AccountApiUtils.getCurrUserNo(false);

    private List<String> contactsShortId;

    /**
     * Keeps the caller's list reference rather than a copy.
     */
    public ElectionSetContactTopReq(List<String> id) {
        contactsShortId = id;
    }

    public String getEmployeeShortId() {
        return employeeShortId;
    }

    public void setEmployeeShortId(String employeeShortId) {
        this.employeeShortId = employeeShortId;
    }

    public List<String> getContactsShortId() {
        return contactsShortId;
    }

    public void setContactsShortId(List<String> contactsShortId) {
        this.contactsShortId = contactsShortId;
    }
}

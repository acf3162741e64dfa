/*
 * Request body for setGroupTop, carrying the current user's short id and the ids of the groups to
 * pin.
 */
package cn.com.talletia.ztesearch.old.entity;

import cn.com.talletia.account.AccountApiUtils;

import java.io.Serializable;
import java.util.List;

public class ElectionSetGroupTopReq implements Serializable{

    /**
     * Read from the account when the object is built. setEmployeeShortId can replace it before the
     * request is sent.
     */
    private String employeeShortId = AccountApiUtils.getCurrUserNo(false);
    private List<String> groupIds;

    /**
     * The group id list is kept by reference, not copied.
     */
    public ElectionSetGroupTopReq(List<String> groupIds) {
        this.employeeShortId = getEmployeeShortId();
        this.groupIds = groupIds;
    }

    public String getEmployeeShortId() {
        return employeeShortId;
    }

    public void setEmployeeShortId(String employeeShortId) {
        this.employeeShortId = employeeShortId;
    }

    public List<String> getGroupIds() {
        return groupIds;
    }

    public void setGroupIds(List<String> groupIds) {
        this.groupIds = groupIds;
    }
}

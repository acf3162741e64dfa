/*
 * Serializable save request that pairs a userId with the list of PhoneSaveInfo entries to store,
 * through plain accessors.
 */
package cn.com.talletia.app.settings.old.personinfo.netentity.phone;

import java.io.Serializable;
import java.util.List;

/**
 * Description: 保存手机卡信息请求
 */
public class PhoneSaveRequest implements Serializable {

    private String userId;
    /**
     * Stored by reference, so changes made to the list after it is set show up in this request.
     */
    private List<PhoneSaveInfo> contactsInfos;

    public List<PhoneSaveInfo> getContactsInfos() {
        return contactsInfos;
    }

    public void setContactsInfos(List<PhoneSaveInfo> contactsInfos) {
        this.contactsInfos = contactsInfos;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}

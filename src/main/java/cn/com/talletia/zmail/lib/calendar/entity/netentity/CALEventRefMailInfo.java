/*
 * Pairs an event server id with a mail server id and converts the pair to and from the local row
 * T_CAL_EventRefMail. The row constructor copies the id, business id, both server ids, last update
 * date and enabled flag. toDataEntity writes the same values back and adds the account id passed
 * in.
 */
package cn.com.talletia.zmail.lib.calendar.entity.netentity;

import android.text.TextUtils;

import cn.com.talletia.lib.zm.entity.AppJsonEntity;
import cn.com.talletia.zmail.lib.calendar.entity.dataentity.T_CAL_EventRefMail;

import com.google.gson.annotations.Expose;

public class CALEventRefMailInfo extends AppJsonEntity {

    @Expose(deserialize = false, serialize = false)
    private static final long serialVersionUID = -7552135385540796451L;

    private String ID;
    private String BID;
    /**
     * Filled from the row's event server id; MID likewise holds the row's mail server id.
     */
    private String EID;
    private String MID;
    private String LUD;
    private String EF;

    public CALEventRefMailInfo() {
    }

    public CALEventRefMailInfo(T_CAL_EventRefMail dataInfo) {
        fillFrom(dataInfo);
    }

    private void fillFrom(T_CAL_EventRefMail dataInfo) {
        this.setRefId(dataInfo.getID());
        // A null or empty row business id becomes "", so BID is never null after this step; unlike
        // CALEventInfo, no integer check is made.
        if (!TextUtils.isEmpty(dataInfo.getBID())) {
            this.setBusinessId(dataInfo.getBID());
        } else {
            this.setBusinessId("");
        }
        this.setEventId(dataInfo.getEventServerID());
        this.setMailId(dataInfo.getMailServerID());
        this.setLastUpdateDate(dataInfo.getLastUpdateDate());
        this.setExtFlag(dataInfo.getEnabledFlag());
    }

    /**
     * The only outside value is accountId; every other column is copied one to one from this
     * entity's getters.
     */
    public T_CAL_EventRefMail toDataEntity(String accountId) {
        T_CAL_EventRefMail dataEntity = new T_CAL_EventRefMail();
        dataEntity.setID(getRefId());
        dataEntity.setBID(getBusinessId());
        dataEntity.setEventServerID(getEventId());
        dataEntity.setMailServerID(getMailId());
        dataEntity.setLastUpdateDate(getLastUpdateDate());
        dataEntity.setEnabledFlag(getExtFlag());
        dataEntity.setEMailAccountID(accountId);
        return dataEntity;
    }

    public String getRefId() {
        return ID;
    }

    public void setRefId(String refId) {
        this.ID = refId;
    }

    public String getBusinessId() {
        return BID;
    }

    public void setBusinessId(String businessId) {
        this.BID = businessId;
    }

    public String getEventId() {
        return EID;
    }

    public void setEventId(String eventId) {
        this.EID = eventId;
    }

    public String getMailId() {
        return MID;
    }

    public void setMailId(String mailId) {
        this.MID = mailId;
    }

    public String getLastUpdateDate() {
        return LUD;
    }

    public void setLastUpdateDate(String lastUpdateDate) {
        this.LUD = lastUpdateDate;
    }

    public String getExtFlag() {
        return EF;
    }

    public void setExtFlag(String extFlag) {
        this.EF = extFlag;
    }
}

/*
 * Describes a reminder linked to an event through EID and converts it to and from
 * T_CAL_RemindInfo. fillFrom copies row values into fields whose setter names differ from the row
 * getters. toDataEntity uses the exact mirror of that mapping and adds the account id, so a row
 * survives a round trip field by field. EED and ESD have no accessor and are neither read nor
 * written by the conversions.
 */
package cn.com.talletia.zmail.lib.calendar.entity.netentity;

import android.text.TextUtils;

import cn.com.talletia.lib.zm.entity.AppJsonEntity;
import cn.com.talletia.zmail.lib.calendar.entity.dataentity.T_CAL_RemindInfo;

import com.google.gson.annotations.Expose;

public class CALRemindInfo extends AppJsonEntity {

    @Expose(deserialize = false, serialize = false)
    private static final long serialVersionUID = 332958561435127467L;

    private String ID;
    private String BID;
    /**
     * 开启时间
     */
    private String S;
    /**
     * 结束时间
     */
    private String T;
    /**
     * 提醒时间
     */
    private String B;
    /**
     * 提醒时间单位
     */
    private String BTT;

    /**
     * 重复单元
     */
    private String BRT;
    /**
     * 重复开启时间
     */
    private String RSD;
    /**
     * 重复结束时间
     */
    private String RED;

    /**
     * 提醒类型
     */
    private String RT;

    /**
     * Set from the row's EID and written back to it, which links the reminder to its event.
     */
    private String EID;
    private String LUD;
    private String EF;
    private String EED;
    private String ESD;

    /**
     * A reminder built in code starts with BTT and BRT at "0", and every other field stays null
     * until it is set.
     */
    public CALRemindInfo() {
        super();
        BTT = "0";
        BRT = "0";
    }

    /**
     * Does not chain to the no-argument constructor, so the "0" defaults are not applied. BTT and
     * BRT take the row's before-type and interval-type values directly, null included.
     */
    public CALRemindInfo(T_CAL_RemindInfo dataInfo) {
        fillFrom(dataInfo);
    }

    private void fillFrom(T_CAL_RemindInfo dataInfo) {
        this.setRemindId(dataInfo.getID());
        // A null or empty row business id is stored as "", which keeps BID non-null.
        if (!TextUtils.isEmpty(dataInfo.getBID())) {
            this.setBusinessId(dataInfo.getBID());
        } else {
            this.setBusinessId("");
        }
        // The pairing is fixed: RStatus goes to start time, RType to end time, RBeforeTime to
        // remind unit, RBeforeType to before-time type, IntervalType to before-repeat type and
        // RTime to remind type. toDataEntity reverses exactly these pairs, so changing one side
        // means changing the other.
        this.setStartTime(dataInfo.getRStatus());
        this.setEndTime(dataInfo.getRType());
        this.setRemindUnit(dataInfo.getRBeforeTime());
        this.setBeforeTimeType(dataInfo.getRBeforeType());
        this.setBeforeRepeatType(dataInfo.getIntervalType());
        this.setRepeatStartDate(dataInfo.getRSDate());
        this.setRepeatEndDate(dataInfo.getREDate());
        this.setRemindType(dataInfo.getRTime());
        this.setEventId(dataInfo.getEID());
        this.setLastUpdateDate(dataInfo.getLastUpdateDate());
        this.setExtFlag(dataInfo.getEnabledFlag());
    }

    /**
     * Builds a new row from the getters; the only outside value is accountId, which is stored as
     * EMailAccountID.
     */
    public T_CAL_RemindInfo toDataEntity(String accountId) {
        T_CAL_RemindInfo dataEntity = new T_CAL_RemindInfo();
        dataEntity.setID(getRemindId());
        dataEntity.setBID(getBusinessId());
        dataEntity.setEID(getEventId());
        dataEntity.setRStatus(getStartTime());
        dataEntity.setRType(getEndTime());
        dataEntity.setRBeforeTime(getRemindUnit());
        dataEntity.setRBeforeType(getBeforeTimeType());
        dataEntity.setIntervalType(getBeforeRepeatType());
        dataEntity.setRSDate(getRepeatStartDate());
        dataEntity.setREDate(getRepeatEndDate());
        dataEntity.setRTime(getRemindType());
        dataEntity.setLastUpdateDate(getLastUpdateDate());
        dataEntity.setEnabledFlag(getExtFlag());
        dataEntity.setEMailAccountID(accountId);
        return dataEntity;
    }

    public String getRemindId() {
        return ID;
    }

    public void setRemindId(String remindId) {
        this.ID = remindId;
    }

    public String getBusinessId() {
        return BID;
    }

    public void setBusinessId(String businessId) {
        this.BID = businessId;
    }

    public String getStartTime() {
        return S;
    }

    public void setStartTime(String startTime) {
        this.S = startTime;
    }

    public String getEndTime() {
        return T;
    }

    public void setEndTime(String endTime) {
        this.T = endTime;
    }

    public String getRemindUnit() {
        return B;
    }

    public void setRemindUnit(String remindUnit) {
        this.B = remindUnit;
    }

    public String getRepeatStartDate() {
        return RSD;
    }

    public void setRepeatStartDate(String repeatStartDate) {
        this.RSD = repeatStartDate;
    }

    public String getRepeatEndDate() {
        return RED;
    }

    public void setRepeatEndDate(String repeatEndDate) {
        this.RED = repeatEndDate;
    }

    public String getRemindType() {
        return RT;
    }

    public void setRemindType(String remindType) {
        this.RT = remindType;
    }

    public String getEventId() {
        return EID;
    }

    public void setEventId(String eventId) {
        this.EID = eventId;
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

    /**
     * Holds "0" after the no-argument constructor until a caller sets another value.
     */
    public String getBeforeTimeType() {
        return BTT;
    }

    public void setBeforeTimeType(String beforeTimeType) {
        this.BTT = beforeTimeType;
    }

    public String getBeforeRepeatType() {
        return BRT;
    }

    public void setBeforeRepeatType(String beforeRepeatType) {
        this.BRT = beforeRepeatType;
    }
}

/*
 * Holds an event type record and converts it to and from T_CAL_SystemEventType. fillFrom copies
 * the ten row values as they are, nulls included. toDataEntity passes each getter through
 * stringOf, so the new row receives "" wherever this entity holds null. Unlike the event, ref-mail
 * and remind entities, toDataEntity takes no account id and sets none.
 */
package cn.com.talletia.zmail.lib.calendar.entity.netentity;

import cn.com.talletia.lib.zm.entity.AppJsonEntity;
import cn.com.talletia.zmail.lib.calendar.entity.dataentity.T_CAL_SystemEventType;

import com.google.gson.annotations.Expose;

public class CALEventTypeInfo extends AppJsonEntity {

    @Expose(deserialize = false, serialize = false)
    private static final long serialVersionUID = 5305754205948502119L;

    private String ID;
    private String BID;
    private String N;
    private String T;
    private String ST;
    private String UID;
    private String C;
    private String FC;
    private String LUD;
    private String EF;

    /**
     * Leaves every field null; such an instance still converts, because toDataEntity turns each
     * null into "".
     */
    public CALEventTypeInfo() {

    }

    public CALEventTypeInfo(T_CAL_SystemEventType dataInfo) {
        fillFrom(dataInfo);
    }

    private void fillFrom(T_CAL_SystemEventType dataInfo) {
        this.setTypeId(dataInfo.getID());
        // The business id is copied without the empty-string fallback used by the other entities.
        this.setBusinessId(dataInfo.getBID());
        this.setName(dataInfo.getName());
        this.setType(dataInfo.getTType());
        this.setShowType(dataInfo.getSType());
        this.setUserId(dataInfo.getUserID());
        this.setColor(dataInfo.getColor());
        // The flag code is filled from the row's font colour, and toDataEntity writes it back
        // through setFontColor.
        this.setFlagCode(dataInfo.getFontColor());
        this.setLastUpdateDate(dataInfo.getLastUpdateDate());
        this.setExtFlag(dataInfo.getEnabledFlag());
    }

    public String getTypeId() {
        return ID;
    }

    public void setTypeId(String typeId) {
        this.ID = typeId;
    }

    public String getBusinessId() {
        return BID;
    }

    public void setBusinessId(String businessId) {
        this.BID = businessId;
    }

    public String getName() {
        return N;
    }

    public void setName(String name) {
        this.N = name;
    }

    public String getType() {
        return T;
    }

    public void setType(String type) {
        this.T = type;
    }

    public String getShowType() {
        return ST;
    }

    public void setShowType(String showType) {
        this.ST = showType;
    }

    public String getUserId() {
        return UID;
    }

    public void setUserId(String userId) {
        this.UID = userId;
    }

    public String getColor() {
        return C;
    }

    public void setColor(String color) {
        this.C = color;
    }

    public String getFlagCode() {
        return FC;
    }

    public void setFlagCode(String flagCode) {
        this.FC = flagCode;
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

    public T_CAL_SystemEventType toDataEntity() {
        T_CAL_SystemEventType dataEntity = new T_CAL_SystemEventType();
        // If any setter throws, the stack trace is printed and the partly filled row is still
        // returned. Fields set before the failure keep their values and the rest stay at their
        // defaults.
        try {
            dataEntity.setID(stringOf(getTypeId()));
            dataEntity.setBID(stringOf(getBusinessId()));
            dataEntity.setName(stringOf(getName()));
            dataEntity.setTType(stringOf(getType()));
            dataEntity.setSType(stringOf(getShowType()));
            dataEntity.setUserID(stringOf(getUserId()));
            dataEntity.setColor(stringOf(getColor()));
            dataEntity.setFontColor(stringOf(getFlagCode()));
            dataEntity.setLastUpdateDate(stringOf(getLastUpdateDate()));
            dataEntity.setEnabledFlag(stringOf(getExtFlag()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dataEntity;
    }

    /**
     * Returns "" for null and otherwise the object's toString. For the String getters used here
     * that is the string itself, so "5" stays "5".
     */
    private static String stringOf(Object object) {
        return object != null ? object.toString() : "";
    }
}

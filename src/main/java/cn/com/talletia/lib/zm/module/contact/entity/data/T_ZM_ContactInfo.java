/*
 * Describes one contact row persisted through ORMLite, keyed by userID, with the name, pinyin and
 * spelling columns written through EncryptedStringType. Some getters normalise values: getUserId
 * and getEmail turn null and the literal "null" into "", and getRegName falls back to a fixed enum
 * text when the English name is empty. The group and department ids feed GroupRestrictionUtils,
 * which decides whether a contact is shown. Fields without a DatabaseField annotation, such as
 * VIP, the selection flag and the meeting invite type, live only in memory. equals treats two
 * contacts as the same person when their emails or their user ids agree.
 */
package cn.com.talletia.lib.zm.module.contact.entity.data;

import android.text.TextUtils;

import cn.com.talletia.lib.zm.base.dao.EncryptedStringType;
import cn.com.talletia.lib.zm.module.contact.BaseListContactsOrderEntity;
import cn.com.talletia.lib.zm.module.contact.enums.enumContactType;
import cn.com.talletia.libs.inject.annotation.DataBaseTable;
import cn.com.talletia.libs.inject.enums.TableType;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "T_ZM_ContactInfo")
@DataBaseTable(TableType.User)
/**
 * 联系人类
 */
public class T_ZM_ContactInfo extends BaseListContactsOrderEntity<T_ZM_ContactInfo> {

    @Expose(deserialize = false, serialize = true)
    private static final long serialVersionUID = -6803377544232377235L;

    /**
     * 拼写(固定值: C)
     */
    @DatabaseField(columnName = "C", persisterClass = EncryptedStringType.class)
    public String C;

    /**
     * 地址
     */
    @DatabaseField(columnName = "UserID" , id = true, persisterClass = EncryptedStringType.class)
    public String userID;

    /**
     * 姓名(固定值: Name)
     */
    @DatabaseField(columnName = "Name", persisterClass = EncryptedStringType.class)
    public String Name;

    /**
     * (英文)姓名
     */
    @DatabaseField(columnName = "F")
    public String F;

    /**
     * 固定值: Data
     */
    @DatabaseField(columnName = "Data")
    public String Data;

    /**
     * 邮箱(固定值: Email)
     */
    @DatabaseField(columnName = "Email")
    public String Email;

    /**
     * 电话号码
     */
    @DatabaseField(columnName = "PhoneNumber")
    public String P;

    /**
     * 家庭电话号码(固定值: TE)
     */
    @DatabaseField(columnName = "TE")
    public String TE;

    /**
     * 手机号码(固定值: T)
     */
    @DatabaseField(columnName = "T")
    public String T;

    /**
     * 中文拼音(固定值: Y)
     */
    @DatabaseField(columnName = "Y", persisterClass = EncryptedStringType.class)
    public String Y;

    /**
     * 部门ID
     */
    @DatabaseField(columnName = "DepID")
    public String DepID;

    /**
     * 群组ID
     */
    @DatabaseField(columnName = "GroupID")
    public String GroupID;

    /**
     * 启用标记
     */
    @DatabaseField(columnName = "EnabledFlag")
    private String EnabledFlag;

    /**
     * 创建时间
     */
    @DatabaseField(columnName = "CreateDate")
    private String CreateDate;

    /**
     * 创建用户
     */
    @DatabaseField(columnName = "CreateBy")
    private String CreateBy;

    /**
     * 更新时间
     */
    @DatabaseField(columnName = "LastUpdateDate")
    private String LastUpdateDate;

    /**
     * 更新用户
     */
    @DatabaseField(columnName = "LastUpdateBy")
    private String LastUpdateBy;

    /**
     * Has no DatabaseField annotation, so ORMLite never stores or loads it; setVip only changes
     * the in-memory object.
     */
    private String VIP;

    /**
     * When Gson is built to require Expose, both flags below are left out of serializing and
     * deserializing.
     */
    @Expose(deserialize = false, serialize = false)
    public boolean isFromServer = false;
    @Expose(deserialize = false, serialize = false)
    public boolean isChoosed;

    /**
     * Pinyin lives in column Y, so reads and writes of this value pass through the encrypting
     * persister.
     */
    public String getPinyin() {
        return Y;
    }

    public void setPinyin(String pinyin) {
        this.Y = pinyin;
    }

    /**
     * Spelling lives in column C, which is also encrypted on disk.
     */
    public String getSpelling() {
        return C;
    }

    public void setSpelling(String spelling) {
        this.C = spelling;
    }

    public String getCreateBy() {
        return CreateBy;
    }

    public void setCreateBy(String createBy) {
        CreateBy = createBy;
    }

    public String getLastUpdateDate() {
        return LastUpdateDate;
    }

    public void setLastUpdateDate(String lastUpdateDate) {
        LastUpdateDate = lastUpdateDate;
    }

    public String getLastUpdateBy() {
        return LastUpdateBy;
    }

    public void setLastUpdateBy(String lastUpdateBy) {
        LastUpdateBy = lastUpdateBy;
    }

    public String getEnabledFlag() {
        return EnabledFlag;
    }

    public void setEnabledFlag(String enabledFlag) {
        EnabledFlag = enabledFlag;
    }

    /**
     * GroupRestrictionUtils passes this id to containsId, which matches it only against whole
     * comma-separated entries of the allowed group ids.
     */
    public String getGroupId() {
        return GroupID;
    }

    public void setGroupId(String GroupID) {
        this.GroupID = GroupID;
    }

    /**
     * Matched by prefix: an allowed entry "10" admits the department ids "10" and "1002".
     */
    public String getDepId() {
        return DepID;
    }

    public void setDepId(String DepID) {
        this.DepID = DepID;
    }


    public boolean isFromServer() {
        return isFromServer;
    }

    public void setFromServer(boolean fromServer) {
        isFromServer = fromServer;
    }

    /**
     * isPerson and isLocalData are kept out of Gson in the same way as the flags above, and they
     * start false.
     */
    @Expose(deserialize = false, serialize = false)
    private boolean isPerson = false;
    @Expose(deserialize = false, serialize = false)
    private boolean isLocalData = false;

    public boolean isPerson() {
        return isPerson;
    }

    private  String id;

    public String getId() {
        return this.id;
    }


    /**
     * Returns F unless it is null or empty; in that case the text of enumContactType.REG_NAME
     * stands in, so callers never get null.
     */
    public String getRegName() {
        return TextUtils.isEmpty(F) ? enumContactType.REG_NAME.toString() : F;
    }

    public T_ZM_ContactInfo setRegName(String regName) {
        this.F = regName;
        return this;
    }


    /**
     * Maps null and the string "null" to "", so callers and equals can compare user ids without
     * null checks.
     */
    public String getUserId() {
        if (userID == null || "null".equals(userID)) {
            return "";
        }
        return userID;
    }


    public void setUserId(String userID) {
        this.userID = userID;
    }

    /**
     * Returns Name as stored, without the null normalisation applied to the user id and email.
     */
    public String getName2() {

        return this.Name;
    }

    public void setName(String name) {
        this.Name = name;
    }

    /** 获取 邮箱 */
    public String getEmail() {
        if (Email == null || "null".equals(Email)) {
            return "";
        }
        return Email;
    }

    public void setEmail(String email) {
        this.Email = email;
    }

    public String getData() {
        return Data;
    }

    public void setData(String data) {
        this.Data = data;
    }

    // ------------------------------------------------------------------------

    /* EXTEND FIELDS */

    @Expose(deserialize = false, serialize = false)
    private String eventReceiveStatue;

    @Expose(deserialize = false, serialize = false)
    private MEETING_INVITE_TYPE meetingInviteType = MEETING_INVITE_TYPE.NONE;
    private final String leaderLayer = "1;2;";

    /**
     * NONE is the default; isScheduled and isDisturb test for SCH and DISTURB.
     */
    public enum MEETING_INVITE_TYPE {
        NONE, SCH, DISTURB
    }

    /**
     * UI 扩展属性，是否选中
     */
    public boolean isChoosed() {
        return isChoosed;
    }


    /**
     * 获取电话号码
     */
    public String getPhoneNumber() {
        return P;
    }


    /**
     * 获取手机号码
     */
    public String getMobile() {
        return T;
    }


    /**
     * 获取家庭电话号码
     */
    public String getTelephone() {
        return TE;
    }

    public void setTelephone(String telephone) {
        this.TE = telephone;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.P = phoneNumber;
    }

    public void setMobile(String mobile) {
        this.T = mobile;
    }


    public String getVip() {
        return VIP;
    }

    public void setVip(String vip) {
        this.VIP = vip;
    }

    /**
     * The key comes from the inherited getDefaultValue, not from userID.
     */
    public String getKey() {
        return getDefaultValue();
    }


    /**
     * Reads the inherited field named department, which is separate from the DepID column used for
     * restrictions.
     */
    public String getDepartment() {
        return getField("department");
    }

    public String getEventReceiveStatue() {
        return eventReceiveStatue;
    }


    public void setEventReceiveStatue(String eventReceiveStatue) {
        this.eventReceiveStatue = eventReceiveStatue;
    }

    public MEETING_INVITE_TYPE getMeetingInviteType() {
        return meetingInviteType;
    }

    public void setMeetingInviteType(MEETING_INVITE_TYPE type) {
        this.meetingInviteType = type;
    }

    /**
     * True only when the invite type is SCH; a null type set through setMeetingInviteType gives
     * false.
     */
    public boolean isScheduled() {
        return getMeetingInviteType() == MEETING_INVITE_TYPE.SCH;
    }

    public boolean isDisturb() {
        return getMeetingInviteType() == MEETING_INVITE_TYPE.DISTURB;
    }

    /**
     * Two contacts are equal when either their emails or their userIds match. Both getters turn
     * null and "null" into "", so an empty email never matches and the userIds decide.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        T_ZM_ContactInfo info = (T_ZM_ContactInfo) o;

        if (!TextUtils.isEmpty(getEmail()) && TextUtils.equals(getEmail(), info.getEmail())) {
            return true;
        }

        // Falls back to the user ids; since both sides map null to "", two contacts with no email
        // and no userID are also equal.
        if (TextUtils.equals(getUserId(), info.getUserId())) {
            return true;
        }

        return false;
    }

}

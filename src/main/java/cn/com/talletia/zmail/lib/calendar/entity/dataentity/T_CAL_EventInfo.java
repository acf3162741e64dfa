/*
 * Maps one calendar event to a row of the T_CAL_EventInfo table through ORMLite; DataBaseTable
 * registers the table as shared, and Gson carries the same fields. Most columns are plain strings,
 * timestamps included, so the time checks compare strings and rely on every value using one
 * sortable format. The sender fields SUName, SUID, SUNO and SUEmail have no column. The setSender
 * methods fill them in memory and also write the JSON kept in the SU column, and isSender and
 * toContact read them back. Sync code sees the row through the SyncableItem checks on EnabledFlag,
 * while equality and hashing rest on ID alone.
 */
package cn.com.talletia.zmail.lib.calendar.entity.dataentity;

import android.text.TextUtils;

import cn.com.talletia.android.common.util.JsonUtil;
import cn.com.talletia.android.common.util.StringUtil;
import cn.com.talletia.app.base.commonutils.DateFormatUtil;
import cn.com.talletia.lib.log.Logger2;
import cn.com.talletia.lib.zm.base.dao.EncryptedStringType;
import cn.com.talletia.lib.zm.base.vo.AppVO;
import cn.com.talletia.lib.zm.commonutils.enums.enumEnabledFlag;
import cn.com.talletia.lib.zm.module.calendar.enums.EventType;
import cn.com.talletia.lib.zm.module.contact.entity.data.T_ZM_ContactInfo;
import cn.com.talletia.lib.zm.module.contact.entity.net.CALContact;
import cn.com.talletia.libs.inject.annotation.DataBaseTable;
import cn.com.talletia.libs.inject.enums.TableType;
import cn.com.talletia.zmail.lib.calendar.commonutils.CalendarTimeUtil;
import cn.com.talletia.zmail.lib.calendar.commonutils.ConferenceJoinUtils;
import cn.com.talletia.zmail.lib.calendar.entity.netentity.NoteTagInfo;
import cn.com.talletia.zmail.lib.calendar.module.cload.api.SyncableItem;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.text.ParseException;
import java.util.List;

/**
 * 日程信息表
 */
@DataBaseTable(TableType.Shared)
@DatabaseTable(tableName = "T_CAL_EventInfo")
public class T_CAL_EventInfo extends AppVO implements SyncableItem {

    @Expose(deserialize = false, serialize = false)
    private static final long serialVersionUID = -6044282945866843384L;

    /**
     * BID, not ID, is the ORMLite primary key (id = true), so two rows cannot share a BID. ID is
     * only an indexed column, yet equals and hashCode compare ID.
     */
    @DatabaseField(id = true, columnName = "BID")
    private String BID; // 业务ID
    @DatabaseField(columnName = "ID", index = true)
    private String ID; // 主键ID
    @DatabaseField(columnName = "UserID")
    private String UserID; // 用户ID
    @DatabaseField(columnName = "SYNNO")
    private String SYNNO;
    /**
     * useGetSet = true makes ORMLite go through getTitle and setTitle, so a value loaded from the
     * database passes through the decryptOrDefault step in setTitle; the column itself is written
     * via the EncryptedStringType persister.
     */
    @DatabaseField(columnName = "Title", persisterClass = EncryptedStringType.class, useGetSet = true)
    private String Title; // 标题

    @DatabaseField(columnName = "Content", persisterClass = EncryptedStringType.class)
    private String Content; // 备注
    @DatabaseField(columnName = "EType", index = true)
    private String EType; // 日程类型
    /**
     * These four sender fields, like eventReceiveStatue, setbg and isShowClock, carry no
     * DatabaseField, so ORMLite never stores them; on a freshly loaded row they stay null until
     * setSenderFromJson or their setters fill them.
     */
    private String SUName; // 员工名字
    private String SUID; // 员工ID
    private String SUNO; // 员工号。
    private String SUEmail; // 员工邮箱id。
    /**
     * Holds the sender as JSON, written by setSenderFromContact and setSenderFromCalContact; with
     * useGetSet ORMLite reads and writes it through getSU and setSU.
     */
    @DatabaseField(columnName = "SU", persisterClass = EncryptedStringType.class, useGetSet = true)
    private String SU;
    @DatabaseField(columnName = "TZCode")
    private String TZCode;
    /**
     * ESDate, EEDate and RepeatEndDate are compared as strings in the checks below, so the stored
     * format must sort in time order.
     */
    @DatabaseField(columnName = "ESDate", index = true)
    private String ESDate;// 开始时间yyyyMMddTHHMMss。
    @DatabaseField(columnName = "EEDate")
    private String EEDate; // 结束时间yyyyMMddTHHMMss。
    @DatabaseField(columnName = "EDate")
    private String EDate; // 自己时区的开始时间yyyyMMddTHHMMss
    @DatabaseField(columnName = "Address")
    private String Address; // 地址
    /**
     * Participant lists kept as text; getSummary prints null and empty alike as "[]", and
     * containsPUser searches PUsers as a plain substring.
     */
    @DatabaseField(columnName = "PUsers", persisterClass = EncryptedStringType.class)
    private String PUsers;
    @DatabaseField(columnName = "NPUsers", persisterClass = EncryptedStringType.class)
    private String NPUsers;
    @DatabaseField(columnName = "EStatus")
    private String EStatus;
    @DatabaseField(columnName = "IsPrivate")
    private String IsPrivate;
    @DatabaseField(columnName = "IsSubmit")
    private String IsSubmit;
    @DatabaseField(columnName = "TZ")
    private String TZ;
    @Expose(deserialize = false, serialize = false)
    private String SK;
    @DatabaseField(columnName = "IsDealed")
    private String IsDealed; // 是否已经发布
    @DatabaseField(columnName = "CreateDate")
    private String CreateDate; // 创建时间
    @DatabaseField(columnName = "CreateBy")
    private String CreateBy; // 创建user
    @DatabaseField(columnName = "LastUpdateDate")
    private String LastUpdateDate; // 最后一次更新时间
    @DatabaseField(columnName = "LastUpdateBy")
    private String LastUpdateBy;// 最后一次更新用户
    @SerializedName("EXTINFO")
    @DatabaseField(columnName = "EXTINFO")
    private String ExtInfo;
    /**
     * Keeps the tag list in the text form produced by NoteTagInfo.serializeTags; getTagList parses
     * it again on every call.
     */
    @DatabaseField(columnName = "TAGS")
    private String TAGS;

    /**
     * Drives the SyncableItem checks: "N" makes the row updatable, the text of
     * enumEnabledFlag.ENABLED makes it creatable; resetDefaults sets "Y".
     */
    @DatabaseField(columnName = "EnabledFlag", index = true)
    private String EnabledFlag;

    @DatabaseField(columnName = "EMailAccountID", persisterClass = EncryptedStringType.class)
    private String EMailAccountID;

    private String eventReceiveStatue;   // 接收状态

    private boolean setbg;

    private String isShowClock;

    @DatabaseField(columnName = "RepeatType") // 重复类型
    private String RepeatType;
    @DatabaseField(columnName = "RepeatEnd") // 重复模式
    private String RepeatEnd;
    @DatabaseField(columnName = "RepeatEndDate")  // 重复结束日期
    private String RepeatEndDate;
    @DatabaseField(columnName = "CDT") //日程类型标志
    private String CDT;

    /**
     * TAGS is a String, so edits to the returned list reach it only when passed back through
     * setTagList.
     */
    public List<NoteTagInfo> getTagList() {
        return NoteTagInfo.parseTags(TAGS);
    }

    public void setTagList(List<NoteTagInfo> tagList) {
        this.TAGS = NoteTagInfo.serializeTags(tagList);
    }

    public void setTags(String tags) {
        this.TAGS = tags;
    }

    public String getTags() {
        return this.TAGS;
    }

    /**
     * @return the ID
     */
    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    /**
     * @return the userID
     */
    public String getUserID() {
        return UserID;
    }

    public void setUserID(String userID) {
        UserID = userID;
    }

    /**
     * @return the SYNNO
     */
    public String getSYNNO() {
        return SYNNO;
    }

    /**
     * Returns this so calls can be chained, as setTZCode does.
     */
    public T_CAL_EventInfo setSYNNO(String SYNNO) {
        this.SYNNO = SYNNO;
        return this;
    }

    /**
     * @return the title
     */
    public String getTitle() {
        return Title;
    }

    /**
     * The argument doubles as the fallback of decryptOrDefault, so when that call falls back the
     * value is kept exactly as given.
     */
    public void setTitle(String title) {
        Title = EncryptedStringType.decryptOrDefault(title, title);
    }

    /**
     * @return the content
     */
    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    /**
     * @return the eType
     */
    public String getEType() {
        return EType;
    }

    public void setEType(String eType) {
        EType = eType;
    }

    /**
     * @return the sUName
     */
    public String getSUName() {
        return SUName;
    }

    public void setSUName(String sUName) {
        SUName = sUName;
    }

    /**
     * @param sUID the sUID to set
     */
    public void setSUID(String sUID) {
        SUID = sUID;
    }

    public String getSUNO() {
        return SUNO;
    }

    public void setSUNO(String SUNO) {
        this.SUNO = SUNO;
    }

    public String getSUEmail() {
        return SUEmail;
    }

    public void setSUEmail(String SUEmail) {
        this.SUEmail = SUEmail;
    }

    /**
     * @return the SU
     */
    public String getSU() {
        return SU;
    }

    public void setSU(String SU) {
        this.SU = SU;
    }

    /**
     * @return the TZCode
     */
    public String getTZCode() {
        return TZCode;
    }

    public T_CAL_EventInfo setTZCode(String TZCode) {
        this.TZCode = TZCode;
        return this;
    }

    /**
     * @return the eSDate
     */
    public String getESDate() {
        return ESDate;
    }

    public void setESDate(String ESDate) {
        this.ESDate = ESDate;
    }

    /**
     * @return the eEDate
     */
    public String getEEDate() {
        return EEDate;
    }

    public void setEEDate(String eEDate) {
        EEDate = eEDate;
    }

    /**
     * @return the eDate
     */
    public String getEDate() {
        return EDate;
    }

    public void setEDate(String eDate) {
        EDate = eDate;
    }

    /**
     * @return the address
     */
    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    /**
     * @return the pUsers
     */
    public String getPUsers() {
        return PUsers;
    }

    public void setPUsers(String pUsers) {
        PUsers = pUsers;
    }

    /**
     * @return the nPUsers
     */
    public String getNPUsers() {
        return NPUsers;
    }

    public void setNPUsers(String nPUsers) {
        NPUsers = nPUsers;
    }

    /**
     * @return the eStatus
     */
    public String getEStatus() {
        return EStatus;
    }

    public void setEStatus(String eStatus) {
        EStatus = eStatus;
    }

    /**
     * @return the isPrivate
     */
    public String getIsPrivate() {
        return IsPrivate;
    }

    public void setIsPrivate(String isPrivate) {
        IsPrivate = isPrivate;
    }

    /**
     * @return the bID
     */
    public String getBID() {
        return BID;
    }

    public void setBID(String bID) {
        BID = bID;
    }

    /**
     * @param isSubmit the isSubmit to set
     */
    public void setIsSubmit(String isSubmit) {
        IsSubmit = isSubmit;
    }

    /**
     * @return the tZ
     */
    public String getTZ() {
        return TZ;
    }

    public void setTZ(String tZ) {
        TZ = tZ;
    }

    /**
     * @param sK the sK to set
     */
    public void setSK(String sK) {
        SK = sK;
    }

    /**
     * @return 标题的小写形式，方便对比查询
     */
    public String getLowerCaseTitle() {
        // A null title becomes "", so the result is never null; toLowerCase uses the default
        // locale.
        String str = new StringBuffer().append(getTitle() == null ? "" : getTitle()).toString();
        return str.toLowerCase();
    }

    /**
     * @return the isDealed
     */
    public String getIsDealed() {
        return IsDealed;
    }

    public void setIsDealed(String isDealed) {
        IsDealed = isDealed;
    }

    /**
     * True only for exactly "0"; null or any other value, including the "1" set by resetDefaults,
     * gives false.
     */
    public boolean isNotDealed() {
        return "0".equals(IsDealed);
    }

    /**
     * @return the createDate
     */
    public String getCreateDate() {
        return CreateDate;
    }

    public void setCreateDate(String createDate) {
        CreateDate = createDate;
    }

    /**
     * @return the createBy
     */
    public String getCreateBy() {
        return CreateBy;
    }

    public void setCreateBy(String createBy) {
        CreateBy = createBy;
    }

    /**
     * @return the lastUpdateDate
     */
    public String getLastUpdateDate() {
        return LastUpdateDate;
    }

    public void setLastUpdateDate(String lastUpdateDate) {
        LastUpdateDate = lastUpdateDate;
    }

    /**
     * @return the lastUpdateBy
     */
    public String getLastUpdateBy() {
        return LastUpdateBy;
    }

    public void setLastUpdateBy(String lastUpdateBy) {
        LastUpdateBy = lastUpdateBy;
    }

    /**
     * @return the enabledFlag
     */
    public String getEnabledFlag() {
        return EnabledFlag;
    }

    public void setEnabledFlag(String enabledFlag) {
        EnabledFlag = enabledFlag;
    }

    /**
     * @return the eMailAccountID
     */
    public String getEMailAccountID() {
        return EMailAccountID;
    }

    public void setEMailAccountID(String eMailAccountID) {
        EMailAccountID = eMailAccountID;
    }

    @Override
    public String toString() {
        // Leaves out SYNNO, TZCode, TZ, NPUsers and ExtInfo, and prints Title, Content and PUsers
        // as held in memory.
        return "T_CAL_EventInfo [ID=" + ID + ", UserID=" + UserID + ", Title=" + Title + ", Content=" + Content
                + ", EType=" + EType + ", SUName=" + SUName + ", SUID=" + SUID + ", SUNO=" + SUNO + ", SUEmail="
                + SUEmail + ", SU=" + SU + ", ESDate=" + ESDate + ", EEDate=" + EEDate + ", EDate=" + EDate
                + ", Address=" + Address + ", PUsers=" + PUsers + ", EStatus=" + EStatus + ", IsPrivate=" + IsPrivate
                + ", BID=" + BID + ", IsSubmit=" + IsSubmit + ", SK=" + SK + ", IsDealed=" + IsDealed + ", CreateDate="
                + CreateDate + ", CreateBy=" + CreateBy + ", LastUpdateDate=" + LastUpdateDate + ", LastUpdateBy="
                + LastUpdateBy + ", TAGS=" + TAGS + ", EnabledFlag=" + EnabledFlag + ", EMailAccountID="
                + EMailAccountID + ", isShowClock=" + isShowClock + ", RepeatType=" + RepeatType + ", RepeatEnd="
                + RepeatEnd + ", RepeatEndDate=" + RepeatEndDate + ", CDT=" + CDT +"]";
    }

    /**
     * Converts EType via EventType.fromString on each call, so a null or unknown type yields
     * whatever fromString returns for it.
     */
    public EventType getEventType() {
        return EventType.fromString(getEType());
    }

    /**
     * @return the repeatType
     */
    public String getRepeatType() {
        return RepeatType;
    }

    public void setRepeatType(String repeatType) {
        this.RepeatType = repeatType;
    }

    /**
     * @return the repeatEnd
     */
    public String getRepeatEnd() {
        return RepeatEnd;
    }

    public void setRepeatEnd(String repeatEnd) {
        this.RepeatEnd = repeatEnd;
    }

    /**
     * @return the repeatEndDate
     */
    public String getRepeatEndDate() {
        return RepeatEndDate;
    }

    public void setRepeatEndDate(String repeatEndDate) {
        this.RepeatEndDate = repeatEndDate;
    }

    /**
     * @return the extInfo
     */
    public String getExtInfo() {
        return ExtInfo;
    }

    public void setExtInfo(String extInfo) {
        this.ExtInfo = extInfo;
    }

    public String getParsedExtInfo() {
        return ConferenceJoinUtils.getCno(getExtInfo());
    }

    /**
     * Sets only these ten fields; title, dates, participants, type and time zone keep their
     * values, so a reused object still carries its old event data.
     */
    public void resetDefaults() {
        setBID(""); // 业务ID
        setContent(""); // 内容
        setEStatus("0");
        setIsPrivate("0");
        setIsSubmit("0");
        setIsDealed("1");
        setEnabledFlag("Y");
        setEMailAccountID("");
        setRepeatType("0");
        setRepeatEnd("0");
    }

    /**
     * Compares the whole getSummary text, so two events match only when every listed field agrees;
     * a null summary gives false.
     */
    public boolean matchesSummary(String summary) {
        boolean equalsMeeting = false;
        if (getSummary().equals(summary)) {
            equalsMeeting = true;
        }
        return equalsMeeting;
    }

    /**
     * Builds a fingerprint of the listed fields for matchesSummary. Null or empty PUsers and
     * NPUsers both print as "[]", so those two states compare equal, while other null fields print
     * as "null".
     */
    public String getSummary() {
        return new StringBuilder().append("T_CAL_EventInfo [Title=").append(Title).append(", Content=").append(Content)
                .append(",ESDate=").append(ESDate).append(", EEDate=").append(EEDate).append(", TAGS=").append(TAGS)
                .append(", Address=").append(Address).append(", PUsers=").append(!TextUtils.isEmpty(PUsers) ? PUsers : "[]")
                .append(", NPUsers=").append(!TextUtils.isEmpty(NPUsers) ? NPUsers : "[]")
                .append(", RepeatType=").append(RepeatType)
                .append(", RepeatEndDate=").append(RepeatEndDate)
                .append(", TAGS=").append(TAGS)
                .append("]").toString();
    }


    /**
     * True only when EnabledFlag is exactly "N".
     */
    @Override
    public boolean isUpdatable() {
        return !TextUtils.isEmpty(getEnabledFlag()) && "N".equals(this.getEnabledFlag());
    }

    @Override
    public boolean isCreatable() {
        // Compares with the text of enumEnabledFlag.ENABLED; a null or empty flag gives false.
        return !TextUtils.isEmpty(getEnabledFlag()) && enumEnabledFlag.ENABLED.toString().equals(this.getEnabledFlag());
    }


    /**
     * Two objects with the same non-null ID are equal even when every other field differs; with a
     * null ID only the same instance is equal.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof T_CAL_EventInfo)) {
            return false;
        }
        T_CAL_EventInfo l = (T_CAL_EventInfo) o;
        return ID != null ? ID.equals(l.ID) : this == l;
    }

    /**
     * Follows equals: hashes ID, or falls back to the superclass hash when ID is null; changing ID
     * on an object held in a hash set or map makes it unreachable there.
     */
    @Override
    public int hashCode() {
        return ID != null ? ID.hashCode() : super.hashCode();
    }

    public String getCDT() {
        return CDT;
    }

    public void setCDT(String CDT) {
        this.CDT = CDT;
    }

    public String getEventReceiveStatue() {
        return eventReceiveStatue;
    }

    public void setEventReceiveStatue(String eventReceiveStatue) {
        this.eventReceiveStatue = eventReceiveStatue;
    }

    /**
     * Returns true at once when the join flag in ExtInfo is on. Otherwise it parses ESDate, moves
     * it 10 minutes earlier, formats it back and compares date with it as strings: with a start of
     * 10:00 the threshold is 09:50, so a date at 09:50 gives false and 09:51 gives true. date must
     * be non-null and in the DateFormatUtil default format for this to follow time order; an empty
     * or unparsable ESDate yields false, the parse error being only printed.
     */
    public boolean isRichMeetingAvailable(String date) {
        if (ConferenceJoinUtils.isFlagOn(ConferenceJoinUtils.getJoin(this.getExtInfo()))) {
            return true;
        }

        if (ESDate != null && !TextUtils.isEmpty(ESDate)) {
            try {
                // 开始时间提前10分钟
                String ESDateAhead = DateFormatUtil.formatDefault(DateFormatUtil.addMinutes(DateFormatUtil.parseDefault(ESDate), -10));
                int cmpRes = date.compareTo(ESDateAhead);
                Logger2.logDebug("Event","isRichMeetingAvaliable: %s = %s, %s => %d", ESDate, ESDateAhead, date, cmpRes);
                if (cmpRes > 0) {
                    return true;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return false;
    }


    /**
     * Strictly after: an end equal to the current time string, or a null or empty EEDate, gives
     * false. This relies on CalendarTimeUtil producing the same format as EEDate.
     */
    public boolean isNotEnded() {
        String currentTime = CalendarTimeUtil.currentTimeString();
        if (EEDate != null && !TextUtils.isEmpty(EEDate) && EEDate.compareTo(currentTime) > 0) {
            return true;
        }
        return false;
    }

    /**
     * Same string check as isNotEnded, but against a time supplied by the caller, which must be
     * non-null.
     */
    public boolean isEndDateAfter(String time) {
        if (EEDate != null && !TextUtils.isEmpty(EEDate) && EEDate.compareTo(time) > 0) {
            return true;
        }
        return false;
    }

    /**
     * Substring search over the raw PUsers text, so any account text contained in it matches,
     * including a shorter address that is part of a longer one; emailAccount must be non-null.
     */
    public boolean containsPUser(String emailAccount) {
        return PUsers != null && !TextUtils.isEmpty(PUsers) && PUsers.contains(emailAccount);
    }

    /**
     * Compares EType with the text of EventType.MEETING; a null EType gives false.
     */
    public boolean isMeeting() {
        return EventType.MEETING.toString().equals(getEType());
    }

    /**
     * CDT "3" forces false before any account check. Otherwise the account must be non-empty and
     * equal SUNO or SUEmail; neither has a column, so on a row just loaded from the database the
     * result is false until the sender fields are filled.
     */
    public boolean isSender(String accountID) {
        boolean result = true;
        if ("3".equals(getCDT())) {
            //CDT=3时不能确定发送者即为登录者，result=false；
            result = false;
        } else if (!StringUtil.isEmpty(accountID)
                && (accountID.equals(SUNO) || accountID.equals(SUEmail)  )) {
            //能确定发送者即为登录者，result=true；
            result = true;
        } else {
            //不能确定发送者，result=false。
            result = false;
        }
        return result;
    }

    /**
     * 转换成联系人
     */
    public static CALContact toContact(T_CAL_EventInfo uno) {

        // Maps SUEmail to groupName, SUNO to userNo and SUName to nickName, turning null or empty
        // into ""; the email field itself stays empty. setSenderFromCalContact reads groupName
        // back into SUEmail, so the two match for these three fields.
        CALContact user = new CALContact();
        String UserEmail = uno.getSUEmail();
        if (!TextUtils.isEmpty(UserEmail)) {
            user.setGroupName(UserEmail);
        } else {
            user.setGroupName("");
        }

        String unoNo = uno.getSUNO();
        if (!TextUtils.isEmpty(unoNo)) {
            user.setUserNo(unoNo);
        } else {
            user.setUserNo("");
        }

        String UserName = uno.getSUName();
        if (!TextUtils.isEmpty(UserName)) {
            user.setNickName(UserName);
        } else {
            user.setNickName("");
        }

        user.setEmail("");
        user.setPhone("");
        user.setTelephone("");
        user.setStatus("");
        user.setJob("");
        user.setDisplayName("");
        user.setRemark("");

        return user;
    }

    public void setSenderFromJson(String senderJson) {

        // Tries the JSON as T_ZM_ContactInfo first and accepts it only with a non-null Email, then
        // as CALContact, accepted only with a non-null groupName. If neither fits, all five sender
        // fields, SU included, are set to "".
        T_ZM_ContactInfo contact = JsonUtil.fromJson(senderJson, T_ZM_ContactInfo.class);
        if (contact != null && contact.Email != null) {
            setSenderFromContact(contact);
        } else {
            CALContact calContact = JsonUtil.fromJson(senderJson, CALContact.class);
            if (calContact != null && calContact.getGroupName() != null) {
                setSenderFromCalContact(calContact);
            } else {
                setSUName("");
                setSUID("");
                setSUNO("");
                setSUEmail("");
                setSU("");
            }
        }

    }

    /**
     * SUID and SUNO both take the contact's userId, and SU keeps the whole contact as JSON; a null
     * contact leaves every field unchanged.
     */
    public void setSenderFromContact(T_ZM_ContactInfo contact) {
        if (contact != null) {
            setSUName(contact.getName2());
            setSUID(contact.getUserId());
            setSUNO(contact.getUserId());
            setSUEmail(contact.getEmail());
            setSU(JsonUtil.toJson(contact));
        }
    }

    /**
     * Package-private. SUEmail comes from groupName, matching toContact, and SU stores the JSON of
     * CALContact.toContactInfo(contact), not of the CALContact itself.
     */
    void setSenderFromCalContact(CALContact contact) {
        if (contact != null) {
            setSUName(contact.getNickName());
            setSUID(contact.getUserNo());
            setSUNO(contact.getUserNo());
            setSUEmail(contact.getGroupName());
            setSU(JsonUtil.toJson(CALContact.toContactInfo(contact)));
        }
    }

}

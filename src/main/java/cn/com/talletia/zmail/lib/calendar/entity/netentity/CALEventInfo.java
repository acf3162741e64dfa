/*
 * Converts calendar events between the local row type T_CAL_EventInfo and this JSON entity. The
 * row constructor calls fillFrom, which copies each column, clears a non-numeric business id and
 * rewrites UTC in the time zone code to GMT. It also passes the start, end and repeat-end dates
 * through formatTime and turns the stored attendee and notify contact lists into CALContact JSON
 * arrays. toDataEntity goes the other way: it parses the subject JSON into a CALContact, turns the
 * contact arrays back through normalizeContacts and stamps the account id. fillFrom must set the
 * time zone code before it converts any date, because formatTime reads that code.
 */
package cn.com.talletia.zmail.lib.calendar.entity.netentity;

import android.text.TextUtils;

import cn.com.talletia.android.common.util.JsonUtil;
import cn.com.talletia.android.common.util.RegexUtil;
import cn.com.talletia.app.base.commonutils.TimeZoneUtil;
import cn.com.talletia.lib.zm.entity.AppJsonEntity;
import cn.com.talletia.lib.zm.module.contact.entity.data.T_ZM_ContactInfo;
import cn.com.talletia.lib.zm.module.contact.entity.net.CALContact;
import cn.com.talletia.zmail.lib.calendar.entity.dataentity.T_CAL_EventInfo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class CALEventInfo extends AppJsonEntity {

    @Expose(deserialize = false, serialize = false)
    private static final long serialVersionUID = 5844508974786823911L;

    private String ID;
    private String BID;
    private String UID;
    @SerializedName("EXTINFO")
    private String ExtInfo;
    private String TI;
    private String C;
    private String T;
    private String SU;
    private String TZ;
    private String TZCODE;
    private String SD;
    private String ED;
    private String DT;
    private String A;
    private String P;
    private String NF;
    private String S;
    private String IP;
    private String ISSTAG;
    private String TN;
    private String LUD;
    private String EF;
    private String LC;
    private String FC;
    private String RT;
    private String RET;
    private String RED;
    private String SYNNO;
    private String CDT;
    private List<NoteTagInfo> TAGS;
    
    /**
     * Returns TimeZoneUtil.getServerDateTimeString for the given time and the current TZCODE. The
     * empty starting value is always replaced, and the result depends on TZCODE having been set
     * first.
     */
    public String formatTime(String originalTime){
    	String newTime = "";
    	newTime = TimeZoneUtil.getServerDateTimeString(getTimeZoneCode(), originalTime);
    	return newTime;
    }

    public CALEventInfo() {
    }

    public CALEventInfo(T_CAL_EventInfo dataInfo) {
        fillFrom(dataInfo);
    }

    private void fillFrom(T_CAL_EventInfo dataInfo) {
        this.setEventId(dataInfo.getID());
        // The business id is kept only when it is non-empty and RegexUtil accepts it as an
        // integer. For example, "123" is copied, while null, "" or "abc" become an empty string.
        if (!TextUtils.isEmpty(dataInfo.getBID()) && RegexUtil.isValidInteger(dataInfo.getBID())) {
            this.setBusinessId(dataInfo.getBID());
        } else {
            this.setBusinessId("");
        }
        this.setUserId(dataInfo.getUserID());
        this.setTitle(dataInfo.getTitle());
        this.setContent(dataInfo.getContent());
        this.setSummary(dataInfo.getEType());
        this.setSyncNo(dataInfo.getSYNNO());
        // The subject is rebuilt from the row by T_CAL_EventInfo.toContact and stored as JSON;
        // toDataEntity parses this same string back into a CALContact.
        this.setSubject(JsonUtil.toJson(T_CAL_EventInfo.toContact(dataInfo)));
        this.setTimeZone(dataInfo.getTZ());
        String tzCodeStr = dataInfo.getTZCode();
        // A code such as "UTC+08:00" becomes "GMT+08:00", while null, empty or other codes pass
        // through unchanged. replace swaps every occurrence of UTC, not only the leading one.
        if (!TextUtils.isEmpty(tzCodeStr) && tzCodeStr.startsWith("UTC")) {
            tzCodeStr = tzCodeStr.replace("UTC", "GMT");
        }
        this.setTimeZoneCode(tzCodeStr);

        // These conversions must follow setTimeZoneCode because formatTime reads TZCODE.
        // toDataEntity writes the converted dates back as they are, with no reverse conversion.
        this.setStartDate(formatTime(dataInfo.getESDate()));
        this.setEndDate(formatTime(dataInfo.getEEDate()));
        this.setDueTime(dataInfo.getEDate());
        // Several setters here read row getters under other names: address goes into alarm, EType
        // into summary, EStatus into start time and IsPrivate into invitees. toDataEntity applies
        // the mirror mapping, so each of these values returns to the column it came from.
        this.setAlarm(dataInfo.getAddress());
        this.setCreateDate(dataInfo.getCDT());
        this.setTags(dataInfo.getTagList());
        // Every event built from a row gets tag flag "1", whatever its tag list holds.
        this.setTagFlag("1");

        List<CALContact> calContactList = new ArrayList<CALContact>();
        List<T_ZM_ContactInfo> contacts;
        // The anonymous TypeToken subclass keeps the List<T_ZM_ContactInfo> element type so that
        // JsonUtil.fromJson can build typed contact objects.
        TypeToken<List<T_ZM_ContactInfo>> pTypeToken = new TypeToken<List<T_ZM_ContactInfo>>(){};
        // Stored attendees are parsed only when the JSON text is non-empty, and each non-null
        // entry is converted with CALContact.fromContactInfo. An absent, empty or all-null list
        // gives the literal "[]".
        if (!TextUtils.isEmpty(dataInfo.getPUsers())) {
            contacts = JsonUtil.fromJson(dataInfo.getPUsers(), pTypeToken);
        } else {
            contacts = null;
        }
        if (contacts != null && !contacts.isEmpty()) {
            for (int index = 0; index < contacts.size(); ++index) {
                T_ZM_ContactInfo dataContact = contacts.get(index);
                if (dataContact != null) {
                    calContactList.add(CALContact.fromContactInfo(dataContact));
                }
            }
        }
        if (!calContactList.isEmpty()) {
            this.setAttendees(JsonUtil.toJson(calContactList.toArray()));
        } else {
            this.setAttendees("[]");
        }
        // The list is reused for the notify contacts below; without clearing it, the attendees
        // would also be written into NF.
        calContactList.clear();
        
        pTypeToken = new TypeToken<List<T_ZM_ContactInfo>>(){};
        // Same flow as for attendees, reading NPUsers and writing the result into NF, again with
        // "[]" as the fallback.
        contacts = !TextUtils.isEmpty(dataInfo.getNPUsers()) ? JsonUtil.fromJson(dataInfo.getNPUsers(), pTypeToken) : null;
        if (contacts != null && !contacts.isEmpty()) {
            for (int index = 0; index < contacts.size(); ++index) {
                T_ZM_ContactInfo dataContact = contacts.get(index);
                if (dataContact != null) {
                    calContactList.add(CALContact.fromContactInfo(dataContact));
                }
            }
        }
        if (!calContactList.isEmpty()) {
            this.setNotifyFlag(JsonUtil.toJson(calContactList.toArray()));
        } else {
            this.setNotifyFlag("[]");
        }

        this.setExtInfo(dataInfo.getExtInfo());
        this.setStartTime(dataInfo.getEStatus());
        this.setInvitees(dataInfo.getIsPrivate());
        this.setRepeatEndTime(dataInfo.getRepeatEnd());
        this.setRepeatEndDate(formatTime(dataInfo.getRepeatEndDate()));
        this.setRepeatType(dataInfo.getRepeatType());
        this.setLastUpdateDate(dataInfo.getLastUpdateDate());
        this.setExtFlag(dataInfo.getEnabledFlag());

        // Template name, last change and folder code are always blanked for events built from a
        // row; none of them is taken from the row.
        this.setTemplateName("");
        this.setLastChange("");
        this.setFolderCode("");
    }

    /**
     * Builds a fresh row from this entity's fields and stamps the given account id into
     * EMailAccountID. The subject must hold CALContact JSON, because the parsed user number fills
     * both SUNO and SUID and the parsed group name fills SUEmail.
     */
    public T_CAL_EventInfo toDataEntity(String accountId) {
        T_CAL_EventInfo dataEntity = new T_CAL_EventInfo();
        dataEntity.setID(getEventId());
        dataEntity.setBID(getBusinessId());
        dataEntity.setUserID(getUserId());
        dataEntity.setTitle(getTitle());
        dataEntity.setContent(getContent());
        dataEntity.setAddress(getAlarm());
        dataEntity.setEType(getSummary());

        dataEntity.setCDT(getCreateDate());

        dataEntity.setEStatus(getStartTime());
        dataEntity.setIsPrivate(getInvitees());
        dataEntity.setSYNNO(getSyncNo());
        dataEntity.setTagList(getTags());

        CALContact calContact = JsonUtil.fromJson(getSubject(), CALContact.class);
        // The raw subject JSON is kept as well as the fields taken from it.
        dataEntity.setSU(getSubject());
        dataEntity.setSUNO(calContact.getUserNo());
        dataEntity.setSUName(calContact.getNickName());
        dataEntity.setSUID(calContact.getUserNo());
        dataEntity.setSUEmail(calContact.getGroupName());

        dataEntity.setExtInfo(getExtInfo());
        dataEntity.setTZ(getTimeZone());
        dataEntity.setTZCode(getTimeZoneCode());
        dataEntity.setESDate(getStartDate());
        dataEntity.setEEDate(getEndDate());
        dataEntity.setEDate(getDueTime());
        dataEntity.setRepeatEnd(getRepeatEndTime());
        dataEntity.setRepeatEndDate(getRepeatEndDate());
        dataEntity.setRepeatType(getRepeatType());

        // Attendee and notify JSON are converted from CALContact form through
        // CALContact.toContactInfo before they are stored in the row.
        dataEntity.setPUsers(normalizeContacts(getAttendees()));
        dataEntity.setNPUsers(normalizeContacts(getNotifyFlag()));

        dataEntity.setLastUpdateDate(getLastUpdateDate());
        dataEntity.setEnabledFlag(getExtFlag());
        dataEntity.setEMailAccountID(accountId);
        return dataEntity;
    }

    /**
     * Parses the string as a CALContact list through contactListType, converts each non-null entry
     * with CALContact.toContactInfo and serializes the result as an array. Each of these cases
     * gives "[]": null or empty input, a list that parses to null or empty, or a list with only
     * null entries. For example, "[]" parses to an empty list and comes back as "[]".
     */
    private String normalizeContacts(String contactString) {
        String contactsString = null;
        if (!TextUtils.isEmpty(contactString)) {
            List<Object> contactInfoList = new ArrayList<Object>();
            List<CALContact> contacts = JsonUtil.fromJson(contactString, contactListType);
            if (contacts != null && !contacts.isEmpty()) {
                for (int index = 0; index < contacts.size(); ++index) {
                    CALContact calContact = contacts.get(index);
                    if (calContact != null) {
                        contactInfoList.add(CALContact.toContactInfo(calContact));
                    }
                }
            }
            if (!contactInfoList.isEmpty()) {
                contactsString = JsonUtil.toJson(contactInfoList.toArray());
            }
        }
        if (contactsString == null) {
            contactsString = "[]";
        }
        return contactsString;
    }

    /**
     * Shared type description for the CALContact list that normalizeContacts parses.
     */
    static final TypeToken<List<CALContact>> contactListType = new TypeToken<List<CALContact>>(){};

    public void setTagFlag(String tagFlag) {
        this.ISSTAG = tagFlag;
    }

    public List<NoteTagInfo> getTags() {
        return TAGS;
    }

    public void setTags(List<NoteTagInfo> tags) {
        this.TAGS = tags;
    }

    public String getCreateDate() {
        return CDT;
    }

    public void setCreateDate(String createDate) {
        this.CDT = createDate;
    }

    public String getEventId() {
        return ID;
    }

    public void setEventId(String eventId) {
        this.ID = eventId;
    }

    public String getBusinessId() {
        return BID;
    }

    public void setBusinessId(String businessId) {
        this.BID = businessId;
    }

    public String getUserId() {
        return UID;
    }

    public void setUserId(String userId) {
        this.UID = userId;
    }

    public String getExtInfo() {
        return ExtInfo;
    }

    public void setExtInfo(String extInfo) {
        ExtInfo = extInfo;
    }

    public String getTitle() {
        return TI;
    }

    public void setTitle(String title) {
        this.TI = title;
    }

    public String getContent() {
        return C;
    }

    public void setContent(String content) {
        this.C = content;
    }

    public String getSummary() {
        return T;
    }

    public void setSummary(String summary) {
        this.T = summary;
    }

    public String getSubject() {
        return SU;
    }

    public void setSubject(String subject) {
        this.SU = subject;
    }

    public String getStartDate() {
        return SD;
    }

    public void setStartDate(String startDate) {
        this.SD = startDate;
    }

    public String getEndDate() {
        return ED;
    }

    public void setEndDate(String endDate) {
        this.ED = endDate;
    }

    public String getDueTime() {
        return DT;
    }

    public void setDueTime(String dueTime) {
        this.DT = dueTime;
    }

    public String getAlarm() {
        return A;
    }

    public void setAlarm(String alarm) {
        this.A = alarm;
    }

    public String getAttendees() {
        return P;
    }

    public void setAttendees(String attendees) {
        this.P = attendees;
    }

    public String getNotifyFlag() {
        return NF;
    }

    public void setNotifyFlag(String notifyFlag) {
        this.NF = notifyFlag;
    }

    public String getStartTime() {
        return S;
    }

    public void setStartTime(String startTime) {
        this.S = startTime;
    }

    public String getInvitees() {
        return IP;
    }

    public void setInvitees(String invitees) {
        this.IP = invitees;
    }

    public void setTemplateName(String templateName) {
        this.TN = templateName;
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

    public void setLastChange(String lastChange) {
        this.LC = lastChange;
    }

    public void setFolderCode(String folderCode) {
        this.FC = folderCode;
    }

    public String getRepeatType() {
        return RT;
    }

    public void setRepeatType(String repeatType) {
        this.RT = repeatType;
    }

    public String getRepeatEndTime() {
        return RET;
    }

    public void setRepeatEndTime(String repeatEndTime) {
        this.RET = repeatEndTime;
    }

    public String getRepeatEndDate() {
        return RED;
    }

    public void setRepeatEndDate(String repeatEndDate) {
        this.RED = repeatEndDate;
    }

    public String getSyncNo() {
        return SYNNO;
    }

    /**
     * Returns this so that the sync number and the time zone can be set in one chain.
     */
    public CALEventInfo setSyncNo(String syncNo) {
        this.SYNNO = syncNo;
        return this;
    }

    public String getTimeZone() {
        return TZ;
    }

    public CALEventInfo setTimeZone(String timeZone) {
        this.TZ = timeZone;
        return this;
    }

    public String getTimeZoneCode() {
        return TZCODE;
    }

    public void setTimeZoneCode(String timeZoneCode) {
        this.TZCODE = timeZoneCode;
    }
}

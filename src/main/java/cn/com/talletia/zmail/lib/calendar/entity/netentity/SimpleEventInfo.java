/*
 * Calendar event as shown in lists, holding server-style string fields under short keys.
 * fromEventInfo builds one from a stored T_CAL_EventInfo, normalizing the invite state and the
 * shared-user JSON. Other methods then derive invite actions, notification decisions and
 * local-zone start and end times. currTime caches the local conversion of SD: getCurrTime fills
 * it, and isSameItem refreshes it while comparing two items for list updates.
 */
package cn.com.talletia.zmail.lib.calendar.entity.netentity;

import android.text.TextUtils;

import cn.com.talletia.android.common.util.JsonUtil;
import cn.com.talletia.android.common.util.StringUtil;
import cn.com.talletia.app.base.commonutils.DateFormatUtil;
import cn.com.talletia.app.base.commonutils.TimeZoneUtil;
import cn.com.talletia.lib.log.Logger2;
import cn.com.talletia.lib.zm.module.calendar.enums.EventType;
import cn.com.talletia.lib.zm.module.contact.entity.data.T_ZM_ContactInfo;
import cn.com.talletia.lib.zm.module.contact.entity.net.CALContact;
import cn.com.talletia.zmail.lib.calendar.base.callback.ListItem;
import cn.com.talletia.zmail.lib.calendar.entity.BaseListDataOrderEventEntity;
import cn.com.talletia.zmail.lib.calendar.entity.dataentity.T_CAL_EventInfo;
import cn.com.talletia.zmail.lib.calendar.entity.dataentity.T_CAL_RemindInfo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SimpleEventInfo extends BaseListDataOrderEventEntity<SimpleEventInfo> implements Serializable {
    private String ID;

    /**
     * Account this event belongs to, copied from the stored event's mail account id by
     * fromEventInfo.
     */
    @Expose(deserialize = false, serialize = false)
    String accountId;

    private String BID;
    private String UID;
    private String TI;
    private String T;
    private String SD;
    private String ED;
    private String DT;
    private String TZ;
    private String IP;
    private String S;
    private String RT;
    private String EF;
    private String RED;
    private String RET;
    private String CD;
    private String LUD;
    private String LUB;
    private String CB;
    private String A;
    private String NF;
    private String P;
    private String IH;
    private String HS;
    /**
     * Raw JSON text of the shared user. isSharedWith searches it as a substring, and fromEventInfo
     * rewrites it as a serialized CALContact.
     */
    private String SU;
    private String LC;
    private String SYNNO;
    /**
     * Local-zone form of SD, computed lazily by getCurrTime. setStartDate does not clear it, so
     * after SD changes only isSameItem refreshes it.
     */
    String currTime;
    private String IUT;
    private String IVID;
    private String CDT;
    private String date;
    private String TZCODE;
    private String TC;
    private String C;
    private String HATS;
    private String OID;
    private String OD;
    private String FC;
    private String TN;
    /**
     * Read and written under the key EXTINFO. setExtInfo also splits it into CNO and JOIN.
     */
    @SerializedName("EXTINFO")
    private String ExtInfo;
    private String TTI;
    private String CT;
    /**
     * Parsed tag list. tagsStr keeps the raw tag string, and only tagsStr takes part in
     * isSameItem.
     */
    private List<NoteTagInfo> TAGS;

    private String JOIN;
    private String CNO;
    private String tagsStr;

    public void setTags(List<NoteTagInfo> tags) {
        this.TAGS = tags;
    }

    /**
     * CNO and JOIN are reset first, so an empty or unparsable ExtInfo leaves both as "". A missing
     * "CNO" leaves CNO as "" and JOIN is still read.
     */
    public void setExtInfo(String extInfo) {
        // The raw text is kept even when it does not parse.
        ExtInfo = extInfo;
        this.CNO = "";
        this.JOIN = "";
        if (!TextUtils.isEmpty(extInfo)) {
            try {
                JSONObject jsonObject = new JSONObject(extInfo);
                String cno = jsonObject.optString("CNO", "");
                Logger2.logDebug("EventInfo", "setExtInfo: %s, CNO: %s", extInfo, cno);
                if (!TextUtils.isEmpty(cno)) {
                    this.CNO = cno;
                }
                // The has check keeps a missing JOIN from raising an exception and printing a
                // stack trace; JOIN stays "" either way.
                if (jsonObject.has("JOIN")) {
                    this.JOIN = jsonObject.getString("JOIN");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Logger2.logDebug("EventInfo", "setExtInfo: %s", extInfo);
            }
        }
    }

    /**
     * A plain substring test on the raw SU text. A null or empty userId returns false, and so does
     * a null SU.
     */
    public boolean isSharedWith(String userId) {
        if (!StringUtil.isEmpty(userId)) {
            return SU != null && SU.contains(userId);
        }
        return false;
    }

    /**
     * Only the exact string "Y" counts as handled; null, "N" or anything else does not.
     */
    public boolean isInviteHandled() {
        return "Y".equals(IH);
    }

    /**
     * True when the invite is not handled, or is handled with an HS other than "1" and "2". For
     * example, IH "Y" with HS "2" gives false, while IH "N" gives true whatever HS holds.
     */
    public boolean canRespond() {
        return !isInviteHandled() || (!"1".equals(HS) && !"2".equals(HS));
    }

    /**
     * Compares the strings lexically, which matches time order only when ED and timestamp share
     * one fixed-width format. A null timestamp with a non-empty ED throws NullPointerException.
     */
    public boolean isEndAfter(String timestamp) {
        return ED != null && !TextUtils.isEmpty(ED) && ED.compareTo(timestamp) > 0;
    }

    public String getInviteHandled() {
        return IH;
    }

    public void setInviteHandled(String inviteHandled) {
        this.IH = inviteHandled;
    }

    public String getInviteStatus() {
        return HS;
    }

    public void setInviteStatus(String inviteStatus) {
        this.HS = inviteStatus;
    }

    /**
     * Pairs with setEventId, which writes the same ID field.
     */
    @Override
    public String getId() {
        return ID;
    }

    public void setEventId(String eventId) {
        this.ID = eventId;
    }

    public String getBizId() {
        return BID;
    }

    public void setBizId(String bizId) {
        this.BID = bizId;
    }

    public void setUserId(String userId) {
        this.UID = userId;
    }

    public String getSubject() {
        return TI;
    }

    public void setSubject(String subject) {
        this.TI = subject;
    }

    public String getEventType() {
        return T;
    }

    public void setEventType(String eventType) {
        this.T = eventType;
    }

    public void setSharedUsers(String sharedUsers) {
        this.SU = sharedUsers;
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

    public void setDateTime(String dateTime) {
        this.DT = dateTime;
    }

    public String getTimeZone() {
        return TZ;
    }

    public void setTimeZone(String timeZone) {
        this.TZ = timeZone;
    }

    public void setTimeZoneCode(String timeZoneCode) {
        this.TZCODE = timeZoneCode;
    }

    public String getAttachment() {
        return A;
    }

    public void setAttachment(String attachment) {
        this.A = attachment;
    }

    /**
     * Raw participant text that shouldNotify searches for a quoted user number.
     */
    public void setParticipants(String participants) {
        this.P = participants;
    }

    public String getDate() {
        return date;
    }

    /**
     * Raw text of the users to notify, also searched by shouldNotify.
     */
    public void setNotifyUsers(String notifyUsers) {
        this.NF = notifyUsers;
    }

    public String getNotifyUsers() {
        return NF;
    }

    public void setState(String state) {
        this.S = state;
    }

    public void setPriority(String priority) {
        this.IP = priority;
    }

    public void setRepeatType(String repeatType) {
        this.RT = repeatType;
    }

    public void setRepeatEndTime(String repeatEndTime) {
        this.RET = repeatEndTime;
    }

    public void setRepeatEndDate(String repeatEndDate) {
        this.RED = repeatEndDate;
    }

    public void setCreateDateTime(String createDateTime) {
        this.CDT = createDateTime;
    }

    public void setEnableFlag(String enableFlag) {
        this.EF = enableFlag;
    }

    public void setLastUpdateBy(String lastUpdateBy) {
        this.LUB = lastUpdateBy;
    }

    public void setLastUpdateDate(String lastUpdateDate) {
        this.LUD = lastUpdateDate;
    }

    public void setCreatedBy(String createdBy) {
        this.CB = createdBy;
    }

    public void setCreateDate(String createDate) {
        this.CD = createDate;
    }

    public String getCurrTime() {
        //通过startDate计算转换后的currTime
        if (currTime == null) {
            // A null result from the conversion is not cached, so the conversion is retried on
            // each call.
            currTime = TimeZoneUtil.convertToLocalZone(SD);
        }
        return currTime;
    }

    /**
     * Returns HS only when IH is "Y", otherwise "0", so an unhandled invite never reports a
     * leftover status.
     */
    public String getInviteResult() {
        return isInviteHandled() ? HS : "0";
    }

    /**
     * Returns this so calls can be chained, as setAccountId also does.
     */
    public SimpleEventInfo setSyncNo(String syncNo){
        this.SYNNO = syncNo;
        return this;
    }

    /**
     * The list-item roles map to the subject for the label, the start date for the name and the
     * biz id for the subtitle.
     */
    @Override
    public String getLabel() {
        return getSubject();
    }

    @Override
    public String getName() {
        return getStartDate();
    }


    public SimpleEventInfo setAccountId(String accountId) {
        this.accountId = accountId;
        return this;
    }

    @Override
    public String getSubtitle() {
        return getBizId();
    }

    //region create from EventInfo
    public static SimpleEventInfo fromEventInfo(T_CAL_EventInfo event) {
        // Delegates with a null remind info.
        return fromEventInfo(event, (T_CAL_RemindInfo) null);
    }

    public static SimpleEventInfo fromEventInfo(T_CAL_EventInfo event, T_CAL_RemindInfo remindInfo) {
        // Copies the stored event field by field through the setters, so setExtInfo's parsing of
        // CNO and JOIN runs here too.
        SimpleEventInfo info = new SimpleEventInfo();
        info.setBizId(event.getBID());
        info.setEventId(event.getID());
        info.setUserId(event.getUserID());
        info.setAccountId(event.getEMailAccountID());
        info.setSubject(event.getTitle());
        info.setAttachment(event.getAddress());
        info.setCreateDateTime(event.getCreateDate());
        info.setEventType(event.getEType());
        // An empty or "0" IsDealed means not handled, giving HS "0" and IH "N". Any other value
        // marks the invite handled and takes HS from the receive status. For example, IsDealed "1"
        // with status "2" gives IH "Y" and HS "2", so canRespond returns false.
        if (TextUtils.isEmpty(event.getIsDealed())) {
            info.setInviteStatus("0");
            info.setInviteHandled("N");
        } else if ("0".equals(event.getIsDealed())) {
            info.setInviteStatus("0");
            info.setInviteHandled("N");
        } else {
            info.setInviteHandled("Y");
            info.setInviteStatus(event.getEventReceiveStatue());
        }
        info.setDateTime(event.getEDate());
        info.setStartDate(event.getESDate());
        info.setEndDate(event.getEEDate());
        info.setLastUpdateDate(event.getLastUpdateDate());
        info.setLastUpdateBy(event.getLastUpdateBy());
        info.setRepeatEndTime(event.getRepeatEnd());
        info.setRepeatType(event.getRepeatType());
        info.setRepeatEndDate(event.getRepeatEndDate());
        info.setTimeZone(event.getTZ());
        info.setTimeZoneCode(event.getTZCode());
        info.setTags(event.getTagList());
        info.setTagsStr(event.getTags());
        info.setExtInfo(event.getExtInfo());
        info.setState(event.getEStatus());
        info.setPriority(event.getIsPrivate());
        info.setParticipants(event.getPUsers());
        info.setNotifyUsers(event.getNPUsers());
        // SU is normalized into one CALContact. It is first parsed as T_ZM_ContactInfo. If that
        // result lacks Email or userID, SU is reparsed as CALContact. When that reparse yields
        // nothing, or was not needed, the contact info is converted with
        // CALContact.fromContactInfo. If the first parse yields null, SU is parsed directly as
        // CALContact.
        CALContact sharedUser = null;
        if (!TextUtils.isEmpty(event.getSU())) {
            T_ZM_ContactInfo contactInfo = JsonUtil.fromJson(event.getSU(), T_ZM_ContactInfo.class);
            if (contactInfo != null) {
                if (TextUtils.isEmpty(contactInfo.Email) || TextUtils.isEmpty(contactInfo.userID)) {
                    sharedUser = JsonUtil.fromJson(event.getSU(), CALContact.class);
                }
                if (sharedUser == null) {
                    sharedUser = CALContact.fromContactInfo(contactInfo);
                }
            } else {
                sharedUser = JsonUtil.fromJson(event.getSU(), CALContact.class);
            }
        }
        // The chosen contact is written back as JSON. With an empty SU, sharedUser stays null, and
        // that null is what gets serialized.
        info.setSharedUsers(JsonUtil.toJson(sharedUser));

        info.setEnableFlag(event.getEnabledFlag());
        info.setCreateDate(event.getCreateDate());
        info.setCreatedBy(event.getCreateBy());

        return info;
    }
    //endregion

    public boolean shouldNotify(String userNo) {
        // Wrapping the number in quotes makes the substring tests match whole JSON string values:
        // 12 matches a "12" entry but not "123".
        String user = "\"" + userNo + "\"";
        // The checks run in order. A shared user is never notified; with no NF everyone is; with
        // NF but no P nobody is; a participant always is; anyone else is notified unless listed in
        // NF. For example, with NF ["9"] and P ["7"], user 7 gives true, user 9 gives false and
        // user 8 gives true.
        if (isSharedWith(user)) {
            return false;
        }
        if (TextUtils.isEmpty(NF)) {
            return true;
        }
        if (TextUtils.isEmpty(P)) {
            return false;
        }
        if (P.contains(user)) {
            return true;
        }
        return !NF.contains(user);
    }

    /**
     * How an unknown or null type is converted is left to EventType.fromString.
     */
    public EventType getEventTypeEnum() {
        return EventType.fromString(getEventType());
    }

    public String getFormattedStartTime() {
        // Uses the cached local start time, so it can lag behind SD until isSameItem refreshes the
        // cache.
        return DateFormatUtil.extractHourMinute(getCurrTime());
    }

    public String getFormattedEndTime() {
        // The end time is converted on every call and has no cache like currTime.
        String currEndDate = TimeZoneUtil.convertToLocalZone(ED);
        return DateFormatUtil.extractHourMinute(currEndDate);
    }

    @Override
    public void setName(String name) {
        // Not the counterpart of getName. It records an invite reply by setting IH to "Y" and
        // storing the given value as HS, and it leaves the start date alone.
        setInviteHandled("Y");
        setInviteStatus(name);
        Logger2.info("SimpleEventInfo", "cachePut updateInviteStatus： " + name);
    }

    public boolean isMeeting() {
        // Matches T against the enum constant's toString text; a null T gives false.
        return EventType.MEETING.toString().equals(getEventType());
    }

    public boolean isMeetingRich() {
        return EventType.MEETING_RICH.toString().equals(getEventType());
    }

    public void setTagsStr(String data) {
        this.tagsStr = data;
    }

    public String getTagsStr() {
        return tagsStr;
    }

    @Override
    public boolean isSameItem(ListItem item) {
        // Any item that is not a SimpleEventInfo is never the same.
        if (item instanceof SimpleEventInfo){
            SimpleEventInfo other = (SimpleEventInfo) item;
            // Only the other item's type is checked. When it is a rich meeting, the two are always
            // reported as different.
            if (other.isMeetingRich()) {
                return false;
            }
            // If the local conversion of SD no longer matches the cached currTime, because the
            // zone or SD changed since caching, the cache is refreshed. The item is then reported
            // as changed before any field is compared.
            if (!isSameString(getCurrTime(), TimeZoneUtil.convertToLocalZone(SD))) {
                Logger2.logWarn("SimpleEventInfo", "时区改变?： %s --> %s", getCurrTime(),TimeZoneUtil.convertToLocalZone(SD));
                currTime = TimeZoneUtil.convertToLocalZone(SD);
                return false;
            }
            // Nine fields are compared with isSameString. The tag list, participants, ExtInfo and
            // event type are not compared.
            return isSameString(getInviteStatus(), other.getInviteStatus())
                    && isSameString(getInviteHandled(), other.getInviteHandled())
                    && isSameString(getStartDate(), other.getStartDate())
                    && isSameString(getEndDate(), other.getEndDate())
                    && isSameString(getTimeZone(), other.getTimeZone())
                    && isSameString(getLabel(), other.getLabel())
                    && isSameString(getNotifyUsers(), other.getNotifyUsers())
                    && isSameString(getAttachment(), other.getAttachment())
                    && isSameString(getTagsStr(), other.getTagsStr());
        }else{
            return false;
        }
    }
}

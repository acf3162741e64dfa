/*
 * Holds one prepared alarm row for table T_CAL_RemindPrepared, one per reminder since RemindID is
 * unique, with the title stored through EncryptedStringType. populateFrom copies an AlarmBean into
 * the row, derives the row ID from the remind ID and stamps the update time with the server clock.
 */
package cn.com.talletia.zmail.lib.calendar.entity.dataentity;

import cn.com.talletia.android.common.util.StringUtil;
import cn.com.talletia.app.base.commonutils.TimeZoneUtil;
import cn.com.talletia.lib.zm.base.dao.EncryptedStringType;
import cn.com.talletia.zmail.lib.calendar.entity.CalendarBaseEntity;
import cn.com.talletia.zmail.lib.calendar.entity.information.AlarmBean;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 数据库表_提醒日程准备
 */
@DatabaseTable(tableName = "T_CAL_RemindPrepared")
public class T_CAL_RemindPrepared extends CalendarBaseEntity {

    @Expose(serialize = false, deserialize = false)
    private static final long serialVersionUID = -3477716501473977740L;

    // 提醒ID
    @DatabaseField(columnName = "RemindID" , index = true, unique = true)
    private String RemindID;
    // 事件ID
    @DatabaseField(columnName = "EventId" , index = true)
    private String EventId;

    @DatabaseField(columnName = "Title" , persisterClass = EncryptedStringType.class)
    private String Title;
    // 闹铃时间 "yyyyMMddHHmm"
    @DatabaseField(columnName = "AlarmTime")
    private String AlarmTime ;

    public void setRemindID(String remindID) {
        RemindID = remindID;
    }

    public void setEventId(String eventId) {
        EventId = eventId;
    }

    public void setAlarmTime(String alarmTime) {
        AlarmTime = alarmTime;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public void populateFrom(AlarmBean alarmBean) {
        String remindId = alarmBean.getRemindId();
        setRemindID(remindId);

        String eventId = alarmBean.getEventId();

        // The ID is set only when both remind and event IDs are non-null and non-empty, otherwise
        // the inherited ID is left as it was; String.hashCode is deterministic, so the same remind
        // ID always gives the same ID, for example "a" gives "97".
        if (remindId != null && eventId != null &&
                !StringUtil.isEmpty(eventId) &&
                !StringUtil.isEmpty(remindId)) {
            setID(String.valueOf(remindId.hashCode()));
        }

        setEventId(eventId);
        setEMailAccountID(alarmBean.getEmailAccountId());
        setAlarmTime(alarmBean.getStartTimeText());
        setLastUpdateBy(alarmBean.getLastUpdateBy());
        // Unlike the creation fields copied from the bean, the update date is the server's current
        // time at the moment of population.
        setLastUpdateDate(TimeZoneUtil.getServerNowString());
        setCreateBy(alarmBean.getCreateBy());
        setCreateDate(alarmBean.getCreateDate());
        setTitle(alarmBean.getTitle());
        setEnabledFlag(alarmBean.getEnabledFlag());
    }

    @Override
    public String toString() {
        // Leaves out EMailAccountID, CreateBy and LastUpdateBy.
        return "T_CAL_RemindPrepared [ID=" + ID + ", EventId=" + EventId + ", Title=" + Title + ", AlarmTime="
                + AlarmTime + ", LastUpdateDate=" + LastUpdateDate + " ,RemindID=" + RemindID + ", CreateDate="
                + CreateDate + ", EnabledFlag=" + EnabledFlag + "]";
    }


}

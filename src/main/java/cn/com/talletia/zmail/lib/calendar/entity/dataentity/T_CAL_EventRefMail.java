/*
 * Links a mail to a calendar event in T_CAL_EventRefMail, storing the local and server IDs of both
 * sides plus BID as an ordinary column. The SyncableItem checks delegate to isNotEnabled and
 * isEnabled inherited from CalendarCommitEntity.
 */
package cn.com.talletia.zmail.lib.calendar.entity.dataentity;

import cn.com.talletia.zmail.lib.calendar.entity.CalendarCommitEntity;
import cn.com.talletia.zmail.lib.calendar.module.cload.api.SyncableItem;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 
 * 邮件关联表
 *
 */
@DatabaseTable(tableName = "T_CAL_EventRefMail")
public class T_CAL_EventRefMail extends CalendarCommitEntity implements SyncableItem
{
    
    /**
     * Has the same value as T_CAL_EventRefInviteStatus, which has no effect because Java
     * serialization checks it per class.
     */
    @Expose(deserialize = false, serialize = false)
    private static final long serialVersionUID = -5948197682772100181L;

    /**
     * Unlike in T_CAL_EventInfo, BID here is neither the key nor indexed.
     */
    @DatabaseField(columnName = "BID")
    private String BID;
    @DatabaseField(columnName = "MailID")
    private String MailID; // 关联的邮件id
    @DatabaseField(columnName = "EventID")
    private String EventID; // 日程数据表的ID
    @DatabaseField(columnName = "EventServerID")
    private String EventServerID;
    @DatabaseField(columnName = "MailServerID")
    private String MailServerID; //关联的邮件服务器Id
    
    /**
     * @return the mailID
     */
    public String getMailID()
    {
        return MailID;
    }
    
    /**
     * @return the bID
     */
    public String getBID()
    {
        return BID;
    }
    
    public void setBID(String bID)
    {
        BID = bID;
    }
    

    /**
     * @return the eventServerID
     */
    public String getEventServerID()
    {
        return EventServerID;
    }

    public void setEventServerID(String eventServerID)
    {
        EventServerID = eventServerID;
    }

    /**
     * @return the mailServerID
     */
    public String getMailServerID()
    {
        return MailServerID;
    }

    public void setMailServerID(String mailServerID)
    {
        MailServerID = mailServerID;
    }

    /**
     * Updatable when the inherited enabled state is off and creatable when it is on, the same
     * split as the other entities.
     */
    @Override
    public boolean isUpdatable() {
        return isNotEnabled();
    }

    @Override
    public boolean isCreatable() {
        return isEnabled();
    }
}

/*
 * Maps one invitation link to a T_CAL_EventInviteRefInfo row through ORMLite: the invited user's
 * event against the sender's event, with the invite status and refusal reason. Short field names
 * are bound to descriptive column names. The SyncableItem checks read the enabled flag EF through
 * getEnabledFlagValue, and getEffectiveInviteStatus exposes S only under the RF rule.
 */
package cn.com.talletia.zmail.lib.calendar.entity.dataentity;

import cn.com.talletia.lib.zm.base.dao.EncryptedStringType;
import cn.com.talletia.lib.zm.base.vo.AppDataEntityShared;
import cn.com.talletia.lib.zm.commonutils.enums.enumEnabledFlag;
import cn.com.talletia.zmail.lib.calendar.module.cload.api.SyncableItem;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * <pre>
 *  参会Id表
 *
 *      IEID                    :    被邀请的日程ID
 *      IUNO                    :    被邀请人
 *      SUNO                    :    发起人
 *      SEID                    :    发起的日程ID
 *      S                       :    邀请状态
 *      M                       :    拒绝原因
 *      BID                     :    邀请服务器的ID。
 *
 * </pre>
 */
@DatabaseTable(tableName = "T_CAL_EventInviteRefInfo")
public class T_CAL_EventInviteRefInfo extends AppDataEntityShared implements SyncableItem {

    @Expose(deserialize = false, serialize = false)
    private static final long serialVersionUID = -2278170677956381932L;

    /**
     * ID is the primary key; BID lives in the indexed ServerId column and is returned by
     * getServerId.
     */
    @DatabaseField(id = true, columnName = "ID")
    private String ID;
    @DatabaseField(columnName = "invited_calendar_id", index = true)
    private String IEID;
    @DatabaseField(columnName = "invited_uno", persisterClass = EncryptedStringType.class)
    private String IUNO;
    @DatabaseField(columnName = "send_uno", persisterClass = EncryptedStringType.class)
    private String SUNO;
    @DatabaseField(columnName = "send_calendar_id")
    private String SEID;
    @DatabaseField(columnName = "create_date")
    private String CD;
    @DatabaseField(columnName = "create_by")
    private String CB;
    @DatabaseField(columnName = "last_update_date")
    private String LUD;
    @DatabaseField(columnName = "last_update_by")
    private String LUB;
    @DatabaseField(columnName = "refuse_reason")
    private String M;
    @DatabaseField(columnName = "is_need_deal")
    private String RF;// 只有当为Y时S才有效
    @DatabaseField(columnName = "invite_status")
    private String S;
    @DatabaseField(columnName = "enabled_flag", index = true)
    private String EF;

    @DatabaseField(columnName = "ServerId", index = true)
    private String BID;


    /**
     * @return the iD
     */
    public String getID() {
        return ID;
    }

    public void setID(String iD) {
        ID = iD;
    }

    public String getServerId() {
        return BID;
    }

    public String getInvitedCalendarId() {
        return IEID;
    }

    public String getEnabledFlag() {
        return EF;
    }

    public String getEnabledFlagValue() {
        return getEnabledFlag();
    }

    /**
     * True only when EF equals the NOT_ENABLE text; a null EF makes both this check and
     * isCreatable false.
     */
    @Override
    public boolean isUpdatable() {
        return enumEnabledFlag.NOT_ENABLE.toString().equals(this.getEnabledFlagValue());
    }

    @Override
    public boolean isCreatable() {
        return enumEnabledFlag.ENABLED.toString().equals(this.getEnabledFlagValue());
    }

    /**
     * S counts only when RF is exactly "Y"; otherwise the result is "0" whatever S holds, and with
     * RF "Y" a null S is returned as null.
     */
    public String getEffectiveInviteStatus() {
        String res = "0";
        if ("Y".equals(RF)) {
            res = S;
        }
        return res;
    }

}

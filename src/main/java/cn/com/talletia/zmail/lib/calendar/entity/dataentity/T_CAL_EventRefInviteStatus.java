/*
 * Keeps, for each event, its list of invitation statuses as one JSON text column, indexed by both
 * the local eventId and eventServerId. getInviteInfoList turns that text back into InviteInfo
 * objects.
 */
package cn.com.talletia.zmail.lib.calendar.entity.dataentity;

import cn.com.talletia.android.common.util.JsonUtil;
import cn.com.talletia.android.common.util.StringUtil;
import cn.com.talletia.zmail.lib.calendar.entity.CalendarBaseEntity;
import cn.com.talletia.zmail.lib.calendar.entity.netentity.InviteInfo;

import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.List;

/**
 *  对应类InviteInfo
 */
@DatabaseTable(tableName = "T_CAL_EventRefInviteStatus")
public class T_CAL_EventRefInviteStatus extends CalendarBaseEntity {

    @Expose(deserialize = false, serialize = false)
    private static final long serialVersionUID = -5948197682772100181L;

    @DatabaseField(columnName = "eventId", index = true)
    private String eventId;
    @DatabaseField(columnName = "eventServerId", index = true)
    private String eventServerId;
    @DatabaseField(columnName = "inviteInfos")
    private String inviteInfos; // json格式的邀请信息列表

    public void setEventServerId(String eventServerId) {
        this.eventServerId = eventServerId;
    }

    public void setInviteInfos(String inviteInfos) {
        this.inviteInfos = inviteInfos;
    }

    /**
     * Null or empty text gives an empty list. Otherwise the anonymous TypeToken subclass keeps the
     * List<InviteInfo> element type that erasure would drop, and the result is whatever
     * JsonUtil.fromJson returns.
     */
    public List<InviteInfo> getInviteInfoList() {
        List<InviteInfo> inviteInfoList = new ArrayList<>();
        if (!StringUtil.isEmpty(this.inviteInfos)) {
            TypeToken<List<InviteInfo>> t = new TypeToken<List<InviteInfo>>() {
            };
            inviteInfoList = JsonUtil.fromJson(this.inviteInfos, t);
        }
        return inviteInfoList;
    }

}

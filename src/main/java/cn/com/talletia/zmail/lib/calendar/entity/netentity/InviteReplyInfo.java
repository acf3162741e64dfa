/*
 * Reply to an invitation, sent as JSON with short field keys: the event id in EID, the reply value
 * in V, a message in M and the last-update date in LUD.
 */
package cn.com.talletia.zmail.lib.calendar.entity.netentity;

import cn.com.talletia.lib.zm.entity.AppJsonEntity;

public class InviteReplyInfo extends AppJsonEntity {
    /**
     * Values intended for V through setReply. Nothing here checks that V holds one of them.
     */
    public static String REPLY_YES = "1";
    public static String REPLY_NO = "0";
    private String EID;
    private String V;
    private String M;
    private String LUD;

    public String getMessage() {
        return M;
    }

    public void setMessage(String message) {
        M = message;
    }

    public String getEventId() {
        return EID;
    }

    public void setEventId(String eventId) {
        EID = eventId;
    }

    public String getReply() {
        return V;
    }

    public void setReply(String reply) {
        V = reply;
    }

    /**
     * LUD can be set but has no getter, so it is only read when the object is serialized.
     */
    public void setLastUpdateDate(String lastUpdateDate) {
        LUD = lastUpdateDate;
    }
}

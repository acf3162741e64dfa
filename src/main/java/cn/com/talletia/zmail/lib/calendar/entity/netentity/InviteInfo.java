/*
 * Invitation record read from JSON, exposing only the inviter contact and a status that depends on
 * the RF flag.
 */
package cn.com.talletia.zmail.lib.calendar.entity.netentity;

import cn.com.talletia.lib.zm.entity.AppJsonEntity;
import cn.com.talletia.lib.zm.module.contact.entity.net.ContactInfo;

public class InviteInfo extends AppJsonEntity {
    private String BID;
    private String ID;
    private String LUD;
    private String IEID;
    private String SEID;
    private String S;
    private String RF;
    private String EF;
    private ContactInfo SC;
    private ContactInfo IC;

    public ContactInfo getInviterContact() {
        return IC;
    }

    /**
     * Returns S only when RF is exactly "Y". A null or any other RF yields "0", and S may still be
     * null even when RF is "Y".
     */
    public String getStatus() {
        if ("Y".equals(RF)) {
            return S;
        } else {
            return "0";
        }
    }
}

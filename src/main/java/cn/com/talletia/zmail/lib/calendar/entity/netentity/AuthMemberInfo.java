/*
 * Serializable member record that can only be read: getters return ID, AT, EF, AKA and the two
 * ContactInfo objects FA and TA, while CB, CD, DL, LUB and LUD have no accessor and nothing in the
 * class assigns any field.
 */
package cn.com.talletia.zmail.lib.calendar.entity.netentity;

import cn.com.talletia.lib.zm.module.contact.entity.net.ContactInfo;

import java.io.Serializable;

public class AuthMemberInfo implements Serializable {

    private String AKA;

    private String AT;

    private String CB;

    private String CD;

    private String DL;

    private String EF;

    private ContactInfo FA;

    private String ID;

    private String LUB;

    private String LUD;

    private ContactInfo TA;

    public String getMemberId() {
        return ID;
    }

    public String getAccessType() {
        return AT;
    }

    public String getExtFlag() {
        return EF;
    }

    public ContactInfo getFromContact() {
        return FA;
    }

    public ContactInfo getToContact() {
        return TA;
    }

    public String getAlias() {
        return AKA;
    }

}

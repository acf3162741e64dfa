/*
 * Serializable contact record that can only be written. Each setter stores its argument in one
 * short-named field: setUserNo writes UNO, setAlias writes AKA and setAuthId writes authID. No
 * getters are declared, and D, LUD and P have no setter here.
 */
package cn.com.talletia.zmail.lib.calendar.entity.netentity;

import java.io.Serializable;

public class AuthContactInfo implements Serializable {

    private String AKA;

    private String AT;

    private String C;

    private String D;

    private String E;

    private String EF;

    private String LUD;

    private String N;

    private String P;

    private String T;

    private String TE;

    private String UNO;

    private String Y;

    private String authID;

    public void setUserNo(String userNo) {
        this.UNO = userNo;
    }

    public void setTitle(String title) {
        this.T = title;
    }

    public void setTelephone(String telephone) {
        this.TE = telephone;
    }

    public void setName(String name) {
        this.N = name;
    }

    public void setType(String type) {
        this.Y = type;
    }

    public void setCompany(String company) {
        this.C = company;
    }

    public void setEmail(String email) {
        this.E = email;
    }

    public void setAccessType(String accessType) {
        this.AT = accessType;
    }

    public void setAlias(String alias) {
        this.AKA = alias;
    }

    public void setExtFlag(String extFlag) {
        this.EF = extFlag;
    }

    public void setAuthId(String authId) {
        this.authID = authId;
    }
}

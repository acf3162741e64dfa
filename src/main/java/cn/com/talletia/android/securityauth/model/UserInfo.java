/*
 * A plain serializable holder for the signed-in user's id, name and token, each read and written
 * through its own getter and setter. Every field is null until its setter runs.
 */
package cn.com.talletia.android.securityauth.model;

import java.io.Serializable;

/**
 * The signed-in user as the SSO server describes them.
 */
public class UserInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String UID;

    private String userName;

    private String token;

    public String getUID() {
        return UID;
    }

    public void setUID(String UID) {
        this.UID = UID;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}

/*
 * Carries one conference member's URI, join time, leave time, user ID and user name, all as
 * strings. Each field starts as an empty string, so getters return "" rather than null until
 * something else is set.
 */
package com.talletia.ucsp.vtcoresdk.jni.conference;

public class ConfMemberInfo {

    public ConfMemberInfo() {

    }

    /**
     * Sets only the URI and the two times; userID and userName keep their empty-string defaults.
     */
    public ConfMemberInfo(String strUserUri, String strJoinTime, String strLeveaTime) {
        this.strUserUri = strUserUri;
        this.strJoinTime = strJoinTime;
        this.strLeveaTime = strLeveaTime;
    }

    public ConfMemberInfo(String strUserUri, String strJoinTime, String strLeveaTime, String userID, String userName) {
        this.strUserUri = strUserUri;
        this.strJoinTime = strJoinTime;
        this.strLeveaTime = strLeveaTime;
        this.userID = userID;
        this.userName = userName;
    }

    private String strUserUri = "";

    public String getUserUri() {
        return strUserUri;
    }

    /**
     * The setters store what they receive. Passing null here makes getUserUri return null despite
     * the empty default, and the other setters behave the same way.
     */
    public void setUserUri(String strUserUri) {
        this.strUserUri = strUserUri;
    }

    private String strJoinTime = "";
    public String getJoinTime() {
        return strJoinTime;
    }

    public void setJoinTime(String strJoinTime) {
        this.strJoinTime = strJoinTime;
    }

    private String strLeveaTime = "";
    public String getLeveaTime() {
        return strLeveaTime;
    }

    public void setLeveaTime(String strLeveaTime) {
        this.strLeveaTime = strLeveaTime;
    }

    private String userID = "";
    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    private String userName = "";
    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Prints only the URI and the two times; userID and userName do not appear in the output.
     */
    @Override
    public String toString() {
        return "ConfMemberInfo{" +
                "strUserUri='" + strUserUri + '\'' +
                ", strJoinTime='" + strJoinTime + '\'' +
                ", strLeveaTime='" + strLeveaTime +
                '}';
    }
}

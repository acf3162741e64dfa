/*
 * Serializable bean holding a user ID, a pass value with a description, and Chinese and English
 * names. getName picks one of the names by the isChines flag. Only pass and userID have getters;
 * the other fields are readable only through getName or toString, and toString leaves pass out.
 */
package cn.com.talletia.lib.faceauth;

import java.io.Serializable;

public class FaceInfo implements Serializable {
    private String pass;
    private String userID;

    private String nameCh;  //中文名
    private String nameEn;  //英文名
    private String passDes;
    private boolean isChines; //是否是中文

    public String getPass() {
        return pass;
    }

    public void setPass(String pass) {
        this.pass = pass;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public void setNameCh(String nameCh) {
        this.nameCh = nameCh;
    }

    public void setNameEn(String nameEn) {
        this.nameEn = nameEn;
    }

    public void setChines(boolean chines) {
        isChines = chines;
    }

    /**
     * Returns nameCh when isChines is true, else nameEn; either may be null if its setter was
     * never called.
     */
    public String getName(){
        return isChines?nameCh:nameEn;
    }

    public void setPassDes(String passDes) {
        this.passDes = passDes;
    }

    @Override
    public String toString() {
        return "FaceInfo{" +
                "userID='" + userID + '\'' +
                ", nameCh='" + nameCh + '\'' +
                ", nameEn='" + nameEn + '\'' +
                ", passDes='" + passDes + '\'' +
                ", isChines=" + isChines +
                '}';
    }
}

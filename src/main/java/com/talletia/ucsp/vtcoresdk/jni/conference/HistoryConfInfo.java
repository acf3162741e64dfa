/*
 * Records one past conference as nine strings and four ints, filled by the thirteen-argument
 * constructor or by individual setters and read back through getters. Strings start as empty
 * strings and ints as -1, so an object built with the no-argument constructor reports -1 for
 * confid, status, max members and release mode, which callers can tell apart from a real 0. No
 * method checks fields or links them to each other. Getter names differ from field names; for
 * example, getConfSubject reads strSubject and getConfStartTime reads strStarttime.
 */
package com.talletia.ucsp.vtcoresdk.jni.conference;

public class HistoryConfInfo {

    public HistoryConfInfo() {

    }

    /**
     * Overwrites every default, including the -1 values, with the given arguments. A null string
     * argument is stored as null, not replaced with an empty string.
     */
    public HistoryConfInfo(String strConfuri, String strType, String strConfType,
                           String strSubject, String strPasswd, String strStarttime,
                           String strEndtime, String strPeriod, String strMaster,
                           int iConfid, int iStatus, int iMaxmembers, int iReleasemode) {

        this.strConfuri = strConfuri;
        this.strType = strType;
        this.strConfType = strConfType;
        this.strSubject = strSubject;
        this.strPasswd = strPasswd;
        this.strStarttime = strStarttime;
        this.strEndtime = strEndtime;
        this.strPeriod = strPeriod;
        this.strMaster = strMaster;
        this.iConfid = iConfid;
        this.iStatus = iStatus;
        this.iMaxmembers = iMaxmembers;
        this.iReleasemode = iReleasemode;
    }

    private String strConfuri = "";
    private String strType = "";
    private String strConfType = "";
    private String strSubject = "";
    private String strPasswd = "";
    private String strStarttime = "";
    private String strEndtime = "";
    private String strPeriod = "";
    private String strMaster = "";

    /**
     * For example, new HistoryConfInfo().getMaxmembers() returns -1 here, where a plain int
     * default would give 0.
     */
    private int iConfid = -1;
    private int iStatus = -1;
    private int iMaxmembers = -1;
    private int iReleasemode = -1;

    public String getConfuri(){
        return strConfuri;
    }

    /**
     * Stores what it receives, so null replaces the empty default and getConfuri then returns
     * null. The other string setters behave the same way.
     */
    public void setConfuri(String confuri){
        strConfuri = confuri;
    }

    public String getType(){
        return strType;
    }

    public void setType(String type){
        strType = type;
    }

    public String getConfType(){
        return strConfType;
    }

    public void setConfType(String confType){
        strConfType = confType;
    }

    public String getConfSubject(){
        return strSubject;
    }

    public void setConfSubject(String strSubject){
        this.strSubject = strSubject;
    }

    public String getPasswd(){
        return strPasswd;
    }

    public void setPasswd(String passwd){
        strPasswd = passwd;
    }

    public String getConfStartTime(){
        return strStarttime;
    }

    public void setConfStartTime(String confStartTime){
        strStarttime = confStartTime;
    }

    public String getConfEndTime(){
        return strEndtime;
    }

    public void setConfEndTime(String confEndTime){
        strEndtime = confEndTime;
    }

    public String getPeriod(){
        return strPeriod;
    }

    public void setPeriod(String period){
        strPeriod = period;
    }

    public String getConfMaster(){
        return strMaster;
    }

    public void setConfMaster(String confMaster){
        strMaster = confMaster;
    }

    public int getConfid(){
        return iConfid;
    }

    public void setConfid(int confid){
        iConfid = confid;
    }

    public int getStatus(){
        return iStatus;
    }

    public void setStatus(int status){
        iStatus = status;
    }

    public int getMaxmembers(){
        return iMaxmembers;
    }

    public void setMaxmembers(int maxmembers){
        iMaxmembers = maxmembers;
    }

    public int getReleasemode(){
        return iReleasemode;
    }

    public void setReleasemode(int releasemode){
        iReleasemode = releasemode;
    }

    /**
     * Prints all thirteen fields in declaration order, strings in single quotes and ints bare; for
     * example, an unset object shows iConfid=-1.
     */
    @Override
    public String toString() {
        return "HistoryConfInfo{" +
                "strConfuri='" + strConfuri + '\'' +
                ", strType='" + strType + '\'' +
                ", strConfType='" + strConfType + '\'' +
                ", strSubject='" + strSubject + '\'' +
                ", strPasswd='" + strPasswd + '\'' +
                ", strStarttime='" + strStarttime + '\'' +
                ", strEndtime='" + strEndtime + '\'' +
                ", strPeriod='" + strPeriod + '\'' +
                ", strMaster='" + strMaster + '\'' +
                ", iConfid=" + iConfid +
                ", iStatus=" + iStatus +
                ", iMaxmembers=" + iMaxmembers +
                ", iReleasemode=" + iReleasemode +
                '}';
    }
}

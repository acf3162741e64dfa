/*
 * Holds one conference record as plain mutable fields: the conference's identity and scheduling
 * strings, requester and password strings, live-stream addresses, a mail subject, a server port
 * and video-window numbers. Values come in through one of two routes. The 30-argument constructor
 * assigns every argument to its field with no checks, or the setters change one field at a time.
 * Getters return exactly what was stored. On a default-built object most strings read as empty and
 * the four ints read as -1, but strLivemembers, the four stream-address strings and strHttpurl
 * stay null until assigned. toString joins every field except strHttpurl into one line.
 */
package com.talletia.ucsp.vtcoresdk.jni.conference;

/**
 * Nothing in the class validates, trims or converts a value. Whatever a setter or the constructor
 * receives, including null or a negative int, is what a getter later returns.
 */
public class OrderConfInfo {
    /*会议uri*/
    private String strConfURI="";
    /*会议类型*/
    private  String strCallType="";
    /*会议优先级*/
    private  String strConfType="";
    /*预约会议：主题*/
    private  String strConfSubject="";
    /*预约会议：会议开始时间*/
    private  String strConfStartTime="";
    /*预约会议:会议持续时间*/
    private  String strConfDuration="";
    /*预约会议:会议状态*/
    private  String strConfStatus="";
    /*预约会议:主持人*/
    private  String strConfMaster="";
    /*会议最大的成员数目*/
    private  String strConfMaxMembersNum="";
    /*预约会议释放方式*/
    private  String strReleasemode="";
    //会议成员
    private  String  strConfMembers="";

    /*请求者电话*/
    private String strUserPhone="";
    /*请求者号码*/
    private String strUserUri="";
    /*主持人密码*/
    private String strConfChairmanPw="";
    /*会议成员密码*/
    private String strConfMemberPw="";
    /*旁观者密码*/
    private String strConfVisitorPw="";
    /*会议时长*/
    private String strConfLimitTime="";
    /*原会议uri*/
    private String strOldConfURI="";
    /*响应服务器的地址*/
    private String strServerAddr="";

    /*成员数*/
    private  String strLivemembers;
    /*主流高清直播码流地址*/
    private  String strMainLiveurl_h;
    /*    主流流畅直播码流地址*/
    private  String strMainliveurl_l;
    /*辅流高清直播码流地址*/
    private String strAssisliveurl_h;
    /*辅流流畅直播码流地址*/
    private  String strAssisliveurl_l;
    /**
     * Like the four stream-address fields above it, this one has no initializer and so starts
     * null. It is also the one field toString leaves out, so its value is visible only through
     * getStrHttpurl.
     */
    private  String strHttpurl;

    /*发邮件 附件的参数*/
    private String strMailSubject = "";
    /**
     * -1 is the unset marker and stays until setServerPort or the full constructor assigns a
     * value. Any int is stored as given.
     */
    private int iServerPort = -1;
    /*处理哪个画面的视频 iConfVideoNum:0 主会场; 1-9:视频成员;10辅流*/
    private int iConfVideoNum = -1;
    /*重置后的布局*/
    private int iConfVideoLayout = -1;
    /*会议ID*/
    private int iConfID = -1;

    /**
     * Leaves every field at its declared default: "" for most strings, null for the six strings
     * declared without one, and -1 for iServerPort, iConfVideoNum, iConfVideoLayout and iConfID.
     */
    public OrderConfInfo(){};

    /**
     * Binds arguments by position, so the argument order matters more than the names. It differs
     * from the field order: strConfMembers and strMailSubject come after strServerAddr, and the
     * four ints close the list. A call written to follow the field declarations would put values
     * into the wrong fields. A null passed for any string replaces its empty default with null.
     */
    public OrderConfInfo(String strConfURI,String strCallType,String strConfType,String strConfSubject,
                         String strConfStartTime,String strConfDuration,String strConfStatus,
                         String strConfMaster,String strConfMaxMembersNum,
                         String strReleasemode,String strLivemembers,
                         String strMainLiveurl_h ,String strMainliveurl_l,String strAssisliveurl_h ,
                         String strAssisliveurl_l ,String strHttpurl,String strUserPhone,
                         String strUserUri,String strConfChairmanPw,String strConfMemberPw,
                         String strConfVisitorPw,String strConfLimitTime,String strOldConfURI,
                         String strServerAddr,String strConfMembers,String strMailSubject,
                         int iServerPort,int iConfVideoNum,int iConfVideoLayout,int iConfID){
        this.strConfURI = strConfURI;
        this.strCallType = strCallType;
        this.strConfType = strConfType;
        this.strConfSubject = strConfSubject;
        this.strConfStartTime = strConfStartTime;
        this.strConfDuration = strConfDuration;
        this.strConfStatus = strConfStatus;
        this.strConfMaster = strConfMaster;
        this.strConfMaxMembersNum = strConfMaxMembersNum;
        this.strReleasemode = strReleasemode;
        this.strLivemembers = strLivemembers;
        this.strMainLiveurl_h = strMainLiveurl_h ;
        this.strMainliveurl_l = strMainliveurl_l;
        this.strAssisliveurl_h = strAssisliveurl_h ;
        this.strAssisliveurl_l = strAssisliveurl_l ;
        this.strHttpurl = strHttpurl;
        this.strUserPhone = strUserPhone;
        this.strUserUri= strUserUri;
        this.strConfChairmanPw = strConfChairmanPw;
        this.strConfMemberPw = strConfMemberPw;
        this.strConfVisitorPw = strConfVisitorPw;
        this.strConfLimitTime = strConfLimitTime;
        this.strOldConfURI = strOldConfURI;
        this.strServerAddr = strServerAddr;
        this.strMailSubject = strMailSubject;
        this.iServerPort = iServerPort;
        this.iConfVideoNum = iConfVideoNum;
        this.iConfVideoLayout = iConfVideoLayout;
        this.iConfID = iConfID;
        // strConfMembers is the 25th argument but is assigned last. Each line sets a distinct
        // field, so the order of these assignments has no effect.
        this.strConfMembers= strConfMembers;
    }

    /**
     * Returns the stored reference unchanged. That is "" on a default-built object, or whatever
     * the constructor or setConfURI last stored, null included.
     */
    public String getConfURI() {
        return strConfURI;
    }
    public void setConfURI(String strConfURI) {
        this.strConfURI = strConfURI;
    }

    public String getCallType() {
        return strCallType;
    }

    public void setCallType(String strCallType) {
        this.strCallType = strCallType;
    }


    public String getConfType() {
        return strConfType;
    }
    public void setConfType(String strConfType) {
        this.strConfType = strConfType;
    }


    public String getConfSubject() {
        return strConfSubject;
    }
    public void setConfSubject(String strConfSubject) {
        this.strConfSubject = strConfSubject;
    }

    public String getConfStartTime() {
        return strConfStartTime;
    }
    public void setConfStartTime(String strConfStartTime) {
        this.strConfStartTime = strConfStartTime;
    }

    public String getConfDuration() {
        return strConfDuration;
    }
    public void setConfDuration(String strConfDuration) {
        this.strConfDuration = strConfDuration;
    }

    public String getConfStatus() {
        return strConfStatus;
    }
    public void setConfStatus(String strConfStatus) {
        this.strConfStatus = strConfStatus;
    }

    public String getConfMaster() {
        return strConfMaster;
    }
    public void setConfMaster(String strConfMaster) {
        this.strConfMaster = strConfMaster;
    }

    public String getConfMaxMembersNum() {
        return strConfMaxMembersNum;
    }
    /**
     * The mutator for this field is named seConfMaxMembersNum, not setConfMaxMembersNum. Renaming
     * it changes the method every caller binds to.
     */
    public void seConfMaxMembersNum(String strConfMaxMembersNum) {
        this.strConfMaxMembersNum = strConfMaxMembersNum;
    }
    public String getReleasemode() {
        return strReleasemode;
    }
    /**
     * As with seConfMaxMembersNum, this mutator's name lacks the usual set prefix, and callers
     * must use it as spelled.
     */
    public void seReleasemode(String strReleasemode) {
        this.strReleasemode = strReleasemode;
    }
    /**
     * Returns null on an object built with the no-argument constructor, because strLivemembers has
     * no initializer. Code that compares or parses it needs a null check first.
     */
    public String getStrLivemembers() {
        return strLivemembers;
    }
    public void setStrLivemembers(String strLivemembers) {
        this.strLivemembers = strLivemembers;
    }

    /**
     * This getter and the three other stream-address getters below all return null until their
     * setters or the full constructor run.
     */
    public String getStrMainLiveurl_h() {
        return strMainLiveurl_h;
    }

    public void setStrMainLiveurl_h(String strMainLiveurl_h) {
        this.strMainLiveurl_h = strMainLiveurl_h;
    }

    public String getStrMainliveurl_l() {
        return strMainliveurl_l;
    }

    public void setStrMainliveurl_l(String strMainliveurl_l) {
        this.strMainliveurl_l = strMainliveurl_l;
    }

    public String getStrAssisliveurl_h() {
        return strAssisliveurl_h;
    }
    public void setStrAssisliveurl_h(String strAssisliveurl_h) {
        this.strAssisliveurl_h = strAssisliveurl_h;
    }

    public String getStrAssisliveurl_l() {
        return strAssisliveurl_l;
    }

    public void setStrAssisliveurl_l(String strAssisliveurl_l) {
        this.strAssisliveurl_l = strAssisliveurl_l;
    }

    public String getUserPhone() {
        return strUserPhone;
    }
    public void setUserPhone(String strUserPhone) {
        this.strUserPhone = strUserPhone;
    }

    public String getUserUri() {
        return strUserUri;
    }
    public void setUserUri(String strUserUri) {
        this.strUserUri = strUserUri;
    }

    public String getConfChairmanPw() {
        return strConfChairmanPw;
    }

    public void setConfChairmanPw(String strConfChairmanPw) {
        this.strConfChairmanPw = strConfChairmanPw;
    }

    public String getConfMemberPw() {
        return strConfMemberPw;
    }

    public void setConfMemberPw(String strConfMemberPw) {
        this.strConfMemberPw = strConfMemberPw;
    }

    public String getConfVisitorPw() {
        return strConfVisitorPw;
    }

    public void setConfVisitorPw(String strConfVisitorPw) {
        this.strConfVisitorPw = strConfVisitorPw;
    }

    public String getConfLimitTime() {
        return strConfLimitTime;
    }

    public void setConfLimitTime(String strConfLimitTime) {
        this.strConfLimitTime = strConfLimitTime;
    }

    public String getOldConfURI() {
        return strOldConfURI;
    }

    public void setOldConfURI(String strOldConfURI) {
        this.strOldConfURI = strOldConfURI;
    }

    public String getServerAddr() {
        return strServerAddr;
    }

    public void setServerAddr(String strServerAddr) {
        this.strServerAddr = strServerAddr;
    }

    public void setMailSubject(String strMailSubject){
        this.strMailSubject = strMailSubject;
    }

    public String getMailSubject(){
        return strMailSubject;
    }

    /**
     * Returns -1 when no port has been assigned.
     */
    public int getServerPort(){
        return iServerPort;
    }

    public void setServerPort(int iServerPort){
        this.iServerPort = iServerPort;
    }

    /**
     * setConfVideoNum accepts any int, so values outside those listed in the field comment pass
     * through unchanged.
     */
    public int getConfVideoNum() {
        return iConfVideoNum;
    }

    public void setConfVideoNum(int iConfVideoNum) {
        this.iConfVideoNum= iConfVideoNum;
    }

    public int getConfVideoLayout() {
        return iConfVideoLayout;
    }

    public void setConfVideoLayout(int iConfVideoLayout) {
        this.iConfVideoLayout= iConfVideoLayout;
    }

    /**
     * Returns -1 when no ID has been assigned. As with the other three int fields, -1 rather than
     * 0 is what an unset object reports.
     */
    public int getConfID(){
        return iConfID;
    }

    public void setConfID(int iConfID){
        this.iConfID = iConfID;
    }

    public String getConfMembers(){
        return strConfMembers;
    }

    public void setConfMembers(String strConfMembers){
        this.strConfMembers = strConfMembers;
    }


    /**
     * This getter and its setter are the only way to see strHttpurl, since toString skips it.
     */
    public String getStrHttpurl(){
        return strHttpurl;
    }

    public void setStrHttpurl(String strHttpurl){
        this.strHttpurl = strHttpurl;
    }

    @Override
    public String toString() {
        // Prints each string as name='value' and each int as name=value. A null string prints as
        // the word null, so a default-built object shows strLivemembers='null' next to
        // strConfURI=''.
        return "OrderConfInfo{" +
                "strConfURI='" + strConfURI + '\'' +
                ", strCallType='" + strCallType + '\'' +
                ", strConfType='" + strConfType + '\'' +
                ", strConfSubject='" + strConfSubject + '\'' +
                ", strConfStartTime='" + strConfStartTime + '\'' +
                ", strConfDuration='" + strConfDuration + '\'' +
                ", strConfStatus='" + strConfStatus + '\'' +
                ", strConfMaster='" + strConfMaster + '\'' +
                ", strConfMaxMembersNum='" + strConfMaxMembersNum + '\'' +
                ", strReleasemode='" + strReleasemode + '\'' +
                ", strLivemembers='" + strLivemembers + '\'' +
                ", strMainLiveurl_h='" + strMainLiveurl_h + '\'' +
                ", strMainliveurl_l='" + strMainliveurl_l + '\'' +
                ", strAssisliveurl_h='" + strAssisliveurl_h + '\'' +
                ", strAssisliveurl_l='" + strAssisliveurl_l + '\'' +
                ", strConfMembers='" + strConfMembers + '\'' +
                ", strUserPhone='" + strUserPhone + '\'' +
                ", strUserUri='" + strUserUri + '\'' +
                ", strConfChairmanPw='" + strConfChairmanPw + '\'' +
                ", strConfMemberPw='" + strConfMemberPw + '\'' +
                ", strConfVisitorPw='" + strConfVisitorPw + '\'' +
                ", strConfLimitTime='" + strConfLimitTime + '\'' +
                ", strOldConfURI='" + strOldConfURI + '\'' +
                ", strServerAddr='" + strServerAddr + '\'' +
                ", strMailSubject='" + strMailSubject + '\'' +
                ", iServerPort=" + iServerPort +
                ", iConfVideoNum=" + iConfVideoNum +
                ", iConfVideoLayout=" + iConfVideoLayout +
                ", iConfID=" + iConfID +
                '}';
    }
}

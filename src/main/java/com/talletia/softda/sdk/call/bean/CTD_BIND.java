/*
 * Mutable bean holding the soft-terminal bind data that CallManager.ctdCallMethod passes to native
 * code and that CallBindNotify carries back. Its defaults make a new instance ready to fill:
 * chPhone starts as "softphone", the other strings as empty, and the numbers as zero. toString
 * shows a non-empty password only as asterisks.
 */
package com.talletia.softda.sdk.call.bean;

public class CTD_BIND implements Cloneable
{

    public String  chPhone = "softphone";           /*电话号码*/
    public int		iResult = 0;                     /*请求的返回结果*/
    public String  chSoftPhoneNum = "";		/*软终端号码*/
    public String  chSoftPhonePwd = "";		/*软终端密码*/
    public String  chSsIpAddr = "";			/*应用服务器IP地址*/
    public int		iSsPort = 0;                     /*应用服务器端口*/
    public String  chSsMeetingAddr = "";	    /*应用服务器会议服务器IP地址*/
    public int		iSSMeetingPort = 0;              /*应用服务器会议服务器端口*/
    public int      iDoType = 0;                    /*扩展字段*/

    @Override
    public String toString()
    {
        // the password is masked so it never reaches the logs
        return "[" +
                "chPhone : " + chPhone+
                "iResult : " + iResult+
                ", chSoftPhoneNum : " + chSoftPhoneNum+
                ", chSoftPhonePwd : " + (chSoftPhonePwd == null || chSoftPhonePwd.isEmpty() ? chSoftPhonePwd : "******")+
                ", chSsIpAddr : " + chSsIpAddr+
                ", iSsPort : " + iSsPort+
                ", chSsMeetingAddr : " + chSsMeetingAddr+
                ", iSSMeetingPort : " + iSSMeetingPort+
                ", iDoType : " + iDoType;
    }

    @Override
    public Object clone() throws CloneNotSupportedException
    {
        // A field copy is enough here, because every field is a primitive or an immutable String.
        return super.clone();
    }
}

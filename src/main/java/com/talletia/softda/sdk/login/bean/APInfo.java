/*
 * Serializable record of one access-point server, with identifiers, display names and SIP and XCAP
 * hosts and ports; LoginManager.setAPServer hands a list of these to the native layer.
 */
package com.talletia.softda.sdk.login.bean;

import java.io.Serializable;

public class APInfo implements Serializable {

    public static final int TIME_OUT = 10*1000; //10s milliseconds

    public String serverID;
    public String nameCn;
    public String nameEn;
    public String sipDomain;
    public int sipPort;
    public String xcapDomain;
    public int xcapPort;
    public int sipUDPPort;
    public int sipTcpTeaPort;

    //use for choose ap
    public long checkTime;
    //judge whether timeout
    public boolean isTimeout;

    /**
     * Prints every field, including checkTime and isTimeout, for log lines such as the one in
     * setAPServer.
     */
    @Override
    public String toString() {
        return "APInfo{" +
                "serverID='" + serverID + '\'' +
                ", nameCn='" + nameCn + '\'' +
                ", nameEn='" + nameEn + '\'' +
                ", sipDomain='" + sipDomain + '\'' +
                ", sipPort=" + sipPort +
                ", xcapDomain='" + xcapDomain + '\'' +
                ", xcapPort=" + xcapPort +
                ", sipUDPPort=" + sipUDPPort +
                ", sipTcpTeaPort=" + sipTcpTeaPort +
                ", checkTime=" + checkTime +
                ", isTimeout=" + isTimeout +
                '}';
    }
}

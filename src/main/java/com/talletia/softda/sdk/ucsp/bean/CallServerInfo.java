package com.talletia.softda.sdk.ucsp.bean;

/**
 * A conference server as the engine and the conference login take it: the conference, SIP and
 * XCAP addresses with their ports, the SIP domain, and the SIP transport (useTcp: 0 UDP, 1 TCP).
 */
public class CallServerInfo
{
    public int serverId;
    public String nameCn;
    public String nameEn;
    public String domain;
    public String confAddress;
    public int confPort;
    public String sipAddress;
    public int sipPort;
    public int useTcp;
    public String xcapAddress;
    public int xcapPort;

    @Override
    public String toString()
    {
        return "CallServerInfo{" + "serverId=" + serverId + ", nameCn='" + nameCn + '\'' + ", nameEn='" + nameEn + '\''
                + ", domain='" + domain + '\'' + ", confAddress='" + confAddress + '\'' + ", confPort=" + confPort
                + ", sipAddress='" + sipAddress + '\'' + ", sipPort=" + sipPort + ", useTcp=" + useTcp
                + ", xcapAddress='" + xcapAddress + '\'' + ", xcapPort=" + xcapPort + '}';
    }
}

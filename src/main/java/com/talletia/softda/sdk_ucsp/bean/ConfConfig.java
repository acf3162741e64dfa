/*
 * Describes one conference server entry: an address, display names in two languages, fixed TCP and
 * UDP ports, and a SIP mode. Both constructors set the ports to 5665 and 5065 and read the SIP
 * mode from the saved preference "key_conf_sip_setting", using 1 when it is absent. The mode
 * therefore reflects the setting at creation time until setSipMode changes it. The ports have no
 * setters.
 */
package com.talletia.softda.sdk_ucsp.bean;

import com.google.gson.annotations.Expose;
import com.talletia.softda.util.PreferenceUtil;

/**
 * 会议配置信息的Bean
 */
public class ConfConfig
{
    @Expose
    private String address;

    private int tcpPort;

    private int udpPort;

    /**当前设置的会议sip类型*/
    private int sipMode;

    /**会议name*/
    @Expose
    private String name;

    /**会议nameEn*/
    @Expose
    private String nameEn;

    public ConfConfig()
    {
        this.tcpPort = 5665;
        this.udpPort = 5065;
        this.sipMode = PreferenceUtil.getInt("key_conf_sip_setting",1);
    }

    public ConfConfig(String address, String name, String nameEn)
    {
        this.address = address;
        this.name = name;
        this.nameEn = nameEn;
        this.tcpPort = 5665;
        this.udpPort = 5065;
        this.sipMode = PreferenceUtil.getInt("key_conf_sip_setting",1);
    }

    public String getAddress()
    {
        return address;
    }

    public int getTcpPort()
    {
        return tcpPort;
    }

    public int getUdpPort()
    {
        return udpPort;
    }

    public String getName()
    {
        return name;
    }

    public String getNameEn()
    {
        return nameEn;
    }

    public int getSipMode()
    {
        return sipMode;
    }


    public void setAddress(String address)
    {
        this.address = address;
    }

    public void setSipMode(int sipMode)
    {
        this.sipMode = sipMode;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setNameEn(String nameEn)
    {
        this.nameEn = nameEn;
    }

    @Override
    public String toString()
    {
        return "ConfConfig{" + "address='" + address + '\'' + ", tcpPort=" + tcpPort + ", udpPort=" + udpPort +
                ", sipMode=" + sipMode + ", name='" + name + '\'' + ", nameEn='" + nameEn + '\'' + '}';
    }
}

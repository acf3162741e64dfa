/*
 * Holds network facts for a terminal: connection type as an int, carrier, IP address, ping value
 * as an int, gateway text and bandwidth text. Values are set through the full constructor or the
 * setters and returned unchanged by the getters, with no checks. The connection-type int is the
 * same kind of code TerminalInsightImpl.getNetConnectType returns: 1 for Wi-Fi, 0 for mobile, -1
 * otherwise.
 */
package com.talletia.ucsp.vtcoresdk.jni.terminalInsight;

public class TerminalNetInfo {
    private int phoneNetModel; // 网络连接方式
    private String phoneCarriers; // 运营商
    private String phoneNetIP; // IP地址
    private int phoneNetPingVaule; // ping值
    private String phoneNetGateway; // 网关节点分析
    private String phoneNetBwMatching; // 网络带宽匹配

    /**
     * Leaves the two ints at 0 and the strings null; a 0 connection type then reads the same as
     * the code getNetConnectType returns for mobile.
     */
    public TerminalNetInfo() {
    }

    /**
     * Argument order is type, carrier, IP, ping, gateway, bandwidth; the four String parameters
     * can be swapped without a compile error.
     */
    public TerminalNetInfo(int phoneNetModel, String phoneCarriers, String phoneNetIP, int phoneNetPingVaule,
                           String phoneNetGateway, String phoneNetBwMatching) {
        this.phoneNetModel = phoneNetModel;
        this.phoneCarriers = phoneCarriers;
        this.phoneNetIP = phoneNetIP;
        this.phoneNetPingVaule = phoneNetPingVaule;
        this.phoneNetGateway = phoneNetGateway;
        this.phoneNetBwMatching = phoneNetBwMatching;
    }

    public int getPhoneNetModel() {
        return phoneNetModel;
    }

    public void setPhoneNetModel(int phoneNetModel) {
        this.phoneNetModel = phoneNetModel;
    }

    public String getPhoneCarriers() {
        return phoneCarriers;
    }

    public void setPhoneCarriers(String phoneCarriers) {
        this.phoneCarriers = phoneCarriers;
    }

    public String getPhoneNetIP() {
        return phoneNetIP;
    }

    public void setPhoneNetIP(String phoneNetIP) {
        this.phoneNetIP = phoneNetIP;
    }

    public int getPhoneNetPingVaule() {
        return phoneNetPingVaule;
    }

    public void setPhoneNetPingVaule(int phoneNetPingVaule) {
        this.phoneNetPingVaule = phoneNetPingVaule;
    }

    public String getPhoneNetGateway() {
        return phoneNetGateway;
    }

    public void setPhoneNetGateway(String phoneNetGateway) {
        this.phoneNetGateway = phoneNetGateway;
    }

    public String getPhoneNetBwMatching() {
        return phoneNetBwMatching;
    }

    public void setPhoneNetBwMatching(String phoneNetBwMatching) {
        this.phoneNetBwMatching = phoneNetBwMatching;
    }
}

/*
 * Holds a terminal's bandwidth, name and number, each with a getter and a setter. rate starts at
 * -1 and both strings start empty, so a field never set reads -1 or "" rather than 0 or null.
 */
package com.talletia.ucsp.vtcoresdk.jni.conference;

/**
 * 终端基本信息
 */
public class TerminalInfoBase {
    /**
     * 带宽
     */
    private int rate = -1;

    /**
     * 终端的名称
     */
    private String terminalName = "";

    /**
     * 终端的号码
     */
    private String terminalNumber = "";

    public int getRate() {
        return rate;
    }

    /**
     * The setters store values unchecked, so a null name or number passes through to the getter.
     */
    public void setRate(int rate) {
        this.rate = rate;
    }

    public String getTerminalName() {
        return terminalName;
    }

    public void setTerminalName(String terminalName) {
        this.terminalName = terminalName;
    }

    public String getTerminalNumber() {
        return terminalNumber;
    }

    public void setTerminalNumber(String terminalNumber) {
        this.terminalNumber = terminalNumber;
    }
}

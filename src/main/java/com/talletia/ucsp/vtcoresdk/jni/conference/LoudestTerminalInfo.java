/*
 * Pairs a terminal name with a list of VoiceTerminalInfo entries. The list is kept as the
 * reference passed in and is null until setInfoList is called.
 */
package com.talletia.ucsp.vtcoresdk.jni.conference;

import java.util.ArrayList;

public class LoudestTerminalInfo {
    private String                      terminalName;
    private ArrayList<VoiceTerminalInfo> infoList;

    public ArrayList<VoiceTerminalInfo> getInfoList() {
        return infoList;
    }

    public void setInfoList(ArrayList<VoiceTerminalInfo> infoList) {
        this.infoList = infoList;
    }

    public String getTerminalName() {
        return terminalName;
    }

    /**
     * Null becomes an empty string, but before any call the getter returns null.
     */
    public void setTerminalName(String terminalName) {
        this.terminalName = (terminalName == null) ? "" : terminalName;
    }
}

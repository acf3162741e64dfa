/*
 * Bundles one CALEventInfo with a list of CALEventRefMailInfo and a list of CALRemindInfo behind
 * plain getters and setters. transId is a public field whose @Expose flags are both false. A Gson
 * instance that honours @Expose therefore neither writes nor reads it, and the value exists only
 * on the object in memory.
 */
package cn.com.talletia.zmail.lib.calendar.entity.netentity;

import cn.com.talletia.lib.zm.entity.AppJsonEntity;

import com.google.gson.annotations.Expose;

import java.util.List;

public class CALEventAllInfo extends AppJsonEntity {

    @Expose(deserialize = false, serialize = false)
    private static final long serialVersionUID = -2678278962790416579L;
    
    @Expose(deserialize = false, serialize = false)
    public String transId;

    private CALEventInfo EI;

    private List<CALEventRefMailInfo> EM;
    private List<CALRemindInfo> RI;

    public CALEventInfo getEventInfo() {
        return EI;
    }

    public void setEventInfo(CALEventInfo eventInfo) {
        this.EI = eventInfo;
    }

    public List<CALEventRefMailInfo> getRefMailInfos() {
        return EM;
    }

    public void setRefMailInfos(List<CALEventRefMailInfo> refMailInfos) {
        this.EM = refMailInfos;
    }

    public List<CALRemindInfo> getRemindInfos() {
        return RI;
    }

    public void setRemindInfos(List<CALRemindInfo> remindInfos) {
        this.RI = remindInfos;
    }

}

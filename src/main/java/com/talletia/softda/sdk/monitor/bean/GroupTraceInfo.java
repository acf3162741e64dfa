/*
 * Base record for group actions. All four fields start as empty strings, so toString prints ''
 * rather than null unless a caller assigns null. Subclasses print fewer of these fields.
 */
package com.talletia.softda.sdk.monitor.bean;

public class GroupTraceInfo extends BaseInfo
{
    public String groupUri = "";
    public String groupName = "";//group Name
    public String memberUri = "";
    public String memberName = "";

    @Override
    public String toString() {
        return "GroupTraceInfo{" + "groupUri='" + groupUri + '\'' +
                ", groupName='" + groupName + '\'' +
                ", memberUri='" + memberUri + '\'' +
                ", memberName='" + memberName + '\'' + '}';
    }
}

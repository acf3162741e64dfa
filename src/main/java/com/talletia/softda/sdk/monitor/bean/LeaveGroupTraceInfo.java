/*
 * Group trace for leaving a group, printed under the label LeaveGroupInfo with groupUri and
 * groupName only.
 */
package com.talletia.softda.sdk.monitor.bean;

public class LeaveGroupTraceInfo extends GroupTraceInfo
{
    @Override
    public String toString() {
        return "LeaveGroupInfo{" + "groupUri='" + groupUri + '\'' +
                ", groupName='" + groupName + '\'' + '}';
    }
}

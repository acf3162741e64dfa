/*
 * Group trace for disbanding a group, printed under the label DisbandGroupInfo with groupUri and
 * groupName only.
 */
package com.talletia.softda.sdk.monitor.bean;

public class DisbandGroupTraceInfo extends GroupTraceInfo
{
    @Override
    public String toString() {
        return "DisbandGroupInfo{" + "groupUri='" + groupUri + '\'' +
                ", groupName='" + groupName + '\'' + '}';
    }
}

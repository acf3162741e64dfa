/*
 * Group trace for changing a group. It adds modifyType, empty by default, and prints it first
 * under the label ModifyGroupInfo, without the member fields.
 */
package com.talletia.softda.sdk.monitor.bean;

public class ModifyGroupTraceInfo extends GroupTraceInfo
{
    public String modifyType = "";

    @Override
    public String toString() {
        return "ModifyGroupInfo{" + "modifyType='" + modifyType + '\'' +
                ", groupUri='" + groupUri + '\'' +
                ", groupName='" + groupName + '\'' + '}';
    }
}

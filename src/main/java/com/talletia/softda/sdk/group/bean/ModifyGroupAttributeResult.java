/*
 * Result of a group attribute change: the change kind, the group data after the change and the
 * operator, on top of the success flag, request ID, group URI and result code that toString reads
 * from GroupResult.
 */
package com.talletia.softda.sdk.group.bean;

//修改群属性返回结果
public class ModifyGroupAttributeResult extends GroupResult
{


    //修改群属性的类型
    public int modifyType = -1;

    //修改后的群数据
    public GroupInfo groupInfo;

    //群属性修改操作人
    public String operatorUri;

    //群属性修改操作人名称
    public String operatorName;

    @Override
    public String toString()
    {
        final StringBuilder sb = new StringBuilder();
        sb.append("ModifyGroupAttributeResult{");
        // operatorName is left out of the log, while the group is logged through GroupInfo's
        // masked toString.
        sb.append("modifyType=").append(modifyType);
        sb.append(", groupInfo=").append(groupInfo);
        sb.append(", operatorUri='").append(operatorUri).append('\'');
        sb.append(", success=").append(success);
        sb.append(", reqId='").append(reqId).append('\'');
        sb.append(", groupUri='").append(groupUri).append('\'');
        sb.append(", resultCode=").append(resultCode);
        sb.append('}');
        return sb.toString();
    }
}

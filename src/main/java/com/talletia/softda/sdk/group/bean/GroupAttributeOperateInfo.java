/*
 * Plain data holder for one group attribute change notice: the group, the change kind, its new
 * integer or string value, a type code, the operator's names and a content text; toString prints
 * every field but content.
 */
package com.talletia.softda.sdk.group.bean;

//群属性修改通知内容数据
public class GroupAttributeOperateInfo
{
    public String groupUri;

    public int modifyType;

    public int newIntValue;

    public String newStrValue;

    public int bulleinType;

    public String operName;

    public String operNameEn;

    public String content;

    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append("GroupAttributeOperateInfo{");
        sb.append("groupUri='").append(groupUri).append('\'');
        sb.append(", modifyType=").append(modifyType);
        sb.append(", newIntValue=").append(newIntValue);
        sb.append(", newStrValue='").append(newStrValue).append('\'');
        sb.append(", bulleinType=").append(bulleinType);
        sb.append(", operName='").append(operName).append('\'');
        sb.append(", operNameEn='").append(operNameEn).append('\'');
        // Logs only content's encoded byte length (the platform default charset), never its text,
        // so a null content reads "null" and an empty one reads 0.
        sb.append(", content=").append(content == null ? "null" : content.getBytes().length);
        sb.append('}');
        return sb.toString();
    }
}

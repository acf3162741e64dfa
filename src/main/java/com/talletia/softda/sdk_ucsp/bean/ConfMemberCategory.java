/*
 * Wraps a GroupMemberCategory as a ConfMemberItem of type TYPE_CATEGORY. This lets a member list
 * mix category rows with ConfMemberInfoNew entries and tell them apart through getType.
 */
package com.talletia.softda.sdk_ucsp.bean;

import java.io.Serializable;

public class ConfMemberCategory implements ConfMemberItem<GroupMemberCategory>, Serializable
{

    private GroupMemberCategory category;

    public ConfMemberCategory(GroupMemberCategory category)
    {
        this.category = category;
    }

    @Override
    public GroupMemberCategory getItem() {
        return category;
    }

    @Override
    public String toString()
    {
        return "ConfMemberCategory{" + "category=" + category + '}';
    }

    @Override
    public int getType()
    {
        return TYPE_CATEGORY;
    }
}

/*
 * Holds a ConfMemberItem list and a name, both null until set; setMembers keeps the given list
 * reference rather than a copy.
 */
package com.talletia.softda.sdk_ucsp.event;

import com.talletia.softda.sdk_ucsp.bean.ConfMemberItem;

import java.util.List;

public class ConfMemberListEvent
{
    List<ConfMemberItem> members;

    String name;

    public List<ConfMemberItem> getMembers()
    {
        return members;
    }

    public void setMembers(List<ConfMemberItem> members)
    {
        this.members = members;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }
}

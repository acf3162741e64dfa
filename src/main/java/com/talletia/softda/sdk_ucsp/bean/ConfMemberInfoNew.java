/*
 * Wraps a ConfMember as a ConfMemberItem whose getType returns TYPE_MEMBER; it is the member
 * counterpart of ConfMemberCategory in the same list.
 */
package com.talletia.softda.sdk_ucsp.bean;

public class ConfMemberInfoNew implements ConfMemberItem<ConfMember>
{

    private final ConfMember confMember;

    public ConfMemberInfoNew(ConfMember confMember)
    {
        this.confMember = confMember;
    }

    @Override
    public ConfMember getItem() {
        return confMember;
    }

    @Override
    public String toString()
    {
        return "ConfMemberInfoNew{" + "confMember=" + confMember + '}';
    }

    @Override
    public int getType()
    {
        return TYPE_MEMBER;
    }
}

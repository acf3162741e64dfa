/*
 * Wraps one ConfMember as a ConfGroupAudioItem whose getType always returns TYPE_LINE_TWO, which
 * marks it for the two-per-row layout.
 */
package com.talletia.softda.sdk_ucsp.bean;

/**
 * 会议中一行两列的item
 *
 */
public class ConfGroupAudioItemTwo implements ConfGroupAudioItem<ConfMember>
{

    private final ConfMember confMember;

    public ConfGroupAudioItemTwo(ConfMember confMember)
    {
        this.confMember = confMember;
    }

    @Override
    public ConfMember getItem()
    {
        return this.confMember;
    }

    @Override
    public int getType()
    {
        return TYPE_LINE_TWO;
    }
}

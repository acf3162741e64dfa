/*
 * Wraps one ConfMember as a ConfGroupAudioItem whose getType always returns TYPE_LINE_ONE, which
 * marks it for the one-per-row layout.
 */
package com.talletia.softda.sdk_ucsp.bean;

/**
 * 会议中一行一列的item
 *
 */
public class ConfGroupAudioItemOne implements ConfGroupAudioItem<ConfMember>
{

    private final ConfMember confMember;

    public ConfGroupAudioItemOne(ConfMember confMember)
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
        return TYPE_LINE_ONE;
    }
}

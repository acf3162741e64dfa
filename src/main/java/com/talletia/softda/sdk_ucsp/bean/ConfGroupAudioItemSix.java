/*
 * Wraps one ConfMember as a ConfGroupAudioItem whose getType always returns TYPE_LINE_SIX, which
 * marks it for the six-per-row layout.
 */
package com.talletia.softda.sdk_ucsp.bean;

/**
 * 会议中一行六列的item
 *
 */
public class ConfGroupAudioItemSix implements ConfGroupAudioItem<ConfMember>
{

    private final ConfMember confMember;

    public ConfGroupAudioItemSix(ConfMember confMember)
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
        return TYPE_LINE_SIX;
    }
}

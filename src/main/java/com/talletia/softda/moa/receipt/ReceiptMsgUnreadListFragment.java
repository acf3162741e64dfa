/*
 * Supplies the unread page's empty tip; listing and empty handling come from the shared base page.
 */
package com.talletia.softda.moa.receipt;

import com.talletia.softda.R;

/**
 * 消息回执未读成员列表
 */
public class ReceiptMsgUnreadListFragment extends ReceiptMemberListFragment
{
    @Override
    protected int getEmptyTipResId()
    {
        return R.string.receipt_empty_unread;
    }
}

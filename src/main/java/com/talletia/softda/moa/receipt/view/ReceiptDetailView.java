/*
 * Screen callbacks that the detail presenter drives: the read counts followed by the sorted member
 * list, or an error code.
 */
package com.talletia.softda.moa.receipt.view;

import com.talletia.softda.moa.receipt.bean.ReceiptDetailItem;

import java.util.List;

public interface ReceiptDetailView
{
    void showDetailList(List<ReceiptDetailItem> detailItems);

    void showError(int errorcode);

    void showReadCount(int unreaded, int reaed);

    void execute2();

}

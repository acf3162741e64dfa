package com.talletia.softda.moa.receipt.callback;

import com.talletia.softda.moa.receipt.bean.ReceiptDetailItem;

import java.util.List;

/**
 * How the receipt model answers a query: the members with their read state and the two counts, or
 * an error code (404 a timeout).
 */
public interface ReceiptCallback
{
    void onResultLoaded(List<ReceiptDetailItem> items, int unreadCount, int readedCount);

    void onStatusChanged(int errorCode);
}

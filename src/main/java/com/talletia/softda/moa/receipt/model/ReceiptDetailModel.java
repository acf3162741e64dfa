/*
 * Contract for asking which group members have read a message, with results given to a
 * ReceiptCallback, and for dropping that callback.
 */
package com.talletia.softda.moa.receipt.model;

import com.talletia.softda.moa.receipt.callback.ReceiptCallback;

public interface ReceiptDetailModel
{
    void queryReceiptDetail(String session, String groupUri, String msgID,
            ReceiptCallback callback);

    void detach();

}

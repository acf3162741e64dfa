/*
 * Holds one member's read state for a group message, filled in by the receipt detail model;
 * toString prints every field for logging.
 */
package com.talletia.softda.moa.receipt.bean;

import java.io.Serializable;

public class ReceiptDetailItem implements Serializable
{
    private static final long serialVersionUID = 151266471126652L;
    public String groupUri = "";
    public String personUri = "";
    public String userName = "";
    public String fullSpellName = ""; //拼音全拼
    /**
     * Copied unchanged from the value in the read map; nothing here limits it to 0 or 1.
     */
    public int isReaded = 0;

    @Override
    public String toString()
    {
        return "groupUri[" + groupUri + "] " +
                "personUri[" + personUri + "] " +
                "userName[" + userName + "] " +
                "fullSpellName[" + fullSpellName + "] " +
                "isRead[" + isReaded + "]";
    }
}
